/*
 * Helpers that use the application context: dp to px as a Float, a color resource lookup, and a
 * short toast for any string.
 */
package vallelio.libs.base.utils

import android.widget.Toast
import androidx.core.content.ContextCompat
import vallelio.libs.base.BaseApplication

object DensityUtils {
    fun dp2px(dp: Int) = dp * BaseApplication.instance.resources.displayMetrics.density
}

object ColorUtils {
    fun getColor(res: Int) = ContextCompat.getColor(BaseApplication.instance, res)
}

fun String.toast() = Toast.makeText(BaseApplication.instance, this, Toast.LENGTH_SHORT).show()
