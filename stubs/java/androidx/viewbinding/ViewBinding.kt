// Stand-in for androidx.viewbinding:viewbinding, which the registry does not serve: the type that
// the generated *Binding classes implement.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}
