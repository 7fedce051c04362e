/*
 * Shows a fixed two-line alert, built by BaseAlertDialog, on the given fragment manager.
 */
package vallelio.app.cone.function

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import vallelio.libs.base.BaseAlertDialog

object FunctionDialogHelper {
    fun show(activity: FragmentActivity, fragmentManager: FragmentManager) =
        BaseAlertDialog("联系客服", "在线时间：每天 9:00-21:00").show(fragmentManager)
}
