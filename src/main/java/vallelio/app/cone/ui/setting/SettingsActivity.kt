package vallelio.app.cone.ui.setting

import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.fb.mvvm.ui.util.onClick
import vallelio.app.cone.AccountManager

class SettingsActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val logout = Button(this)
        logout.text = "退出登录"
        logout.onClick {
            AccountManager.instance.logout()
            finish()
        }
        setContentView(FrameLayout(this).apply { addView(logout) })
    }
}
