/*
 * A two-tab home screen. Each tab click replaces the container's fragment with a new instance, so
 * a tab's fragment state is not kept across switches.
 */
package vallelio.app.cone.ui.home

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.fb.mvvm.ui.util.onClick
import vallelio.app.cone.R
import vallelio.app.cone.databinding.ActivityHomeBinding
import vallelio.app.cone.ui.home.skits.SkitsFragment
import vallelio.app.cone.ui.home.user.UserFragment

class HomeActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityHomeBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        binding.tabSkits.onClick { supportFragmentManager.beginTransaction().replace(R.id.container, SkitsFragment()).commit() }
        binding.tabUser.onClick { supportFragmentManager.beginTransaction().replace(R.id.container, UserFragment()).commit() }
        // This runs the skits tab's own click handler, so the skits fragment is the first one
        // committed, with no separate setup path.
        binding.tabSkits.performClick()
    }
}
