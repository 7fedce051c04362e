/*
 * A login form; on success AccountManager keeps the entered name as uid.
 */
package vallelio.app.cone.ui.login

import vallelio.app.cone.AccountManager
import vallelio.app.cone.ui.utils.FormActivity

class LoginActivity : FormActivity("用户名", "登录") {
    override fun submit(text: String) = AccountManager.instance.login(text)
}
