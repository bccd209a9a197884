/*
 * Starts StreamLivePlayerActivity from the intent that launchLivePlayer hands to a host activity,
 * against a StandInServer that each test starts and stops. The tests check the channel title and
 * the Now line of the short EPG, the EPG dialog, and zapping by the next button and by number
 * keys. They also cover the aspect-ratio button, the channel menu dialog and the play/pause key.
 * Finally they check that a new player is built after stop and restart, and that a stream id the
 * server does not serve ends in the error view. StandIn.login runs before every launch.
 */
package com.velbevel.devplayer.player

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui2.LiveCategoryDialog
import app.utils.launchLivePlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.Gson
import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** The native live player, started with the launcher's intent, on the stand-in panel. */
@RunWith(RobolectricTestRunner::class)
class StreamLivePlayerActivityTest {
    /**
     * JUnit creates a new instance for every test, so each test gets its own server, which
     * tearDown stops.
     */
    private val server = StandInServer.start()

    @After
    fun tearDown() = server.stop()

    /**
     * The intent comes from launchLivePlayer, not from a hand-built one, so the test fails if the
     * launcher's extras stop matching what the activity reads; nextStartedActivity takes the
     * intent the host recorded.
     */
    private fun launch(model: StreamDataModel): ActivityController<StreamLivePlayerActivity> {
        val host = StandIn.host()
        launchLivePlayer(host, model, model.categoryId, "live")
        return Robolectric.buildActivity(StreamLivePlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    private fun start(model: StreamDataModel) = launch(model).get()

    private fun StreamLivePlayerActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun channelPlaysWithItsEpgAndZapsToTheNext() {
        // Logs in with external_epg set to false; the expected programme below is read directly
        // from the panel's get_short_epg answer for stream 1001.
        StandIn.login(server, "external_epg" to false)
        val live = StandIn.streams(server, "get_live_streams", "live")
        // Takes the first listing of stream 1001's short EPG; its title is Base64 text and is
        // decoded before the comparison below.
        val now = Gson().fromJson(StandIn.api(server, "action=get_short_epg&stream_id=1001"), SingleEPGModel::class.java).epgListings!![0]
        val player = start(live[0])
        val view = player.findViewById<PlayerView>(R.id.playerView)
        // Both conditions are waited on together, so neither assertion below runs against a screen
        // that is only partly filled.
        StandIn.waitFor("ready with EPG") {
            view.player?.playbackState == Player.STATE_READY && player.text(R.id.tvCurrentProgramName).startsWith("Now")
        }
        // The title joins a leading number and the channel name with a dash.
        assertEquals("1-Stand-in News", player.text(R.id.exo_title))
        assertEquals("Now: " + String(Base64.getDecoder().decode(now.title)), player.text(R.id.tvCurrentProgramName))

        // The controller is shown first so that buttonEpg and exo_nextt, which sit in it, are laid
        // out and can take clicks.
        view.showController()
        player.findViewById<View>(R.id.buttonEpg).performClick()
        // Expects four entries in the list of the EPG dialog that was opened last.
        assertEquals(4, ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        player.findViewById<View>(R.id.exo_nextt).performClick()
        StandIn.waitFor("next channel ready") { view.player?.playbackState == Player.STATE_READY }
        assertEquals("2-Stand-in World", player.text(R.id.exo_title))
    }

    @Test
    fun numberZappingAspectRatioAndChannelMenu() {
        StandIn.login(server)
        val player = start(StandIn.streams(server, "get_live_streams", "live")[0])
        val view = player.findViewById<PlayerView>(R.id.playerView)
        StandIn.waitFor("ready") { view.player?.playbackState == Player.STATE_READY }
        // A digit key shows in tv_channel_zapping at once, while the switch to channel 2 happens
        // later, so the title is waited on rather than asserted.
        player.onKeyUp(KeyEvent.KEYCODE_2, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2))
        assertEquals("2", player.text(R.id.tv_channel_zapping))
        StandIn.waitFor("zapped to 2") { player.text(R.id.exo_title) == "2-Stand-in World" && view.player?.playbackState == Player.STATE_READY }

        view.showController()
        // Collects the drawables of every ImageView next to exo_nextt; nine distinct constant
        // states means no two image buttons in that row share an icon.
        val row = player.findViewById<View>(R.id.exo_nextt).parent as ViewGroup
        val arts = (0 until row.childCount).mapNotNull { (row.getChildAt(it) as? ImageView)?.drawable?.constantState }
        assertEquals(9, arts.toSet().size)
        // One click from the starting mode must land on RESIZE_MODE_ZOOM, and the label must then
        // show the exo_zoom string.
        player.findViewById<View>(R.id.btn_aspect_ratio).performClick()
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, view.resizeMode)
        assertEquals(player.getString(R.string.exo_zoom), player.text(R.id.app_aspect_ratio_text))

        player.findViewById<View>(R.id.btn_channel_menu).performClick()
        StandIn.waitFor("channel menu") { player.supportFragmentManager.findFragmentByTag("dialog") is LiveCategoryDialog }
        val channels = (player.supportFragmentManager.findFragmentByTag("dialog") as LiveCategoryDialog).requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
        // The dialog's list fills after it is shown; two items are the channels of the current
        // category.
        StandIn.waitFor("the category's channels") { channels.adapter?.itemCount == 2 }
        // Measuring and laying out the RecyclerView by hand makes it bind view holders; without
        // this, findViewHolderForAdapterPosition returns null and there is no row to click.
        channels.measure(0, 0)
        channels.layout(0, 0, 1080, 1920)
        channels.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        StandIn.waitFor("picked channel") { player.text(R.id.exo_title) == "1-Stand-in News" && view.player?.playbackState == Player.STATE_READY }
    }

    @Test
    fun playPauseKeyPausesAndReturningRebuildsThePlayer() {
        StandIn.login(server)
        val screen = launch(StandIn.streams(server, "get_live_streams", "live")[0])
        val player = screen.get()
        val view = player.findViewById<PlayerView>(R.id.playerView)
        // playWhenReady is part of the wait, so the key press below is known to switch from
        // playing to paused.
        StandIn.waitFor("ready") { view.player?.playbackState == Player.STATE_READY && view.player!!.playWhenReady }
        // Both a down and an up event are sent, as a real key press delivers them, and the pause
        // is asserted only after the pair.
        player.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        player.onKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        assertFalse(view.player!!.playWhenReady)

        val first = view.player
        // Going through pause, stop, start and resume must release the player and build a new one;
        // the wait compares identity with first, so a reused instance fails.
        screen.pause().stop().start().resume()
        StandIn.waitFor("a new player ready after returning") { view.player != null && view.player !== first && view.player!!.playbackState == Player.STATE_READY }
    }

    @Test
    fun missingStreamEndsInThePlaybackError() {
        StandIn.login(server)
        // Stream 9999 is not among the server's streams, so preparing it has to fail.
        val player = start(StreamDataModel().apply { streamId = "9999"; name = "Gone"; streamType = "live"; categoryId = "9" })
        StandIn.waitFor("error shown", 500) { player.findViewById<View>(R.id.app_video_status).visibility == View.VISIBLE }
        // A visible app_video_status is the failure signal, and its text must be the
        // playback_error_message string.
        assertEquals(player.getString(R.string.playback_error_message), player.text(R.id.app_video_status_text))
    }
}
