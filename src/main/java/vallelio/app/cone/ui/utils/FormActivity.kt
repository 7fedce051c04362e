/*
 * A base for single-input forms; subclasses supply the hint, the button label and submit. A click
 * trims the input and rejects it when empty, unless the hint is empty. It then runs submit off the
 * main thread through fetch, and on success shows a toast and closes.
 */
package vallelio.app.cone.ui.utils

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.fb.mvvm.ui.util.onClick
import kotlinx.coroutines.launch
import vallelio.app.cone.databinding.ActivityFormBinding
import vallelio.app.cone.http.fetch
import vallelio.libs.base.utils.toast

abstract class FormActivity(private val hint: String, private val button: String) : FragmentActivity() {
    abstract fun submit(text: String): Any

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityFormBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        binding.input.hint = hint
        binding.input.isVisible = hint.isNotEmpty()
        binding.submit.text = button
        binding.submit.onClick {
            val text = binding.input.text.toString().trim()
            if (text.isEmpty() && hint.isNotEmpty()) return@onClick "请输入$hint".toast()
            // submit returns Any, so a Unit result counts as success. An IOException keeps the
            // form open and shows its message as a toast.
            lifecycleScope.launch { fetch { submit(text) }?.let { "${button}成功".toast().also { finish() } } }
        }
    }
}
