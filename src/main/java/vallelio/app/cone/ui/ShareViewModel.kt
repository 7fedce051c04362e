/*
 * Fetches share text for a type; the LiveData emits the string only on success.
 */
package vallelio.app.cone.ui

import androidx.lifecycle.ViewModel
import vallelio.app.cone.http.Api
import vallelio.app.cone.http.request
import vallelio.app.cone.http.share.ShareType

class ShareViewModel : ViewModel() {
    fun share(type: ShareType) = request { Api.call("share", "type" to type) as String }
}
