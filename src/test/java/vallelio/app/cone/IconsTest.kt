package vallelio.app.cone

import android.content.Intent
import android.widget.EditText
import android.widget.ListView
import com.bumptech.glide.load.resource.gif.GifDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import vallelio.app.cone.ui.help.HelpFeedbackActivity
import vallelio.app.cone.ui.login.LoginActivity
import vallelio.app.cone.ui.team.MyTeamActivity

class IconsTest : AppTest() {
    @Test
    fun iconGridInvitesShowsTeamServiceAndHelp() {
        val loggedOut = user(home().get())
        loggedOut.binding.iconGridView.getChildAt(2).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(loggedOut.activity).nextStartedActivity.component!!.className)
        val user = userOf("alice")
        val tiles = user.binding.iconGridView
        val home = user.requireActivity()
        tiles.getChildAt(0).performClick()
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        val chooser = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("快来一起追短剧！注册时填写我的邀请码 AL2026", chooser.getStringExtra(Intent.EXTRA_TEXT))
        tiles.getChildAt(1).performClick()
        val team = next(home, MyTeamActivity::class.java).content<ListView>()
        waitUntil { team.adapter?.count == 2 }
        tiles.getChildAt(2).performClick()
        idle()
        assertEquals("联系客服", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        tiles.getChildAt(3).performClick()
        val help = next(home, HelpFeedbackActivity::class.java)
        help.find<android.view.View>(R.id.submit).performClick()
        assertEquals("请输入反馈内容", toast())
        help.find<EditText>(R.id.input).setText("很好看")
        help.find<android.view.View>(R.id.submit).performClick()
        waitUntil { help.isFinishing && toast() == "提交成功" }
    }

    @Test
    fun buttonShowsLevelZeroGifOrCAndOpensCongratulations() {
        val bob = userOf("bob").binding
        waitUntil { bob.tvUserName.text == "阿博" }
        bob.buttonsGridView.performClick()
        assertEquals("平台正在建设中", toast())
        val carol = userOf("carol").binding
        waitUntil { carol.tvUserName.text == "卡萝" }
        val alice = userOf("alice").binding
        waitUntil { alice.buttonsGridView.drawable is GifDrawable }
        assertFalse(carol.buttonsGridView.drawable is GifDrawable)
        alice.buttonsGridView.performClick()
        idle()
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("新人礼包"))
    }
}
