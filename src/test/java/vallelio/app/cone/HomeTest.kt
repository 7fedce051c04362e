package vallelio.app.cone

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vallelio.app.cone.ui.home.skits.SkitsContentFragment

class HomeTest : AppTest() {
    @Test
    fun startsOnSkitsTabWithServerCategoriesThenShowsUserTab() {
        val home = home().get()
        val skits = skits(home)
        waitUntil { skits.skitsCategoryAdapter.itemCount == 4 }
        val grid = (skits.childFragmentManager.fragments.single() as SkitsContentFragment).binding.recyclerView
        waitUntil { grid.adapter!!.itemCount == 12 }
        assertEquals("闪婚总裁", grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.name)!!.text)
        assertTrue(user(home).binding.loginButton.isShown)
    }
}
