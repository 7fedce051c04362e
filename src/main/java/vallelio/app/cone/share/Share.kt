/*
 * Opens the system share chooser with the text as a plain-text ACTION_SEND.
 */
package vallelio.app.cone.share

import android.content.Intent
import androidx.fragment.app.Fragment

fun Fragment.share(text: String) =
    startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
