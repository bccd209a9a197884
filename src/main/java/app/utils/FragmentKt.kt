package app.utils

import android.content.Context
import androidx.fragment.app.Fragment
import app.prefs.AppSettings

/** Locked content is hidden: the home skips the rows that could show it. */
fun Fragment.isRestrictedMode(): Boolean = AppSettings.preferences?.getBoolean("hideParentalLockedCat", true) == true

/** M3U logins have no server guide: their EPG comes from an XMLTV URL, and catch-up is an Xtream feature. */
fun isEpgSupported(): Boolean = isM3uLogin()

/**
 * These three forward to the functions of the same name that take the receiver as their first
 * argument.
 */
fun String.toSpanned(): android.text.Spanned = toSpanned(this)

fun Context.getExpiryDateText(): String = getExpiryDateText(this)

fun Context.createBaseDialog(layoutRes: Int): android.app.Dialog = createBaseDialog(this, layoutRes)
