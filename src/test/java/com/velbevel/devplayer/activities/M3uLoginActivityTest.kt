/*
 * Tests M3uLoginActivity, opened from WelcomeActivity's playlist link, and the MultiUserViewModel
 * behind it. add fills the name and URL fields and presses the add button; lastToast reads the
 * custom toast text. The server's URL is refused by the screen's host check, so validate calls
 * validateM3u on the screen's own view model and waits for isSuccess. Results are checked in
 * MultiUserDatabase and in the activity started afterwards.
 */
package com.velbevel.devplayer.activities

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.prefs.MultiUserDatabase
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.MultiUserViewModel
import com.velbevel.goiptv.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer

/** The M3U login screen's URL rules and host check; behind the check MultiUserViewModel.validateM3u. */
@RunWith(RobolectricTestRunner::class)
class M3uLoginActivityTest {
    private val server = StandInServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Opening the screen through the welcome link gives it the same intent a user's tap would
     * build.
     */
    private fun screen(): M3uLoginActivity {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<View>(R.id.tv_load_your_playlist_url).performClick()
        return Robolectric.buildActivity(M3uLoginActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
    }

    /**
     * btn_negative is the button that submits here; idling afterwards lets any toast or error
     * appear before the test reads it.
     */
    private fun M3uLoginActivity.add(url: String) {
        findViewById<EditText>(R.id.et_name).setText("Playlist")
        findViewById<EditText>(R.id.et_p3).setText(url)
        findViewById<View>(R.id.btn_negative).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun lastToast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.text).text.toString()

    /**
     * Up to 100 rounds with a 50 ms sleep, idling the main looper each time; it returns quietly on
     * timeout.
     */
    private fun await(done: () -> Boolean) {
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(50) }
    }

    private fun validate(screen: M3uLoginActivity, url: String): MultiUserViewModel =
        ViewModelProvider(screen)[MultiUserViewModel::class.java].apply {
            validateM3u(MultiUserDBModel().apply { name = "Playlist"; p3 = url }, true)
            await { isSuccess.value != null }
        }

    @Test
    fun playlistIsSavedAndTheProfilesOpen() {
        val screen = screen()
        val url = server.baseUrl() + "get.php?username=demo&password=secret&type=m3u_plus"
        screen.add(url)
        // Submitting the server's URL through the form is refused by the host check, and
        // isValidating staying null shows that validation never began.
        assertEquals(screen.getString(R.string.url_not_valid), lastToast()) // the host check holds
        assertNull(ViewModelProvider(screen)[MultiUserViewModel::class.java].isValidating.value)
        assertEquals(true, validate(screen, url).isSuccess.value)
        val user = MultiUserDatabase(screen).getAllUsers().single()
        // The stored user takes its username and password from the URL's query, keeps the full URL
        // and gets the M3U login type.
        assertEquals(listOf("Playlist", "demo", "secret", url, "xtream code m3u"), listOf(user.name, user.p1, user.p2, user.p3, user.type))
        assertEquals(MultiUserActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun emptySpacedAndUnservedUrlsAreRefused() {
        val screen = screen()
        screen.add("  ")
        // A URL of spaces only counts as empty and marks the field required.
        assertEquals(screen.getString(R.string.required), screen.findViewById<EditText>(R.id.et_p3).error?.toString())
        screen.add("http://a b.m3u")
        // A space inside the URL is refused with a toast before any request.
        assertEquals(screen.getString(R.string.remove_white_space), lastToast())
        // The server refuses the wrong password, so isSuccess turns false and the url_not_valid
        // toast shows.
        assertEquals(false, validate(screen, server.baseUrl() + "get.php?username=demo&password=wrong").isSuccess.value)
        assertEquals(screen.getString(R.string.url_not_valid), lastToast())
        // After all three refusals no user is saved and no screen opens.
        assertTrue(MultiUserDatabase(screen).getAllUsers().isEmpty())
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
