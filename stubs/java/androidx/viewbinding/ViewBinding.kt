// Stand-in for androidx.viewbinding, which the registry does not serve.
package androidx.viewbinding

interface ViewBinding {
    val root: android.view.View
}
