/*
 * The empty hint hides the input, so the form is a single logout button.
 */
package vallelio.app.cone.ui.setting

import vallelio.app.cone.AccountManager
import vallelio.app.cone.ui.utils.FormActivity

class SettingsActivity : FormActivity("", "退出登录") {
    override fun submit(text: String) = AccountManager.instance.logout()
}
