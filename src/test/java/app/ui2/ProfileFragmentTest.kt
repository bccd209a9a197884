/*
 * Opens the dashboard drawer's logout row through tapDrawerRow with the test server and confirms
 * the dialog. It then checks that the saved username is empty, userLogin is false, and the last
 * activity started is EnterActivity.
 */
package app.ui2

import android.widget.TextView
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import com.velbevel.devplayer.activities.EnterActivity
import com.velbevel.devplayer.activities.tapDrawerRow
import com.velbevel.goiptv.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** Logout from the drawer clears the login and restarts at the login screen. */
@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {
    private val server = StandInServer.start()

    @After
    fun stop() = server.stop()

    @Test
    fun logoutClearsTheLoginAndRestartsAtTheLoginScreen() {
        val dashboard = tapDrawerRow(server, R.string.logout)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_yes).performClick()
        // The username check passes whether the key was cleared or removed. userLogin defaults to
        // true here, so it must actually be written as false.
        assertEquals("", LoginPrefs.preferences?.getString("username", ""))
        assertEquals(false, AppSettings.preferences?.getBoolean("userLogin", true))
        // Drains every started intent. Only the last one must be EnterActivity, so screens started
        // in between are allowed.
        val next = generateSequence { shadowOf(dashboard).nextStartedActivity }.map { it.component?.className }.toList()
        assertEquals(EnterActivity::class.java.name, next.last())
    }
}
