/*
 * Robolectric tests that drive HomeActivity against a local Python server. Each test instance
 * starts the server, builds the activity only once the server accepts connections, and stops the
 * server afterwards. The getters reach the current tab, its binding, the resumed content page and
 * that page's item count. waitUntil polls a condition while running the main looper.
 */
package vallelio.app.cone

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import vallelio.app.cone.ui.home.HomeActivity
import vallelio.app.cone.ui.home.SkitsInfoViewModel
import vallelio.app.cone.ui.home.skits.SkitsContentFragment
import vallelio.app.cone.ui.home.skits.SkitsFragment
import vallelio.app.cone.ui.home.user.UserFragment
import vallelio.app.cone.ui.search.SearchActivity
import vallelio.libs.base.utils.ColorUtils
import java.io.File
import java.net.Socket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh server process.
     */
    private val server = ProcessBuilder("python3", "stubs/server.py").start()
    private val looper = shadowOf(Looper.getMainLooper())
    private val controller by lazy {
        // A refused connection throws, and waitUntil counts that as not ready yet.
        waitUntil { Socket("localhost", 8786).isConnected }
        Robolectric.buildActivity(HomeActivity::class.java).setup()
    }
    private val home get() = controller.get()
    private val tab get() = home.supportFragmentManager.findFragmentById(R.id.container)!!
    private val skits get() = (tab as SkitsFragment).binding
    private val page get() = (tab as SkitsFragment).childFragmentManager.fragments.first { it.isResumed } as SkitsContentFragment
    private val skitsShown get() = page.binding.recyclerView.adapter!!.itemCount

    @After
    fun stopServer() {
        server.destroy()
        server.waitFor()
    }

    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // Each round idles the main looper and treats an exception, such as the tab not yet being
        // a SkitsFragment, as false. It fails after 10 s and sleeps 20 ms between rounds so the IO
        // threads can finish.
        while (!runCatching { looper.idle(); done() }.getOrDefault(false)) {
            assertTrue(System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
    }

    /** Also the start (README): saves the screen to target/home.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startsOnSkitsTabWithServerCategoriesThenShowsUserTab() {
        val screen = home.window.decorView
        // Waits for four categories and rendered skits first, so the capture shows loaded content.
        waitUntil { skits.categoryList.childCount == 4 && page.binding.recyclerView.childCount > 0 }
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        home.findViewById<TextView>(R.id.tabUser)!!.performClick()
        // No user is logged in, so the user tab is expected to show its login button.
        waitUntil { (tab as UserFragment).binding.loginButton.isShown }
    }

    @Test
    fun highlightFollowsTappedCategoryAndSwipedPageAndOpensFirstPageWithoutMatch() = skits.run {
        // The indices of the first four category views drawn in the selected color.
        fun highlighted() = (0..3).filter {
            (categoryList.getChildAt(it) as TextView).currentTextColor == ColorUtils.getColor(R.color.color_selected)
        }
        waitUntil { highlighted() == listOf(0) }
        categoryList.getChildAt(2).performClick()
        waitUntil { contentPager.currentItem == 2 && highlighted() == listOf(2) && skitsShown == 3 }
        contentPager.currentItem = 1
        waitUntil { highlighted() == listOf(1) && skitsShown == 4 }
        val viewModel = ViewModelProvider(tab)[SkitsInfoViewModel::class.java]
        // The id 99 matches no category. Reassigning the same list makes the observers run again,
        // and the pager is expected back on the first page.
        viewModel.selectedCategoryId = 99
        (viewModel.categories as MutableLiveData).value = viewModel.categories.value
        waitUntil { contentPager.currentItem == 0 && highlighted() == listOf(0) }
    }

    @Test
    fun pageLoadsMoreUntilTheServerHasNoMoreAndRefreshes() {
        // The first page holds 12 skits; scrolling to the last one loads more, for 14 in all.
        waitUntil { skitsShown == 12 }
        page.binding.run {
            recyclerView.scrollToPosition(11)
            waitUntil { recyclerView.adapter!!.itemCount == 14 }
            recyclerView.scrollToPosition(13)
            looper.idle()
            // With no more pages, reaching the end must not start a request.
            assertTrue(!ViewModelProvider(page)[SkitsInfoViewModel::class.java].isLoading())
            recyclerView.scrollToPosition(0)
            // Calls the layout's private refresh listener by reflection, as a pull would; the list
            // is expected to return to the first 12.
            val listener = root.javaClass.getDeclaredField("mListener").apply { isAccessible = true }
            (listener.get(root) as OnRefreshListener).onRefresh()
            waitUntil { recyclerView.adapter!!.itemCount == 12 && !root.isRefreshing }
        }
        // Recreates the activity; the test fails if that throws.
        controller.recreate()
    }

    @Test
    fun bannerFlipsHotKeywordsWhileResumedAndOpensSearch() {
        val banner = skits.searchBanner
        waitUntil { banner.text == "重生" }
        // While paused the banner must not flip; after resuming, 3 s brings the next keyword.
        controller.pause()
        looper.idleFor(Duration.ofSeconds(3))
        controller.resume()
        assertEquals("重生", banner.text)
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals("总裁", banner.text)
        banner.performClick()
        // Builds SearchActivity from the intent the banner click started and expects three
        // results.
        val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val results = search.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as RecyclerView
        waitUntil { results.adapter!!.itemCount == 3 }
    }
}
