package vallelio.app.cone.ui.home

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.fb.mvvm.ui.util.onClick
import vallelio.app.cone.R
import vallelio.app.cone.databinding.ActivityHomeBinding
import vallelio.app.cone.ui.home.skits.SkitsFragment
import vallelio.app.cone.ui.home.user.UserFragment
import vallelio.libs.base.utils.ColorUtils

/** 首页: 剧场与我的 */
class HomeActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityHomeBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        val tabs = listOf(binding.tabSkits, binding.tabUser)
        for (tab in tabs) tab.onClick {
            tabs.forEach { it.setTextColor(ColorUtils.getColor(if (it == tab) R.color.color_selected else R.color.color_unselected)) }
            val fragment = if (tab == tabs[0]) SkitsFragment() else UserFragment()
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        }
        tabs[0].performClick()
    }
}
