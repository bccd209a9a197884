/*
 * Helpers for number parsing with a zero fallback, a TV check for fragments, and forwarders to the
 * theme and language extensions.
 */
package app.utils

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import androidx.fragment.app.Fragment

/**
 * For example, " 42 " gives 42, while "4x", a blank string or null give 0.
 */
fun String?.toIntOrZero(): Int = this?.trim()?.toIntOrNull() ?: 0

fun applyTheme(activity: Activity) = activity.applyTheme()

fun applyLanguage(context: Context) = context.applyLanguage()

/**
 * requireContext throws when the fragment is not attached.
 */
fun Fragment.isTvDevice(): Boolean =
    (requireContext().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType ==
        Configuration.UI_MODE_TYPE_TELEVISION
