/*
 * Checks that picking a radio button on the language screen stores the language code in
 * AppSettings, changes the default locale and switches the app's strings. A second pick, made on
 * the screen the first one recreated, must retitle the screen it recreates in turn, and a settings
 * screen built afterwards must show its layout labels in that language. The default locale is
 * process-wide, so it is captured when the test instance is built and restored after each test.
 */
package com.velbevel.devplayer.activities

import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.prefs.AppSettings
import com.velbevel.goiptv.R
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A language picked is stored and applied to the app's texts. */
@RunWith(RobolectricTestRunner::class)
class AppLanguageActivityTest {
    private val before = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(before)

    @Test
    fun pickedLanguageIsStoredAndApplied() {
        val controller = Robolectric.buildActivity(AppLanguageActivity::class.java).setup()
        val screen = controller.get()
        val group = screen.findViewById<RadioGroup>(R.id.rg_language)
        // Fourteen languages are expected. The checked id is then used as a child index, so this
        // check relies on the checked id matching the button's position.
        assertEquals(14, group.childCount)
        assertEquals("English", (group.getChildAt(group.checkedRadioButtonId) as RadioButton).text)
        (group.getChildAt(2) as RadioButton).performClick()
        // Child 2 is expected to be French: the stored code must become "fr" before the locale and
        // the strings are checked.
        waitUntil { AppSettings.preferences!!.getString("language", "") == "fr" }
        assertEquals("fr", Locale.getDefault().language)
        assertEquals("Langue de l'application", screen.applicationContext.getString(R.string.app_language))
        // Spanish, picked on the screen that the French choice recreated, titles the screen it recreates.
        (controller.get().findViewById<RadioGroup>(R.id.rg_language).getChildAt(11) as RadioButton).performClick()
        // Child 11 is expected to be Spanish, and its code "es" must be stored before the
        // recreated screen's title is read.
        waitUntil { AppSettings.preferences!!.getString("language", "") == "es" }
        assertEquals("Idioma de la aplicación", controller.get().findViewById<TextView>(R.id.tv_title).text.toString())
        // The settings' options, labels of the layout itself, follow the language too.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("Reproducción automática", settings.findViewById<CheckBox>(R.id.checkbox_auto_play).text.toString())
    }
}
