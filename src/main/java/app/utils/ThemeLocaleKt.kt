package app.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.prefs.AppSettings
import com.velbevel.goiptv.R
import java.util.Locale

/**
 * Returns the human-readable language name for the given locale code,
 * falling back to "English".
 */
@JvmName("languageName")
fun String.getLanguageName(): String = getLanguageName(this)

@JvmName("themeShadow")
fun Context.getThemeShadow(): Drawable? = getThemeShadow(this)

fun getLanguageName(code: String): String = when (code) {
    "en" -> "English"
    "fr" -> "French"
    "hi" -> "Hindi"
    "de" -> "German"
    "el" -> "Greek"
    "ar" -> "Arabic"
    "pl" -> "Polish"
    "pt" -> "Portuguese"
    "ro" -> "Romanian"
    "es" -> "Spanish"
    "sv" -> "Swedish"
    "tr" -> "Turkish"
    "fi" -> "Finnish"
    "it" -> "Italian"
    else -> "English"
}

/**
 * Returns the shadow drawable that matches the user's currently selected
 * colour theme (themes 4 and 5 share the same shadow).
 */
fun getThemeShadow(context: Context): Drawable? = when (
    AppSettings.getPreferences()?.getInt("themes", 4) ?: 4
) {
    // Theme numbers here must stay in step with applyTheme. The default 4 applies when nothing is
    // stored.
    2 -> ContextCompat.getDrawable(context, R.drawable.theme_two_shadow)
    3 -> ContextCompat.getDrawable(context, R.drawable.theme_three_shadow)
    4 -> ContextCompat.getDrawable(context, R.drawable.theme_four_shadow)
    // Theme 5 has no shadow of its own and reuses theme four's.
    5 -> ContextCompat.getDrawable(context, R.drawable.theme_four_shadow)
    else -> ContextCompat.getDrawable(context, R.drawable.theme_one_shadow)
}

/**
 * Applies the user's selected colour theme to this activity.
 */
fun Activity.applyTheme() {
    // This has to run before the activity inflates its views, or the theme has no effect on them.
    when (AppSettings.getPreferences()?.getInt("themes", 4) ?: 4) {
        2 -> setTheme(R.style.AppTheme_Theme2)
        3 -> setTheme(R.style.AppTheme_Theme3)
        4 -> setTheme(R.style.AppTheme_Theme4)
        5 -> setTheme(R.style.AppTheme_Theme5)
        else -> setTheme(R.style.AppTheme)
    }
}

/**
 * Applies the user's selected locale to this context and to the application
 * context resources.
 */
fun Context.applyLanguage() {
    val lang = AppSettings.getPreferences()
        ?.getString("language", "en") ?: "en"
    val locale = Locale(lang)
    // Setting the default also changes formatting done with Locale.getDefault() across the
    // process.
    Locale.setDefault(locale)

    // A fresh Configuration carries only the locale; the deprecated updateConfiguration applies it
    // to both resource sets.
    val config = Configuration().also { it.locale = locale }
    @Suppress("DEPRECATION")
    resources.updateConfiguration(config, resources.displayMetrics)
    @Suppress("DEPRECATION")
    applicationContext.resources.updateConfiguration(config, resources.displayMetrics)

    val localeConfig = resources.configuration.apply { setLocale(locale) }
    // The returned contexts are discarded, so only the updateConfiguration calls above change the
    // resources.
    applicationContext.createConfigurationContext(localeConfig)
    createConfigurationContext(localeConfig)
}
