/*
 * Shows the skits home screen: a category list, a ViewPager2 with one content page per category,
 * and a search banner filled with hot-search keywords. When the view model's categories arrive,
 * the category adapter and the pager adapter both take the new list, and the pager moves to the
 * view model's selected category. selectedPosition is shared with CategoryAdapter and the page
 * callback. It holds the previously selected index so the old category row can be redrawn after a
 * page change. The banner animation runs between onResume and onPause.
 */
package vallelio.app.cone.ui.home.skits

import android.annotation.SuppressLint
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import vallelio.app.cone.databinding.FragmentSkitsBinding
import vallelio.app.cone.http.search.SearchResultItem
import vallelio.app.cone.ui.home.SkitsInfoViewModel
import vallelio.app.cone.ui.home.SkitsListAdapter
import vallelio.app.cone.ui.search.SearchActivity
import vallelio.app.cone.ui.search.SearchSkitsViewModel
import vallelio.app.cone.ui.utils.SpacingItemDecoration
import vallelio.libs.base.BaseViewBindingFragment
import vallelio.libs.base.utils.DensityUtils
import com.fb.mvvm.ui.util.launchActivity

/**
 * @Description      : 滑稽页
 *
 **/
class SkitsFragment : BaseViewBindingFragment<FragmentSkitsBinding>() {

    companion object {
        private const val TAG = "SkitsFragment"
    }

    /**
     * 滑稽分类的视图模型
     */
    private val infoViewModel: SkitsInfoViewModel by lazy {
        viewModelProvider.get(SkitsInfoViewModel::class.java)
    }

    /**
     * 滑稽搜索视图模型
     */
    private val searchViewModel: SearchSkitsViewModel by lazy {
        viewModelProvider.get(SearchSkitsViewModel::class.java)
    }

    /**
     * 分类内容适配器
     */
    private val contentPagerAdapter: ContentPagerAdapter by lazy {
        ContentPagerAdapter(this)
    }

    /**
     * 选中位置
     */
    var selectedPosition: Int = 0

    /**
     * 分类列表适配器
     */
    val skitsCategoryAdapter: CategoryAdapter by lazy {
        CategoryAdapter(this)
    }

    /**
     * 滑稽列表适配器
     */
    private val skitsAdapter: SkitsListAdapter by lazy {
        SkitsListAdapter(requireActivity())
    }

    /**
     * 处理搜索结果
     */
    private fun onSearchResults(data: List<SearchResultItem>) {
        // 为搜索框设置数据
        binding.searchBanner.setDatas(data.map { it.keyword })
    }

    /**
     * 处理窗口内嵌
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // 设置状态栏内边距
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Left and right padding are a fixed 10 dp. Only the top padding follows the system bar
        // inset, and the bottom padding is set to zero.
        v.updatePadding(
            left = DensityUtils.dp2px(10).toInt(),
            top = statusBarInsets.top,
            right = DensityUtils.dp2px(10).toInt(),
            bottom = 0,
        )
        // The insets are returned unchanged, so child views still receive them.
        return insets
    }

    /**
     * 打开搜索页面
     */
    private fun openSearch(keyword: String, index: Int) {
        launchActivity(SearchActivity::class.java, keyword)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        // 观察滑稽分类数据
        infoViewModel.categories.observe(viewLifecycleOwner, Observer {
            // 更新分类列表
            skitsCategoryAdapter.data = it
            // indexOfLast returns the last match, or -1 when no category has the selected id. For
            // ids 3, 7 and 9 with a selected id of 7 it returns 1, so the list scrolls to row 1
            // and the pager moves to page 1.
            selectedPosition = it!!.indexOfLast { item -> item.id == infoViewModel.selectedCategoryId }
            binding.categoryList.scrollToPosition(selectedPosition)
            // The pager adapter takes its count and ids from skitsCategoryAdapter.data. It is
            // therefore notified after that data is set and before setCurrentItem uses the new
            // pages.
            contentPagerAdapter.notifyDataSetChanged()
            // 更新内容列表
            binding.contentPager.setCurrentItem(selectedPosition, true)
        })
        // 观察滑稽内容数据
        infoViewModel.skitsList.observe(viewLifecycleOwner, Observer {
            skitsAdapter.data = it
        })
        // 观察热搜搜索结果
        observe(searchViewModel.hotSearches) {
            onSearchResults(it)
        }
    }

    override fun initView() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applyWindowInsets)
        // 点击搜索框
        binding.searchBanner.setItemOnClickListener { s, i ->
            openSearch(s, i)
        }
        binding.categoryList.adapter = skitsCategoryAdapter
        binding.categoryList.addItemDecoration(SpacingItemDecoration(16))
        binding.contentPager.adapter = contentPagerAdapter
        // 当分页内容切换时, 刷新分类列表
        binding.contentPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The new row and the old selectedPosition row are both redrawn before the field is
            // overwritten, because CategoryAdapter colors rows by the pager's current item. A
            // swipe from page 2 to page 3 rebinds rows 3 and 2.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                binding.categoryList.scrollToPosition(position)
                // 刷新列表
                skitsCategoryAdapter.notifyItemChanged(position)
                skitsCategoryAdapter.notifyItemChanged(selectedPosition)
                selectedPosition = position
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Paired with startViewAnimator() in onResume.
        binding.searchBanner.stopViewAnimator()
    }

    override fun onResume() {
        super.onResume()
        binding.searchBanner.startViewAnimator()
    }

}
