package vallelio.app.cone.ui.utils

import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

object ViewBinder {
    fun bind(view: TextView, data: LiveData<String?>, owner: LifecycleOwner) = data.observe(owner) { view.text = it }
}
