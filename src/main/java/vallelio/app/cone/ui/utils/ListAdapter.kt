package vallelio.app.cone.ui.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import vallelio.libs.base.inflateBinding

/** 每项的视图绑定类取自类型参数 */
abstract class ListAdapter<VB : ViewBinding, T> : RecyclerView.Adapter<ListAdapter.Holder<VB>>() {
    class Holder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

    var data: List<T>? = null
        @JvmName("replaceData") set(value) {
            field = value
            notifyDataSetChanged()
        }

    abstract fun bindItem(holder: VB, item: T, position: Int)

    override fun getItemCount() = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder<VB>(inflateBinding(javaClass, LayoutInflater.from(parent.context), parent))

    override fun onBindViewHolder(holder: Holder<VB>, position: Int) = bindItem(holder.binding, data!![position], position)
}
