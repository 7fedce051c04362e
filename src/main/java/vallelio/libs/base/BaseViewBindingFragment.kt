/*
 * Base classes. BaseApplication publishes the Application for helpers that have no context.
 * BaseViewBindingFragment inflates its binding by reflection and calls initView, initData and, on
 * later resumes, loadData. BaseAlertDialog builds a titled alert with a hook for extra content.
 */
package vallelio.libs.base

import android.app.AlertDialog
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: Application
    }
}

abstract class BaseViewBindingFragment<VB : ViewBinding> : Fragment() {
    lateinit var binding: VB
    val viewModelProvider by lazy { ViewModelProvider(this) }
    private var resumed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflateBinding(javaClass, inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initView runs before initData so that the views exist when the data arrives.
        initView()
        initData()
    }

    // 如登录后回到页面时重新加载
    override fun onResume() {
        super.onResume()
        // The first resume comes just after initData, so only later resumes reload.
        if (resumed) loadData()
        resumed = true
    }

    abstract fun initView()

    abstract fun initData()

    open fun loadData() {}

    /**
     * Observers follow the view lifecycle, so they go away with the view and are not doubled when
     * it is recreated.
     */
    fun <T> observe(liveData: LiveData<T>, block: (T) -> Unit) = liveData.observe(viewLifecycleOwner, block)
}

/** 视图绑定类: [type] 泛型父类的第一个类型参数 */
@Suppress("UNCHECKED_CAST")
fun <VB> inflateBinding(type: Class<*>, inflater: LayoutInflater, parent: ViewGroup?): VB {
    var cls = type
    // Example: CollectSkitsListAdapter's superclass SkitsListAdapter is not parameterized, so the
    // walk moves up one level and reads ListAdapter<ItemSkitsBinding, SkitsItem>.
    while (cls.genericSuperclass !is ParameterizedType) cls = cls.superclass
    val binding = (cls.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
    // Boolean::class.java is the primitive boolean, which matches the generated
    // inflate(LayoutInflater, ViewGroup, boolean). The view is not attached to the parent.
    return binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
        .invoke(null, inflater, parent, false) as VB
}

open class BaseAlertDialog(private val title: String, private val message: CharSequence? = null) : DialogFragment() {
    open fun build(builder: AlertDialog.Builder) = builder

    override fun onCreateDialog(savedInstanceState: Bundle?) =
        build(AlertDialog.Builder(context).setTitle(title).setMessage(message)).create()

    /**
     * The title also serves as the fragment tag.
     */
    fun show(fragmentManager: FragmentManager) = show(fragmentManager, title)
}
