/*
 * Checks that SettingActivity saves its options. Every checkbox and radio group is flipped on one
 * screen instance, and a second instance must show the same state read back from AppSettings. The
 * second test covers the user agent and EPG url rows; the EPG row shows only for the xtream code
 * m3u login type.
 */
package com.velbevel.devplayer.activities

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import app.prefs.AppSettings
import com.velbevel.goiptv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Every option of the settings screen is stored under its key and read back by the screen. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    @Test
    fun everyOptionIsStoredAndReadBack() {
        val first = open()
        val root = first.window.decorView
        // Records, for each checkbox id, the opposite of its current state; clicking each box
        // makes that the value expected on the second screen.
        val boxes = root.allOf(CheckBox::class.java).associate { it.id to !it.isChecked }
        boxes.keys.forEach { first.findViewById<CheckBox>(it).performClick() }
        // For each radio group, picks the first button that is not checked, so every click changes
        // the stored choice.
        val picked = root.allOf(RadioGroup::class.java).associate { g ->
            g.id to g.allOf(RadioButton::class.java).first { !it.isChecked }.id
        }
        picked.values.forEach { first.findViewById<RadioButton>(it).performClick() }
        first.findViewById<Spinner>(R.id.spinner).setSelection(15)
        // Spinner position 15 is expected to store the shift "+3"; the wait lets the selection
        // take effect first, and the radio clicks must leave liveDashboardView at 2.
        waitUntil { AppSettings.preferences!!.getString("epg_time_shift", "") == "+3" }
        assertEquals(2, AppSettings.preferences!!.getInt("liveDashboardView", 0))

        val second = open()
        // Resource entry names label each assertion, so a failure names the widget involved.
        boxes.forEach { (id, on) -> assertEquals(second.resources.getResourceEntryName(id), on, second.findViewById<CheckBox>(id).isChecked) }
        picked.values.forEach { assertTrue(second.resources.getResourceEntryName(it), second.findViewById<RadioButton>(it).isChecked) }
        assertEquals(15, second.findViewById<Spinner>(R.id.spinner).selectedItemPosition)
    }

    @Test
    fun userAgentAndEpgUrlRowsRefuseEmptyValues() {
        // Before any login type is stored, the EPG url row is hidden.
        assertEquals(View.GONE, open().findViewById<View>(R.id.llEPGUrl).visibility)
        AppSettings.editor!!.putString("login_type", "xtream code m3u").commit()
        val screen = open()
        val agent = screen.findViewById<EditText>(R.id.editTextUserAgent)
        agent.setText("")
        screen.findViewById<Button>(R.id.buttonUserAgentSave).performClick()
        assertEquals(screen.getString(R.string.required), agent.error)
        agent.setText("Stand-in Agent")
        screen.findViewById<Button>(R.id.buttonUserAgentSave).performClick()
        assertEquals("Stand-in Agent", AppSettings.preferences!!.getString("userAgent", null))

        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llEPGUrl).visibility)
        val url = screen.findViewById<EditText>(R.id.editTextEpgUrl)
        // A blank value is refused like an empty one: the error is set and ImportEPGActivity is
        // not started.
        url.setText(" ")
        screen.findViewById<Button>(R.id.buttonSaveEPG).performClick()
        assertEquals(screen.getString(R.string.required), url.error)
        assertNull(shadowOf(screen).nextStartedActivity)
        url.setText("http://127.0.0.1:1/epg.xml")
        // A valid url is stored under epg_url and opens the EPG import screen.
        screen.findViewById<Button>(R.id.buttonSaveEPG).performClick()
        assertEquals("http://127.0.0.1:1/epg.xml", AppSettings.preferences!!.getString("epg_url", null))
        assertEquals(ImportEPGActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
