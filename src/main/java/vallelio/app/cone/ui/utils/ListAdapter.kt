/*
 * RecyclerView helpers. ListAdapter inflates each row's binding by reflection and fills rows
 * through bindItem. SpacingItemDecoration puts a left gap before every item but the first.
 * ViewBinder mirrors a string LiveData into a TextView.
 */
package vallelio.app.cone.ui.utils

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import vallelio.libs.base.inflateBinding
import vallelio.libs.base.utils.DensityUtils

abstract class ListAdapter<VB : ViewBinding, T> : RecyclerView.Adapter<ListAdapter.Holder<VB>>() {
    class Holder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    var data: List<T>? = null
        /**
         * The JVM name stops this setter clashing with setData(List) in CollectSkitsListAdapter
         * after erasure.
         */
        @JvmName("replaceData") set(value) {
            field = value
            notifyDataSetChanged()
        }

    abstract fun bindItem(holder: VB, item: T, position: Int)

    override fun getItemCount() = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder<VB>(inflateBinding(javaClass, LayoutInflater.from(parent.context), parent))

    /**
     * data is never null here, because a null list reports zero items.
     */
    override fun onBindViewHolder(holder: Holder<VB>, position: Int) = bindItem(holder.binding, data!![position], position)
}

class SpacingItemDecoration(private val dp: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Example: 8 dp at a density of 2 gives a 16 px gap.
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = DensityUtils.dp2px(dp).toInt()
    }
}

object ViewBinder {
    fun bind(view: TextView, data: LiveData<String?>, owner: LifecycleOwner) = data.observe(owner) { view.text = it }
}
