/*
 * A skits adapter, used for both history and collected lists, with an edit mode. In edit mode a
 * tap toggles the row's id in a selection set, shown as a highlighted background, and selectedIds
 * returns those ids as a list.
 */
package vallelio.app.cone.ui.home.user

import androidx.fragment.app.FragmentActivity
import com.fb.mvvm.ui.util.onClick
import vallelio.app.cone.R
import vallelio.app.cone.databinding.ItemSkitsBinding
import vallelio.app.cone.http.skit.SkitsItem
import vallelio.app.cone.ui.home.SkitsListAdapter
import vallelio.libs.base.utils.ColorUtils

typealias HistorySkitsListAdapter = CollectSkitsListAdapter

class CollectSkitsListAdapter(activity: FragmentActivity) : SkitsListAdapter(activity) {
    private var editMode = false
    private val selected = mutableSetOf<Long>()

    fun setData(list: List<SkitsItem>) {
        // This assigns through the data setter, which refreshes the whole list.
        data = list
    }

    fun setEditMode(edit: Boolean) {
        editMode = edit
        selected.clear()
        // Clears the selection and rebinds every row, so old highlights disappear when the mode
        // changes.
        notifyDataSetChanged()
    }

    fun selectedIds() = selected.toList()

    override fun bindItem(holder: ItemSkitsBinding, item: SkitsItem, position: Int) {
        super.bindItem(holder, item, position)
        holder.root.setBackgroundColor(if (item.id in selected) ColorUtils.getColor(R.color.color_selected) else 0)
        holder.root.onClick {
            if (!editMode) return@onClick
            // remove returns false when the id was absent, so one tap selects a row and the next
            // deselects it; notifyItemChanged rebinds the row to recolor it.
            if (!selected.remove(item.id)) selected.add(item.id)
            notifyItemChanged(position)
        }
    }
}
