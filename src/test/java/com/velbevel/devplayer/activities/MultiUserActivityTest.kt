/*
 * Drives MultiUserActivity under Robolectric against a local server from StandInServer. Profiles
 * are written straight into MultiUserDatabase before the screen is built. Helpers build the list
 * screen, lay out its RecyclerView so a row can be clicked, and poll the main looper until a
 * started activity or a toast appears. Tests then read LoginPrefs and AppSettings to check which
 * profile's url and login type were stored.
 */
package com.velbevel.devplayer.activities

import android.content.ContentValues
import android.database.DatabaseUtils
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.prefs.MultiUserDatabase
import app.repository.LogRepositoryImp
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.EditProfileViewModel
import com.velbevel.devplayer.viewmodels.MultiUserViewModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer

/** The profile list; a profile is selected (login, then its import), edited behind isDefaultSorting, deleted. */
@RunWith(RobolectricTestRunner::class)
class MultiUserActivityTest {
    /**
     * Started when the test instance is created, and JUnit builds a fresh instance per test
     * method, so each test has its own server; add() defaults profile urls to its baseUrl and
     * stop() shuts it down afterwards.
     */
    private val server = StandInServer.start()
    /**
     * The same database the activity reads, so rows added here before list() are the ones the
     * screen shows.
     */
    private val db = MultiUserDatabase(RuntimeEnvironment.getApplication())

    @After
    fun stop() = server.stop()

    /**
     * Stores one profile, with p1, p2 and p3 carrying user, password and url; kind defaults to the
     * xtream code api type, which the first test expects to open ImportActivity.
     */
    private fun add(name: String, user: String, pass: String, url: String = server.baseUrl(), kind: String = "xtream code api") =
        db.addUser(MultiUserDBModel().apply { this.name = name; p1 = user; p2 = pass; p3 = url; type = kind })

    /**
     * Polls up to 100 times, draining the main looper and sleeping 50 ms between checks, so it
     * waits about five seconds at most; on timeout it returns silently and the caller's assertion
     * reports the failure.
     */
    private fun await(done: () -> Boolean) {
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(50) }
    }

    /**
     * Builds and resumes a fresh MultiUserActivity, then drains the main looper so its user list
     * is loaded before the caller inspects it.
     */
    private fun list() = Robolectric.buildActivity(MultiUserActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Clicks the row of the first profile with this name; an unknown name gives index -1, and the
     * !! then throws.
     */
    private fun MultiUserActivity.select(name: String) {
        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        // Robolectric does no real layout pass, so measuring and laying out the list at 1000 by
        // 2000 is what creates the view holders that findViewHolderForAdapterPosition returns.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 2000)
        rv.findViewHolderForAdapterPosition(userList.indexOfFirst { it.name == name })!!.itemView.performClick()
    }

    /**
     * Returns the class name of the next activity this screen starts, waiting through await, or
     * null if none starts in time; each read consumes the started intent.
     */
    private fun MultiUserActivity.next(): String? {
        var next: String? = null
        await { next = shadowOf(this).nextStartedActivity?.component?.className; next != null }
        return next
    }

    /**
     * With no toast the chain is null and toString() gives the string "null", which never equals a
     * message.
     */
    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text)?.text.toString()

    @Test
    fun selectingAProfileLogsInAndOpensItsImport() {
        add("Home", "demo", "secret")
        val m3u = server.baseUrl() + "get.php?username=demo&password=secret"
        add("Playlist", "demo", "secret", m3u, "xtream code m3u")
        val xtream = list()
        assertEquals(2, xtream.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount)
        xtream.select("Home")
        assertEquals(ImportActivity::class.java.name, xtream.next())
        assertEquals(server.baseUrl(), LoginPrefs.preferences?.getString("url", ""))
        assertEquals(true, AppSettings.preferences?.getBoolean("userLogin", false))
        // A second list() is built for the playlist profile, so its started-activity queue holds
        // nothing left over from the first selection.
        val playlist = list()
        playlist.select("Playlist")
        assertEquals(ImportM3uActivity::class.java.name, playlist.next())
        assertEquals(m3u, LoginPrefs.preferences?.getString("url", ""))
        assertEquals("xtream code m3u", AppSettings.preferences?.getString("login_type", ""))
    }

    @Test
    fun wrongPasswordAndExpiredProfilesAreRefused() {
        add("Wrong", "demo", "wrong")
        add("Old", "expired", "expired")
        val screen = list()
        for ((name, message) in listOf("Wrong" to R.string.validation_un_pw_error, "Old" to R.string.account_expire)) {
            screen.select(name)
            // The toast arrives only after the server answers, so the test waits for the expected
            // text before asserting it.
            await { lastToast() == screen.getString(message) }
            assertEquals(screen.getString(message), lastToast())
        }
        // Checked after both selections, so a null here means neither refused login started
        // anything.
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals("", LoginPrefs.preferences?.getString("url", ""))
    }

    @Test
    fun profileIsEditedAndDeleted() {
        add("Home", "demo", "secret")
        val screen = list()
        val model = screen.userList.single()
        screen.onUserEdit(model)
        // The intent that onUserEdit started is used to build the edit screen, so that screen
        // receives the same profile extras.
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        edit.findViewById<EditText>(R.id.et_name).setText("Renamed")
        edit.findViewById<View>(R.id.btn_positive).performClick()
        assertFalse(edit.isFinishing) // isDefaultSorting() holds: nothing saved
        // Behind the gate: the update that the save button starts.
        runBlocking { ViewModelProvider(edit)[EditProfileViewModel::class.java].updateProfile(model.apply { name = "Renamed" }) }
        // refreshUsers followed by an idle pass reloads the list from the database, so the rename
        // shows in userList.
        screen.refreshUsers()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Renamed"), screen.userList.map { it.name })
        // The stream database is reached through the list's own view model, so the inserted row
        // sits in the same database that the delete clears.
        val streams = (ViewModelProvider(screen)[MultiUserViewModel::class.java].repository as LogRepositoryImp).streamDatabase.writableDatabase
        // A category row owned by this profile's userid; a count of 0 after deletion shows that
        // deleting a profile removes its per-user stream data.
        streams.insert("table_playlist_categories", null, ContentValues().apply { put("category_id", "7"); put("userid", model.userid) })
        screen.onUserDelete(model.userid)
        // onUserDelete only opens a confirm dialog, and pressing its yes button performs the
        // deletion.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, db.getAllUsers().size)
        assertEquals(0L, DatabaseUtils.queryNumEntries(streams, "table_playlist_categories"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_empty).visibility)
    }
}
