/*
 * Checks that playStreamWithCast starts nothing under the current settings. It then calls
 * CastLauncher.castStream directly with a fresh CastSession and waits until its remote media
 * client holds media info. The content id that was loaded must be the server's movie or live URL,
 * built from the logged-in account and the stream id. A second test shows two progress dialogs in
 * a row and checks that none is still showing after one dismissal.
 */
package app.utils

import com.google.android.gms.cast.framework.CastSession
import com.velbevel.devplayer.player.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** Behind the isOfficialApp gate, a connected (stand-in) cast session loads a movie and a live channel. */
@RunWith(RobolectricTestRunner::class)
class CastLauncherTest {
    private val server = StandInServer.start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun movieAndChannelLoadTheirUrlsOnTheCastDevice() {
        StandIn.login(server)
        val vod = StandIn.streams(server, "get_vod_streams", "movie")[0]
        val host = StandIn.host()
        playStreamWithCast(host, vod, "11", "movie") // the isOfficialApp gate holds: nothing plays
        assertNull(shadowOf(host).nextStartedActivity)
        val movie = CastSession()
        CastLauncher.castStream(StandIn.app, movie, vod)
        StandIn.waitFor("movie cast") { movie.remoteMediaClient.mediaInfo != null }
        assertEquals("${server.baseUrl()}movie/demo/secret/2001.mp4", movie.remoteMediaClient.mediaInfo.contentId)

        val live = CastSession()
        CastLauncher.castStream(StandIn.app, live, StandIn.streams(server, "get_live_streams", "live")[0])
        StandIn.waitFor("channel cast") { live.remoteMediaClient.mediaInfo != null }
        assertEquals("${server.baseUrl()}live/demo/secret/1001.m3u8", live.remoteMediaClient.mediaInfo.contentId)
    }

    @Test
    fun aSecondProgressDialogLeavesNoEarlierOneShowing() {
        val host = StandIn.host()
        // dismissProgress runs only once, so the first dialog must already be gone once the second
        // replaces it.
        ProgressDialog.showProgress(host)
        ProgressDialog.showProgress(host)
        ProgressDialog.dismissProgress()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }
}
