/*
 * Shows each category's name and colors the row as selected when its position equals the page the
 * content pager is showing. A click stores the position on the fragment, redraws the row at the
 * current page and the clicked row, and moves the pager there with animation, which also fires the
 * fragment's page callback.
 */
package vallelio.app.cone.ui.home.skits

import vallelio.app.cone.databinding.ItemSkitsCategoryBinding
import vallelio.app.cone.http.skit.SkitsItem
import vallelio.app.cone.ui.utils.ListAdapter
import vallelio.libs.base.utils.ColorUtils
import com.fb.mvvm.ui.util.onClick

/*
 * @Description      : 滑稽分类列表适配器
 **/
class CategoryAdapter(val fragment: SkitsFragment) :
    ListAdapter<ItemSkitsCategoryBinding, SkitsItem>() {
    override fun bindItem(
        holder: ItemSkitsCategoryBinding,
        item: SkitsItem,
        position: Int
    ) {
        holder.root.text = item.name
        // The selected color follows the pager's current page, not the fragment's selectedPosition
        // field.
        if (position == fragment.binding.contentPager.currentItem) {
            holder.root.setTextColor(ColorUtils.getColor(vallelio.libs.base.R.color.color_selected))
        } else {
            holder.root.setTextColor(ColorUtils.getColor(vallelio.libs.base.R.color.color_unselected))
        }
        // 点击
        holder.root.onClick {
            // 更新选中位置
            fragment.selectedPosition = position
            // 刷新分类
            notifyItemChanged(fragment.binding.contentPager.currentItem)
            // 刷新选中
            notifyItemChanged(position)
            // 切换内容
            fragment.binding.contentPager.setCurrentItem(position, true)
        }
    }
}
