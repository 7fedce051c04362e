// Stand-in for the com.fb.mvvm helper library: clicks and starting activities.
package com.fb.mvvm.ui.util

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment

const val LAUNCH_PARAM = "launch_param"

fun View.onClick(block: () -> Unit) = setOnClickListener { block() }

fun Fragment.startActivity(activity: Class<*>) = startActivity(Intent(context, activity))

fun Fragment.launchActivity(activity: Class<*>, param: String) = startActivity(Intent(context, activity).putExtra(LAUNCH_PARAM, param))
