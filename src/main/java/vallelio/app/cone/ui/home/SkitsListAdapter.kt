/*
 * A skits grid adapter that shows each name and loads the cover with Glide into the row that
 * ListAdapter inflates from ItemSkitsBinding.
 */
package vallelio.app.cone.ui.home

import android.graphics.drawable.ColorDrawable
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import vallelio.app.cone.databinding.ItemSkitsBinding
import vallelio.app.cone.http.skit.SkitsItem
import vallelio.app.cone.ui.utils.ListAdapter

open class SkitsListAdapter(private val activity: FragmentActivity) : ListAdapter<ItemSkitsBinding, SkitsItem>() {
    override fun bindItem(holder: ItemSkitsBinding, item: SkitsItem, position: Int) {
        holder.name.text = item.name
        // A grey placeholder fills the cover until the image arrives; the loads follow the
        // activity's lifecycle.
        Glide.with(activity).load(item.cover).placeholder(ColorDrawable(0xFFCCCCCC.toInt())).into(holder.cover)
    }
}
