/*
 * Opens ThemeActivity, picks the second theme, waits for the pick to be stored under "themes" in
 * AppSettings, then opens SettingActivity and reads the colorPrimary its theme resolves. The
 * stored index must therefore be applied when the next screen is created.
 */
package com.velbevel.devplayer.activities

import android.util.TypedValue
import android.widget.RadioButton
import app.prefs.AppSettings
import com.velbevel.goiptv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A theme picked is stored, and the screens opened after it are drawn in it. */
@RunWith(RobolectricTestRunner::class)
class ThemeActivityTest {
    @Test
    fun pickedThemeIsStoredAndUsedByTheScreens() {
        val themes = Robolectric.buildActivity(ThemeActivity::class.java).setup().get()
        // On a fresh start, radio_theme4 must be the checked button before any pick is made.
        assertTrue(themes.findViewById<RadioButton>(R.id.radio_theme4).isChecked)
        themes.findViewById<RadioButton>(R.id.radio_theme2).performClick()
        waitUntil { AppSettings.preferences!!.getInt("themes", 0) == 2 }

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val primary = TypedValue().also { settings.theme.resolveAttribute(R.attr.colorPrimary, it, true) }
        assertEquals(0xFF0D47A1.toInt(), primary.data)
    }
}
