package vallelio.app.cone

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.isVisible
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import vallelio.app.cone.ui.login.LoginActivity
import vallelio.app.cone.ui.setting.SettingsActivity

class UserTest : AppTest() {
    @Test
    fun loggedOutAsksToLogInAndLoginSignsIn() {
        val home = home()
        val user = user(home.get()).binding
        waitUntil { user.hintHistoryTextView.text == "请先登录" && user.hintCollectTextView.text == "请先登录" }
        assertEquals(View.INVISIBLE, user.iconImage.visibility)
        assertFalse(user.tvUserName.isVisible || user.settingButton.isVisible || user.buttonsGridView.isVisible)
        user.loginButton.performClick()
        val login = next(home.get(), LoginActivity::class.java)
        login.find<View>(R.id.submit).performClick()
        assertEquals("请输入用户名", toast())
        login.find<EditText>(R.id.input).setText("zed")
        login.find<View>(R.id.submit).performClick()
        waitUntil { toast() == "用户不存在" }
        login.find<EditText>(R.id.input).setText("alice")
        login.find<View>(R.id.submit).performClick()
        waitUntil { login.isFinishing }
        home.pause().resume()
        waitUntil { user.tvUserName.text == "小爱" && user.tvUserName.isShown && user.history.adapter!!.itemCount == 3 }
    }

    @Test
    fun showsTheUserAndListsFromTheServer() {
        val alice = userOf("alice").binding
        waitUntil { alice.collect.adapter!!.itemCount == 3 && alice.levelIcon.isVisible }
        assertEquals("AL2026", alice.tvInvitedCode.text)
        assertTrue(alice.iconImage.isShown && !alice.hintCollectLayout.isVisible && alice.history.adapter!!.itemCount == 3)
        val bob = userOf("bob").binding
        waitUntil { bob.hintHistoryTextView.text == "暂无内容，去看几部吧" && bob.hintCollectTextView.text == "暂无内容，去剧场挑几部吧" }
        assertFalse(bob.levelIcon.isVisible)
    }

    @Test
    fun editingCollectCancelsTheSelectedOnes() {
        val user = userOf("alice").binding
        waitUntil { user.collect.childCount == 3 }
        user.editCollect.performClick()
        assertTrue(user.collectDelete.isVisible && user.collectEditDone.isVisible && !user.editCollect.isVisible)
        user.collectDelete.performClick()
        assertEquals("请选择要取消收藏的内容", toast())
        user.collect.getChildAt(0).performClick()
        user.collectDelete.performClick()
        waitUntil { toast() == "操作成功" && user.collect.adapter!!.itemCount == 2 }
        assertTrue(user.editCollect.isVisible && !user.collectDelete.isVisible)
        // a cancel that fails stays in edit mode
        user.editCollect.performClick()
        user.collect.getChildAt(0).performClick()
        stopServer()
        user.collectDelete.performClick()
        waitUntil { toast() != "操作成功" }
        assertTrue(user.collectDelete.isVisible)
    }

    @Test
    fun settingsLogsOutAndStatsIsUnderConstruction() {
        val home = home()
        AccountManager.instance.login("alice")
        val user = user(home.get()).binding
        user.statsButton.performClick()
        assertEquals("平台正在建设中", toast())
        user.settingButton.performClick()
        next(home.get(), SettingsActivity::class.java).content<ViewGroup>().getChildAt(0).performClick()
        home.pause().resume()
        waitUntil { user.loginButton.isShown && user.hintHistoryTextView.text == "请先登录" }
    }

    @Test
    fun levelTipsAndNameChangeComeFromTheServer() {
        val user = userOf("alice").binding
        waitUntil { user.levelIcon.isVisible }
        user.levelIcon.performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("当前等级：白银（团队 2 人）\n再邀请 3 人升级为黄金", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        fun rename(name: String) {
            user.iconImage.performClick()
            idle()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            (shadowOf(dialog).view as EditText).setText(name)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
        }
        rename("")
        assertEquals("用户名不能为空", toast())
        rename("爱丽丝")
        waitUntil { user.tvUserName.text == "爱丽丝" }
        assertEquals("爱丽丝", userOf("alice").binding.tvUserName.text)
    }
}
