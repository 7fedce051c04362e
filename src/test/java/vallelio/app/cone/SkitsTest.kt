package vallelio.app.cone

import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import vallelio.app.cone.ui.home.SkitsInfoViewModel
import vallelio.app.cone.ui.home.skits.SkitsContentFragment
import vallelio.app.cone.ui.search.SearchActivity
import vallelio.libs.base.utils.ColorUtils
import java.time.Duration

class SkitsTest : AppTest() {
    @Test
    fun highlightFollowsTappedCategoryAndSwipedPage() {
        val skits = skits(home().get())
        val list = skits.binding.categoryList
        val pager = skits.binding.contentPager
        waitUntil { list.childCount == 4 }
        fun highlighted() = (0 until 4).filter {
            (list.findViewHolderForAdapterPosition(it)!!.itemView as TextView).currentTextColor ==
                ColorUtils.getColor(R.color.color_selected)
        }
        assertEquals(listOf(0), highlighted())
        list.getChildAt(2).performClick()
        waitUntil { pager.currentItem == 2 && highlighted() == listOf(2) }
        pager.currentItem = 1
        waitUntil { highlighted() == listOf(1) }
        // categories with none matching selectedCategoryId open the first page
        val viewModel = ViewModelProvider(skits).get(SkitsInfoViewModel::class.java)
        viewModel.selectedCategoryId = 99
        (viewModel.categories as MutableLiveData).value = viewModel.categories.value
        waitUntil { pager.currentItem == 0 && highlighted() == listOf(0) }
    }

    @Test
    fun pageLoadsMoreUntilTheLastPageAndRefreshes() {
        val home = home().get()
        val skits = skits(home)
        waitUntil { skits.childFragmentManager.fragments.isNotEmpty() }
        val page = skits.childFragmentManager.fragments.single() as SkitsContentFragment
        val grid = page.binding.recyclerView
        waitUntil { grid.adapter!!.itemCount == 12 && !page.binding.root.isRefreshing }
        grid.scrollToPosition(11)
        waitUntil { grid.adapter!!.itemCount == 14 }
        val viewModel = ViewModelProvider(home).get(SkitsInfoViewModel::class.java)
        grid.scrollToPosition(13)
        shadowOf(home.mainLooper).idle()
        assertFalse(viewModel.hasMore() || viewModel.isLoading())
        grid.scrollToPosition(0)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(page.binding.root) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { grid.adapter!!.itemCount == 12 && !page.binding.root.isRefreshing }
    }

    @Test
    fun bannerFlipsHotKeywordsWhileResumedAndOpensSearch() {
        val controller = home()
        val banner = skits(controller.get()).binding.searchBanner
        waitUntil { banner.text == "重生" }
        val looper = shadowOf(controller.get().mainLooper)
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals("总裁", banner.text)
        controller.pause()
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals("总裁", banner.text)
        controller.resume()
        looper.idleFor(Duration.ofSeconds(3))
        banner.performClick()
        val results = next(controller.get(), SearchActivity::class.java).content<RecyclerView>()
        waitUntil { results.adapter!!.itemCount == 3 }
    }
}
