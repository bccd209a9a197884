/*
 * Checks the update screen against StandInServer. With updateUrl pointing at the server's
 * version.txt, the drawer's check-update row opens AppUpdateActivity, which must show version 1.7
 * on its button and hide the progress bar. Built with no address stored, the screen must finish
 * checking without offering an update and keep the check_update label.
 */
package com.velbevel.devplayer.activities

import android.view.View
import android.widget.Button
import app.prefs.AppSettings
import com.velbevel.goiptv.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** The update check reports the version that the stand-in serves. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateActivityTest {
    private val server = StandInServer.start()

    @After
    fun stop() = server.stop()

    @Test
    fun updateCheckReportsTheStandInsVersion() {
        // commit rather than apply, so the address is written before the screen reads it.
        AppSettings.editor!!.putString("updateUrl", server.baseUrl() + "version.txt").commit()
        // The intent is taken from the drawer row, so the test also covers how the screen is
        // reached.
        val asked = drawerRow(server, R.string.check_update)
        assertEquals(AppUpdateActivity::class.java.name, asked.component?.className)
        val screen = Robolectric.buildActivity(AppUpdateActivity::class.java, asked).setup().get()
        val button = screen.findViewById<Button>(R.id.btn_positive)
        // Waits for the check to finish. The button text is then the now_update string followed by
        // a space and the served version.
        waitUntil { screen.updateAvailable }
        assertEquals(screen.getString(R.string.now_update) + " 1.7", button.text)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun noUpdateAddressReportsNoUpdate() {
        // Built without an intent, and with no updateUrl stored by this test.
        val screen = Robolectric.buildActivity(AppUpdateActivity::class.java).setup().get()
        waitUntil { screen.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertFalse(screen.updateAvailable)
        assertEquals(screen.getString(R.string.check_update), screen.findViewById<Button>(R.id.btn_positive).text)
    }
}
