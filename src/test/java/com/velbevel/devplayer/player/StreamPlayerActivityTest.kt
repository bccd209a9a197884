/*
 * Exercises StreamPlayerActivity for movies and series, using intents from launchMoviePlayer and
 * launchSeriesPlayer captured through one host per test. Leaving a movie must write its position
 * to the recent-watch database, and a relaunch must seek back to it. One fast-forward press must
 * move exactly one step. With resumeEnable, a saved position brings up a dialog whose negative
 * button starts over. At an episode's end, AutoPlayDialog offers the next episode, and both the
 * series and the episode must be recorded.
 */
package com.velbevel.devplayer.player

import android.os.Looper
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import app.ui2.AutoPlayDialog
import app.utils.launchMoviePlayer
import app.utils.launchSeriesPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** The native VOD/series player on the stand-in panel. */
@RunWith(RobolectricTestRunner::class)
class StreamPlayerActivityTest {
    private val server = StandInServer.start()

    @After
    fun tearDown() = server.stop()

    /**
     * Lazy, so StandIn.host first runs inside the test body; every launch in a test goes through
     * this one host, whose queue of started intents started() reads.
     */
    private val host by lazy { StandIn.host() }

    private fun started() = shadowOf(host).nextStartedActivity

    /**
     * Waits until the PlayerView's player is READY and returns it as SimpleExoPlayer, so tests can
     * read positions and seek.
     */
    private fun ready(player: StreamPlayerActivity): SimpleExoPlayer {
        val view = player.findViewById<PlayerView>(R.id.playerView)
        StandIn.waitFor("ready") { view.player?.playbackState == Player.STATE_READY }
        return view.player as SimpleExoPlayer
    }

    @Test
    fun movieWritesItsPositionOnExitAndResumesThere() {
        StandIn.login(server)
        val vod = StandIn.streams(server, "get_vod_streams", "movie")
        launchMoviePlayer(host, vod[0], "11", "movie")
        val intent = started()
        val first = Robolectric.buildActivity(StreamPlayerActivity::class.java, intent).setup()
        ready(first.get())
        // Advancing the main looper by 60 seconds lets playback run a minute of clock time, so the
        // saved position must be at least 60000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        // The position is written as the screen goes through pause, stop and destroy; the wait
        // below allows the write to land after that.
        first.pause().stop().destroy()
        val recent = StandIn.component.recentWatchDatabaseProvider.get()
        StandIn.waitFor("position written") { recent.getRecentWatches("movie").isNotEmpty() }
        // watchtime is stored as a string of milliseconds and parsed here; 60 s of playback gives
        // at least 60000.
        val saved = recent.getRecentWatches("movie")[0].watchtime!!.toLong()
        assertTrue("saved $saved", saved >= 60000)

        // The relaunch reuses the same intent, so it must find the saved row and seek to it
        // without being told the position.
        val second = ready(Robolectric.buildActivity(StreamPlayerActivity::class.java, intent).setup().get())
        // A fresh start would sit near zero, so reaching the saved position proves the resume seek
        // happened.
        StandIn.waitFor("resumed") { second.currentPosition >= saved }
    }

    @Test
    fun oneFastForwardKeyPressSeeksOneStep() {
        StandIn.login(server)
        launchMoviePlayer(host, StandIn.streams(server, "get_vod_streams", "movie")[0], "11", "movie")
        val player = Robolectric.buildActivity(StreamPlayerActivity::class.java, started()).setup().get()
        // Pausing before the seek to 120000 ms keeps playback from moving the position, so only
        // the key press changes it.
        val exo = ready(player).apply { playWhenReady = false; seekTo(120_000) }
        player.findViewById<PlayerView>(R.id.playerView).showController()
        // DOWN and UP together count as one press; a step taken on each event would give 140000
        // instead of 130000.
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD))
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD))
        // One second of looper time lets the seek be applied before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(130_000, exo.currentPosition) // one 10 s step
    }

    @Test
    fun resumeSettingAsksAndStartOverPlaysFromTheStart() {
        StandIn.login(server, "resumeEnable" to true)
        val vod = StandIn.streams(server, "get_vod_streams", "movie")
        // A recent-watch row at 600000 ms is seeded, so that with resumeEnable true the player has
        // a position to offer.
        StandIn.component.recentWatchDatabaseProvider.get().addRecentWatch(vod[1].apply { watchtime = "600000" })
        launchMoviePlayer(host, vod[1], "11", "movie")
        val player = Robolectric.buildActivity(StreamPlayerActivity::class.java, started()).setup().get()
        // Pressing the negative button means start over, so the ready position must be below the
        // saved 600000.
        StandIn.waitFor("asked") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(ready(player).currentPosition < 600000)
    }

    @Test
    fun episodeEndOffersTheNextEpisode() {
        StandIn.login(server)
        // Two season-1 episodes with ids 4001 and 4002; their order in the list decides which one
        // is next.
        val episodes = arrayListOf("4001" to "The Storm", "4002" to "The Search").map { (id, name) ->
            EpisodeSeasonModel().apply { this.id = id.toInt(); title = name; containerExtension = "mp4"; season = 1 }
        }
        launchSeriesPlayer(host, episodes[0], ArrayList(episodes),
            StreamDataModel().apply { seriesId = "3001"; name = "Harbour Lights"; streamType = "series" })
        val screen = Robolectric.buildActivity(StreamPlayerActivity::class.java, started()).setup()
        val player = screen.get()
        ready(player)
        // 2700 seconds of looper time is advanced so that playback passes the first episode's end
        // and the auto-play offer appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2700))
        StandIn.waitFor("auto play offered") { player.supportFragmentManager.findFragmentByTag("dialog") is AutoPlayDialog }
        val dialog = player.supportFragmentManager.findFragmentByTag("dialog") as AutoPlayDialog
        // The offered title is the episode that follows the launched one in the list passed to
        // launchSeriesPlayer.
        assertEquals("The Search", dialog.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        // With no tap, the countdown alone must switch to The Search; 500 is passed to waitFor for
        // this longer wait.
        StandIn.waitFor("next episode plays when the countdown ends", 500) {
            player.findViewById<TextView>(R.id.exo_title).text.toString() == "The Search" &&
                player.findViewById<PlayerView>(R.id.playerView).player?.playbackState == Player.STATE_READY
        }
        screen.pause().stop().destroy()
        val recent = StandIn.component.recentWatchDatabaseProvider.get()
        // After teardown, both a series row and a row for the first episode, id 4001, must exist.
        StandIn.waitFor("series and episode written") { recent.getRecentWatches("series").isNotEmpty() && recent.hasEpisodeWatch(4001) }
    }
}
