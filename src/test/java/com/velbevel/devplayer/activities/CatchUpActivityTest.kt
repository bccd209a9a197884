/*
 * Exercises CatchUpActivity, the catch-up grid in StreamFragmentActivity and StreamPlayerActivity
 * under Robolectric against a StandInServer. Each test first logs in with StandIn.login so the
 * screens read the server's listings. The first test follows a tapped archive row into the player:
 * it checks the URL, fetches it and waits for playback. The others cover a channel with no
 * archive, a missing channel, and the grid's filtering of archive channels by guide id.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui2.StreamFragment
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.player.StandIn
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.goiptv.R
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** A channel's archive listing; a programme picked goes to the player as a timeshift URL. */
@RunWith(RobolectricTestRunner::class)
class CatchUpActivityTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own server, which tearDown
     * stops afterwards.
     */
    private val server = StandInServer.start()

    @After
    fun tearDown() = server.stop()

    /**
     * The channel arrives as the "stream_id" extra, and setup() runs the lifecycle through resume
     * so the listing request starts at once.
     */
    private fun open(streamId: String) =
        Robolectric.buildActivity(CatchUpActivity::class.java, Intent().putExtra("stream_id", streamId)).setup().get()

    @Test
    fun archivedProgrammePlaysFromItsTimeshiftUrl() {
        StandIn.login(server)
        val catchUp = open("1001")
        val list = catchUp.findViewById<RecyclerView>(R.id.recyclerView)
        // The listing fills asynchronously, so the test waits for a non-empty adapter before
        // touching the rows.
        StandIn.waitFor("listing") { (list.adapter?.itemCount ?: 0) > 0 }
        // Robolectric runs no layout pass by itself, so findViewHolderForAdapterPosition would
        // return null until the list is measured and laid out at a phone-sized 1080x1920.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val next = shadowOf(catchUp).nextStartedActivity
        assertEquals(StreamPlayerActivity::class.java.name, next.component?.className)
        val url = next.getStringExtra("url")!!
        // The URL must be the server base, then timeshift, the login's user and password, the 60
        // segment, a start stamp shaped yyyy-MM-dd:HH-00 with minutes always 00, and finally the
        // stream id with .ts.
        assertTrue(url, Regex("${server.baseUrl()}timeshift/demo/secret/60/\\d{4}-\\d\\d-\\d\\d:\\d\\d-00/1001\\.ts").matches(url))
        // The server must actually answer the built URL, so a wrong path shape fails here as well
        // as in the regex.
        assertEquals(200, (URL(url).openConnection() as HttpURLConnection).responseCode)
        val view = Robolectric.buildActivity(StreamPlayerActivity::class.java, next).setup().get().findViewById<PlayerView>(R.id.playerView)
        // The ExoPlayer behind the PlayerView reaching STATE_READY shows that the timeshift stream
        // loads, not just that the intent was built.
        StandIn.waitFor("timeshift ready") { view.player?.playbackState == Player.STATE_READY }
    }

    @Test
    fun noArchiveShowsNoDataAndNoChannelCloses() {
        StandIn.login(server)
        val noArchive = open("1002")
        // Channel 1002 returns an empty listing, which must turn the noDataFound view visible
        // rather than leave an empty list.
        StandIn.waitFor("no data") { noArchive.findViewById<View>(R.id.noDataFound).visibility == View.VISIBLE }
        // An empty stream_id makes the screen finish during setup.
        assertTrue(open("").isFinishing)
    }

    @Test
    fun catchUpGridLeavesOutArchiveChannelsWithoutAGuideChannel() {
        StandIn.login(server)
        // Clearing the guide id of channel 1003 on the server and re-reading the live streams into
        // the local tables gives the grid one archive channel without a guide channel.
        server.set("live", "1003", "epg_channel_id", "")
        StandIn.streams(server, "get_live_streams", "live")
        // Category -1 with type tv_archive is the "All" archive grid; only one channel may remain
        // in it, so 1003 must be dropped.
        val all = CategoryModel().apply { category_id = "-1"; category_type = "tv_archive"; category_name = "All" }
        val grid = Robolectric.buildActivity(StreamFragmentActivity::class.java, Intent().putExtra("model", all)).setup().get()
            .supportFragmentManager.findFragmentById(R.id.container) as StreamFragment
        StandIn.waitFor("catch-up grid") { (grid.streamAdapter?.items?.size ?: 0) > 0 }
        assertEquals(listOf("Stand-in News"), grid.streamAdapter!!.items.map { it.name })
    }
}
