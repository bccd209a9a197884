package app.utils

import android.app.Activity
import android.content.Context

fun String?.toIntOrZero(): Int = this?.trim()?.toIntOrNull() ?: 0

fun applyTheme(activity: Activity) = activity.applyTheme()

fun applyLanguage(context: Context) = context.applyLanguage()
