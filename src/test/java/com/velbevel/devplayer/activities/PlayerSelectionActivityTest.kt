/*
 * Covers the external-player side of the app: choosing VLC in PlayerSelectionActivity stores its
 * package, and launchMoviePlayer and openExternalPlayer hand a movie url to that package through
 * in-between activities. A player that is not installed brings up an alert instead. A player found
 * by a video intent query is added and later removed. Intents started by one activity are passed
 * to Robolectric.buildActivity to run the next, so each step sees the extras the previous one
 * wrote.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppSettings
import app.utils.launchMoviePlayer
import app.utils.openExternalPlayer
import com.velbevel.devplayer.player.StandIn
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubs.server.StandInServer

/** The player settings, the stored external players and the hand-off of a stream to one of them. */
@RunWith(RobolectricTestRunner::class)
class PlayerSelectionActivityTest {
    /**
     * Each test instance gets its own server, which tearDown stops.
     */
    private val server = StandInServer.start()

    @After
    fun tearDown() = server.stop()

    /**
     * Waits until the first row has a view holder and returns its item view, so the list must hold
     * at least one item.
     */
    private fun RecyclerView.row(): View {
        StandIn.waitFor("rows laid out") { findViewHolderForAdapterPosition(0) != null }
        return findViewHolderForAdapterPosition(0)!!.itemView
    }
    /**
     * Takes the second element of getLocationInWindow's output, the y coordinate of the view's top
     * within its window.
     */
    private fun View.windowTop() = IntArray(2).also { getLocationInWindow(it) }[1]

    @Test
    fun chosenExternalPlayerGetsTheMovieUrl() {
        StandIn.login(server)
        // VLC is registered as installed, and the spinner entry is found by its label so the test
        // does not rely on its position.
        shadowOf(StandIn.app.packageManager).installPackage(PackageInfo().apply { packageName = "org.videolan.vlc" })
        val spinner = Robolectric.buildActivity(PlayerSelectionActivity::class.java).setup().get().findViewById<Spinner>(R.id.spinner_movie)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == "VLC Player" })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("org.videolan.vlc", AppSettings.preferences!!.getString("Movie_player_package_name", null))

        val host = StandIn.host()
        // Launching the first movie stream must go through PlayExternalPlayerActivity, which
        // forwards the url to the stored package and then finishes.
        launchMoviePlayer(host, StandIn.streams(server, "get_vod_streams", "movie")[0], "11", "movie")
        val handOff = Robolectric.buildActivity(PlayExternalPlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val view = shadowOf(handOff).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "org.videolan.vlc", view.action to view.`package`)
        // The expected url is built from the logged-in account and the first listed stream as a
        // movie/user/password/file path.
        assertEquals("${server.baseUrl()}movie/demo/secret/2001.mp4", view.dataString)
        assertTrue(handOff.isFinishing)

        openExternalPlayer(host, view.dataString!!, "vlc") // the "play with VLC" menu's hand-off
        val vlc = Robolectric.buildActivity(ExternalPlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("org.videolan.vlc" to view.dataString, shadowOf(vlc).nextStartedActivity.let { it.`package` to it.dataString })
    }

    @Test
    fun playerNotInstalledAsksForTheInstall() {
        // Mx Player's package is never installed here, so the hand-off must start nothing and show
        // an alert dialog.
        val intent = Intent(StandIn.app, PlayExternalPlayerActivity::class.java)
            .putExtra("package_name", "com.mxtech.videoplayer.ad").putExtra("app_name", "Mx Player").putExtra("url", "${server.baseUrl()}movie/demo/secret/2001.mp4")
        val handOff = Robolectric.buildActivity(PlayExternalPlayerActivity::class.java, intent).setup().get()
        assertNull(shadowOf(handOff).nextStartedActivity)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun addAndRemoveAnInstalledPlayer() {
        val app = ApplicationInfo().apply { packageName = "org.example.player"; nonLocalizedLabel = "Example Player" }
        shadowOf(StandIn.app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW).setType("video/*"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = app.packageName; name = "Play"; applicationInfo = app } })
        val installed = Robolectric.buildActivity(ShowExternalPlayerListActivity::class.java).setup().get()
        val list = installed.findViewById<RecyclerView>(R.id.recyclerView)
        StandIn.waitFor("installed players") { (list.adapter?.itemCount ?: 0) > 0 }
        val title = installed.findViewById<View>(R.id.tv_title)
        // Layout guard: the first row's top must sit at or below the bottom edge of the title.
        assertTrue("rows below the title", list.row().windowTop() >= title.windowTop() + title.height)
        list.row().performClick()
        // Confirming adds the player and closes the list screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        assertTrue(installed.isFinishing)

        val added = Robolectric.buildActivity(AddedExternalPlayerActivity::class.java).setup().get()
        // The stored player shows on the added-players screen with both its label and its package
        // name.
        val row = added.findViewById<RecyclerView>(R.id.recyclerView).row()
        assertEquals("Example Player" to "org.example.player",
            row.findViewById<TextView>(R.id.tv_appname).text.toString() to row.findViewById<TextView>(R.id.tv_packagename).text.toString())
        row.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Clicking the row opens a popup, whose listener is called directly with the remove item.
        // The confirm dialog's yes then removes the player, leaving the list empty and the
        // ll_add_player panel visible.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.nav_remove))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        assertTrue(added.externalPlayerDataBase.getAllExternalPlayers().isEmpty())
        assertEquals(View.VISIBLE, added.findViewById<View>(R.id.ll_add_player).visibility)
    }
}
