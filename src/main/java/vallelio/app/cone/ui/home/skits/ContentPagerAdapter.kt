/*
 * Creates one SkitsContentFragment page per category held by the fragment's category adapter and
 * gives it that category's id; with no category data there are no pages.
 */
package vallelio.app.cone.ui.home.skits

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/*
 * @Description      : 滑稽页内容页面适配器
 **/
class ContentPagerAdapter(
    private val fragment: SkitsFragment
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return fragment.skitsCategoryAdapter.data?.size ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        val skitId = fragment.skitsCategoryAdapter.data!![position].id
        return SkitsContentFragment(skitId)
    }

}
