/*
 * With live_player_name and movie_player_name both set to Default Player, launchLivePlayer and
 * launchMoviePlayer must yield intents for IJKLivePlayerActivity and MyMoviePlayerActivity. Those
 * activities are then built from the intents. The channel part checks the title, the URI built
 * from the server base URL, wrapping to the category's first channel, and stop on pause with
 * replay on resume. The movie part checks fast-forward bursts, a rewind after a burst, and the
 * back key closing the screen.
 */
package com.velbevel.devplayer.player.myplayer.activities

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.utils.launchLivePlayer
import app.utils.launchMoviePlayer
import com.velbevel.devplayer.player.StandIn
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD
import com.velbevel.goiptv.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** The "Default Player" (IJK) screens, started with the launchers' intents, on the stand-in panel. */
@RunWith(RobolectricTestRunner::class)
class IJKLivePlayerActivityTest {
    private val server = StandInServer.start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun defaultPlayersPlayTheChannelAndTheMovie() {
        StandIn.login(server, "live_player_name" to "Default Player", "movie_player_name" to "Default Player")
        val live = StandIn.streams(server, "get_live_streams", "live")
        val host = StandIn.host()
        // live[1] is the category's second and last channel, so a single next press has to wrap
        // around to the first.
        launchLivePlayer(host, live[1], "1", "live")
        val screen = Robolectric.buildActivity(IJKLivePlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val channel = screen.get()
        StandIn.waitFor("channel playing") { channel.findViewById<IJKPlayerVOD>(R.id.video_view).isPlaying }
        assertEquals("2-Stand-in World", channel.findViewById<TextView>(R.id.exo_title).text.toString())
        // The URI the view plays is the server base URL followed by a path that ends in stream id
        // 1002, so the launcher's URL building is checked end to end.
        assertEquals("${server.baseUrl()}demo/secret/1002", channel.findViewById<IJKPlayerVOD>(R.id.video_view).uri.toString())
        val next = channel.findViewById<View>(R.id.exo_next)
        if (channel.findViewById<View>(R.id.controls).visibility == View.GONE) next.performClick() // shows the controls
        next.performClick() // wraps to the category's first channel
        StandIn.waitFor("next channel playing") {
            channel.findViewById<TextView>(R.id.exo_title).text.toString() == "1-Stand-in News" && channel.findViewById<IJKPlayerVOD>(R.id.video_view).isPlaying
        }
        screen.pause() // leaving the screen stops the channel; coming back plays it again
        assertFalse("playing after leaving", channel.findViewById<IJKPlayerVOD>(R.id.video_view).isPlaying)
        screen.resume()
        StandIn.waitFor("channel playing on return") { channel.findViewById<IJKPlayerVOD>(R.id.video_view).isPlaying }

        launchMoviePlayer(host, StandIn.streams(server, "get_vod_streams", "movie")[0], "11", "movie")
        val movie = Robolectric.buildActivity(MyMoviePlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        StandIn.waitFor("movie playing") { movie.findViewById<IJKPlayerVOD>(R.id.video_view).isPlaying }
        assertEquals("Fast Track", movie.findViewById<TextView>(R.id.exo_title).text.toString())
        // Pausing and then seeking to 120000 ms leaves the ffwd clicks as the only thing moving
        // the position.
        val video = movie.findViewById<IJKPlayerVOD>(R.id.video_view).apply { pause(); seekTo(120_000) }
        // Clicks in one burst add up: the assertion below expects three clicks to total 30000 ms,
        // that is 10000 each.
        repeat(3) { movie.findViewById<View>(R.id.exo_ffwd).performClick() }
        // One second of looper time lets the burst settle and its seek be applied before the
        // position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(150_000, video.currentPosition) // +30s at 2:00 lands at 2:30
        // A rew click after the burst has settled starts its own count, so one click takes off a
        // single 10000 ms step: 150000 minus 10000 gives 140000.
        movie.findViewById<View>(R.id.exo_rew).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(140_000, video.currentPosition) // the next burst starts from zero
        repeat(2) { if (!movie.isFinishing) movie.onBackPressed() } // the first press may only hide the controls
        assertTrue(movie.isFinishing)
    }
}
