package vallelio.libs.base

import android.app.AlertDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** 提示对话框 */
open class BaseAlertDialog(private val title: String, private val message: CharSequence? = null) : DialogFragment() {
    open fun build(builder: AlertDialog.Builder): AlertDialog.Builder = builder.setPositiveButton("知道了", null)

    override fun onCreateDialog(savedInstanceState: Bundle?) =
        build(AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message)).create()

    fun show(fragmentManager: FragmentManager) = show(fragmentManager, title)
}
