/*
 * Alert dialogs built on BaseAlertDialog: one lists the earned icon names one per line, one shows
 * a level text, and one edits the name through the parent fragment's UserViewModel.
 */
package vallelio.app.cone.ui.home.user

import android.app.AlertDialog
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import vallelio.libs.base.BaseAlertDialog
import vallelio.libs.base.utils.toast

class CongratulationsDialog(icons: List<UserIcon>) : BaseAlertDialog("恭喜获得", icons.joinToString("\n") { it.name }) {
    companion object {
        fun newInstance(icons: List<UserIcon>) = CongratulationsDialog(icons)
    }
}

class LevelTipsDialog(levelInfo: String) : BaseAlertDialog("等级说明", levelInfo)

class UserInfoUpdateDialog : BaseAlertDialog("修改用户名") {
    override fun build(builder: AlertDialog.Builder): AlertDialog.Builder {
        val input = EditText(context)
        // This needs a parent fragment, or requireParentFragment throws. Scoping the ViewModel to
        // that fragment shares its UserViewModel instance.
        val viewModel = ViewModelProvider(requireParentFragment()).get(UserViewModel::class.java)
        return builder.setView(input).setPositiveButton("保存") { _, _ ->
            val name = input.text.toString().trim()
            // The dialog closes either way; an empty trimmed name only shows a toast.
            if (name.isEmpty()) "用户名不能为空".toast() else viewModel.updateName(name)
        }
    }
}
