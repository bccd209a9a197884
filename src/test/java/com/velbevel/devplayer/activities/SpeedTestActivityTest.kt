/*
 * Runs SpeedTestActivity's test button end to end: the button is disabled while measuring and
 * enabled again when done, and the shown texts are then checked. With speedtest_hosts_url pointing
 * at the server's host list, ping, download and upload values and three charts appear; without it
 * the labels keep their initial text.
 */
package com.velbevel.devplayer.activities

import android.widget.Button
import android.widget.TextView
import app.prefs.AppSettings
import com.velbevel.goiptv.R
import org.achartengine.GraphicalView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** The speed test measures ping, download and upload against the stand-in and shows them. */
@RunWith(RobolectricTestRunner::class)
class SpeedTestActivityTest {
    private val server = StandInServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Presses the button, asserts it is disabled, and waits (with 600 passed to waitUntil) for it
     * to come back enabled, which marks the end of the run.
     */
    private fun run(): SpeedTestActivity {
        val screen = Robolectric.buildActivity(SpeedTestActivity::class.java).setup().get()
        val button = screen.findViewById<Button>(R.id.test_button)
        button.performClick()
        assertTrue(!button.isEnabled)
        waitUntil(600) { button.isEnabled }
        return screen
    }

    private fun SpeedTestActivity.value(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun speedTestShowsValuesFromTheStandIn() {
        AppSettings.editor!!.putString("speedtest_hosts_url", server.baseUrl() + "speedtest/hosts").commit()
        val screen = run()
        // The host name and distance come from the server's host list; only the leading digit of
        // the distance is checked.
        assertTrue(screen.value(R.id.test_button), screen.value(R.id.test_button).startsWith("Host Location: Local stand-in [Distance: 2."))
        assertTrue(screen.value(R.id.ping_text).matches(Regex("[0-9.]+ ms")))
        for (id in intArrayOf(R.id.down_text, R.id.upl_text)) {
            val mbps = screen.value(id)
            assertTrue(mbps, mbps.endsWith(" Mbps") && mbps.removeSuffix(" Mbps").toDouble() > 0)
        }
        assertEquals(3, screen.window.decorView.allOf(GraphicalView::class.java).size)
    }

    @Test
    fun noHostListMeasuresNothing() {
        val screen = run()
        // With no host list stored the labels keep their initial text, so no measurement ran.
        assertEquals("Ping", screen.value(R.id.ping_text))
        assertEquals("Download", screen.value(R.id.down_text))
    }
}
