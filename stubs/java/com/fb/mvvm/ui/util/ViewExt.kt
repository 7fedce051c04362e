// Stand-in for the com.fb.mvvm helper library: click listeners and starting activities.
package com.fb.mvvm.ui.util

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment

/** The extra under which launchActivity hands its string to the started activity. */
const val LAUNCH_PARAM = "launch_param"

fun View.onClick(block: () -> Unit) = setOnClickListener { block() }

fun Fragment.startActivity(activity: Class<*>) = startActivity(Intent(requireContext(), activity))

fun Fragment.launchActivity(activity: Class<*>, param: String) =
    startActivity(Intent(requireContext(), activity).putExtra(LAUNCH_PARAM, param))
