package vallelio.app.cone

import android.app.Activity
import android.app.AlertDialog.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.bumptech.glide.load.resource.gif.GifDrawable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import vallelio.app.cone.ui.help.HelpFeedbackActivity
import vallelio.app.cone.ui.home.HomeActivity
import vallelio.app.cone.ui.home.SkitsInfoViewModel
import vallelio.app.cone.ui.home.skits.SkitsContentFragment
import vallelio.app.cone.ui.home.skits.SkitsFragment
import vallelio.app.cone.ui.home.user.UserFragment
import vallelio.app.cone.ui.login.LoginActivity
import vallelio.app.cone.ui.search.SearchActivity
import vallelio.app.cone.ui.setting.SettingsActivity
import vallelio.app.cone.ui.team.MyTeamActivity
import vallelio.libs.base.utils.ColorUtils
import java.io.File
import java.net.Socket
import java.time.Duration

/** Each test starts logged out, with a fresh stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val server = ProcessBuilder("python3", "stubs/server.py").start()

    @Before
    fun start() {
        AccountManager.instance.logout()
        waitUntil { Socket("localhost", 8786).isConnected }
    }

    @After
    fun stopServer() {
        server.destroy()
        server.waitFor()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (an exception counts as not yet), for 10 s at most. */
    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!runCatching { idle(); done() }.getOrDefault(false)) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
    }

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup()

    private fun HomeActivity.skits() = supportFragmentManager.findFragmentById(R.id.container) as SkitsFragment

    private fun HomeActivity.page() = skits().childFragmentManager.fragments[0] as SkitsContentFragment

    private fun HomeActivity.user(): UserFragment {
        findViewById<View>(R.id.tabUser)!!.performClick()
        idle()
        return supportFragmentManager.findFragmentById(R.id.container) as UserFragment
    }

    /** The 我的 tab of a new HomeActivity, signed in as [name]. */
    private fun userOf(name: String) = AccountManager.instance.login(name).let { home().get().user().binding }

    @Suppress("UNCHECKED_CAST")
    private fun <T> Activity.content() = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as T

    private fun Activity.enter(text: String) {
        findViewById<EditText>(R.id.input)!!.setText(text)
        findViewById<View>(R.id.submit)!!.performClick()
    }

    /** Starts the activity that this one started last. */
    private fun <T : Activity> Activity.next(type: Class<T>) = Robolectric.buildActivity(type, shadowOf(this).nextStartedActivity).setup().get()

    private fun toast(): String? = getTextOfLatestToast()

    private fun dialog() = shadowOf(getLatestAlertDialog())

    /** Also the start (mvn test -Dtest=AppTest#starts*): saves the screen to target/home.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startsOnSkitsTabWithServerCategoriesThenShowsUserTab() {
        val home = home().get()
        waitUntil { home.skits().skitsCategoryAdapter.itemCount == 4 && home.page().view!!.findViewById<View>(R.id.cover)!!.isShown }
        Thread.sleep(500)
        idle()
        val screen = home.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(home.user().binding.loginButton.isShown)
    }

    @Test
    fun highlightFollowsTappedCategoryAndSwipedPage() = home().get().skits().run {
        fun highlighted() = (0..3).filter {
            (binding.categoryList.getChildAt(it) as TextView).currentTextColor == ColorUtils.getColor(R.color.color_selected)
        }
        waitUntil { highlighted() == listOf(0) }
        binding.categoryList.getChildAt(2).performClick()
        waitUntil { binding.contentPager.currentItem == 2 && highlighted() == listOf(2) }
        binding.contentPager.currentItem = 1
        waitUntil { highlighted() == listOf(1) }
        // no category matches selectedCategoryId: the first page opens
        val viewModel = ViewModelProvider(this)[SkitsInfoViewModel::class.java]
        viewModel.selectedCategoryId = 99
        (viewModel.categories as MutableLiveData).value = viewModel.categories.value
        waitUntil { binding.contentPager.currentItem == 0 && highlighted() == listOf(0) }
    }

    @Test
    fun pageLoadsMoreUntilTheLastPageAndRefreshes() {
        val home = home().get()
        waitUntil { home.page().binding.recyclerView.adapter!!.itemCount == 12 }
        home.page().binding.run {
            recyclerView.scrollToPosition(11)
            waitUntil { recyclerView.adapter!!.itemCount == 14 }
            recyclerView.scrollToPosition(13)
            idle()
            val viewModel = ViewModelProvider(home)[SkitsInfoViewModel::class.java]
            assertFalse(viewModel.hasMore() || viewModel.isLoading())
            recyclerView.scrollToPosition(0)
            val listener = root.javaClass.getDeclaredField("mListener").apply { isAccessible = true }
            (listener.get(root) as OnRefreshListener).onRefresh()
            waitUntil { recyclerView.adapter!!.itemCount == 12 && !root.isRefreshing }
        }
    }

    @Test
    fun bannerFlipsHotKeywordsWhileResumedAndOpensSearch() {
        val home = home()
        val banner = home.get().skits().binding.searchBanner
        waitUntil { banner.text == "重生" }
        home.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("重生", banner.text)
        home.resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("总裁", banner.text)
        banner.performClick()
        val results = home.get().next(SearchActivity::class.java).content<RecyclerView>()
        waitUntil { results.adapter!!.itemCount == 3 }
    }

    @Test
    fun loggedOutAsksToLogInAndLoginSignsIn() {
        val home = home()
        home.get().user().binding.run {
            waitUntil { hintHistoryTextView.text == "请先登录" && hintCollectTextView.text == "请先登录" }
            assertTrue(iconImage.visibility == View.INVISIBLE && !tvUserName.isVisible && !buttonsGridView.isVisible)
            loginButton.performClick()
            val login = home.get().next(LoginActivity::class.java)
            login.enter("")
            assertEquals("请输入用户名", toast())
            login.enter("zed")
            waitUntil { toast() == "用户不存在" }
            login.enter("alice")
            waitUntil { login.isFinishing }
            home.pause().resume()
            waitUntil { tvUserName.isShown && history.adapter!!.itemCount == 3 }
        }
    }

    @Test
    fun showsTheUserAndListsFromTheServer() {
        userOf("alice").run {
            waitUntil { tvInvitedCode.text == "AL2026" && levelIcon.isVisible && collect.adapter!!.itemCount == 3 }
            assertFalse(hintCollectLayout.isVisible || hintHistoryLayout.isVisible)
        }
        userOf("bob").run {
            waitUntil { hintHistoryTextView.text == "暂无内容，去看几部吧" && hintCollectTextView.text == "暂无内容，去剧场挑几部吧" }
            assertFalse(levelIcon.isVisible)
        }
    }

    @Test
    fun editingCollectCancelsTheSelectedOnes() = userOf("alice").run {
        waitUntil { collect.childCount == 3 }
        editCollect.performClick()
        collectDelete.performClick()
        assertEquals("请选择要取消收藏的内容", toast())
        collect.getChildAt(0).performClick()
        collectDelete.performClick()
        waitUntil { toast() == "操作成功" && collect.adapter!!.itemCount == 2 && editCollect.isVisible }
        // a cancel that fails stays in edit mode
        editCollect.performClick()
        collect.getChildAt(0).performClick()
        stopServer()
        collectDelete.performClick()
        waitUntil { toast() != "操作成功" }
        assertTrue(collectDelete.isVisible)
    }

    @Test
    fun settingsLogsOutAndStatsIsUnderConstruction() = userOf("alice").run {
        statsButton.performClick()
        assertEquals("平台正在建设中", toast())
        settingButton.performClick()
        (root.context as Activity).next(SettingsActivity::class.java).enter("")
        waitUntil { loginButton.isShown }
    }

    @Test
    fun levelTipsAndNameChangeGoThroughTheServer() = userOf("alice").run {
        waitUntil { levelIcon.isVisible }
        levelIcon.performClick()
        waitUntil { dialog().message == "当前等级：白银（团队 2 人）\n再邀请 3 人升级为黄金" }
        fun rename(name: String) {
            iconImage.performClick()
            idle()
            (dialog().view as EditText).setText(name)
            getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
            idle()
        }
        rename("")
        assertEquals("用户名不能为空", toast())
        rename("爱丽丝")
        waitUntil { tvUserName.text == "爱丽丝" }
    }

    @Test
    fun iconGridInvitesShowsTeamServiceAndHelp() {
        val loggedOut = home().get()
        loggedOut.user().binding.iconGridView.getChildAt(2).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(loggedOut).nextStartedActivity.component!!.className)
        val tiles = userOf("alice").iconGridView
        val home = tiles.context as Activity
        tiles.getChildAt(0).performClick()
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        val shared = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("快来一起追短剧！注册时填写我的邀请码 AL2026", shared.getStringExtra(Intent.EXTRA_TEXT))
        tiles.getChildAt(1).performClick()
        val team = home.next(MyTeamActivity::class.java).content<ListView>()
        waitUntil { team.adapter.count == 2 }
        tiles.getChildAt(2).performClick()
        waitUntil { dialog().title == "联系客服" }
        tiles.getChildAt(3).performClick()
        val help = home.next(HelpFeedbackActivity::class.java)
        help.enter("很好看")
        waitUntil { help.isFinishing }
    }

    @Test
    fun buttonShowsLevelZeroGifOrCAndOpensCongratulations() {
        userOf("bob").buttonsGridView.run {
            waitUntil { hasOnClickListeners() }
            performClick()
            assertEquals("平台正在建设中", toast())
        }
        val carol = userOf("carol").buttonsGridView
        waitUntil { carol.hasOnClickListeners() }
        userOf("alice").buttonsGridView.run {
            waitUntil { drawable is GifDrawable }
            assertFalse(carol.drawable is GifDrawable)
            performClick()
        }
        waitUntil { dialog().message.startsWith("新人礼包") }
    }
}
