package app.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import androidx.fragment.app.Fragment
import app.prefs.AppSettings

fun Fragment.isTvDevice(): Boolean =
    (context?.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?)?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION

/** Locked content is hidden: the home skips the rows that could show it. */
fun Fragment.isRestrictedMode(): Boolean = AppSettings.preferences?.getBoolean("hideParentalLockedCat", false) == true

/** M3U logins have no server guide: their EPG comes from an XMLTV URL, and catch-up is an Xtream feature. */
fun isEpgSupported(): Boolean = isM3uLogin()

fun String.toSpanned(): android.text.Spanned = toSpanned(this)

fun Context.getExpiryDateText(): String = getExpiryDateText(this)

fun Context.createBaseDialog(layoutRes: Int): android.app.Dialog = createBaseDialog(this, layoutRes)
