/*
 * Checks that VIEW and SEND intents carrying video resolve to ExternalVideoPlayerActivity and no
 * other activity. The activity plays a local file, shows the file name as its title, and follows
 * pause and resume through playWhenReady. An intent with data but no MIME type makes it finish
 * during setup. Without the storage permission it asks first and starts playback from
 * onRequestPermissionsResult.
 */
package com.velbevel.devplayer.player

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.velbevel.goiptv.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** "Open with": another app's video intent (a file, an http link, a share) resolves to the app's player, which plays it. */
@RunWith(RobolectricTestRunner::class)
class ExternalVideoPlayerActivityTest {
    @Test
    fun openWithPlaysTheVideoAndRefusesAnUntypedOne() {
        // Granting READ_EXTERNAL_STORAGE up front keeps the first test from stopping at a
        // permission request; the second test leaves it ungranted to cover that path.
        shadowOf(StandIn.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The file's content is only zero bytes written to the cache dir; its name, clip.mp4, is
        // what the title assertion compares against.
        val clip = File(StandIn.app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(188)) }
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(clip), "video/*")
        val link = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://media.test/clip.mp4"), "video/mp4")
        val shared = Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(clip))
        // single() throws if any other activity also matches, so each of the three intents must
        // resolve to exactly one target, the player.
        for (intent in listOf(view, link, shared)) assertEquals(ExternalVideoPlayerActivity::class.java.name,
            StandIn.app.packageManager.queryIntentActivities(intent, 0).single().activityInfo.name)
        val screen = Robolectric.buildActivity(ExternalVideoPlayerActivity::class.java, view).setup()
        val player = screen.get()
        val playerView = player.findViewById<PlayerView>(R.id.playerView)
        // Playback reaches READY only after asynchronous preparation, so the state is checked
        // through StandIn.waitFor rather than right after setup.
        StandIn.waitFor("ready") { playerView.player?.playbackState == Player.STATE_READY }
        assertEquals("clip.mp4", player.findViewById<TextView>(R.id.exo_title).text.toString())
        assertTrue(playerView.player!!.playWhenReady)
        screen.pause() // leaving the screen holds playback; coming back resumes it
        assertFalse("playing after leaving", playerView.player!!.playWhenReady)
        screen.resume()
        assertTrue("held after return", playerView.player!!.playWhenReady)

        // This constructor sets only the data URI and leaves the type null; the activity is
        // expected to finish during setup instead of playing it.
        val untyped = Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))
        assertTrue(Robolectric.buildActivity(ExternalVideoPlayerActivity::class.java, untyped).setup().get().isFinishing)
    }

    @Test
    fun aFileOpenedBeforeTheStoragePermissionPlaysOnceItIsGranted() {
        val clip = File(StandIn.app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(188)) }
        val player = Robolectric.buildActivity(ExternalVideoPlayerActivity::class.java,
            Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(clip), "video/*")).setup().get()
        // lastRequestedPermission holds the code and permissions the activity asked for during
        // setup; the same code is passed back so the activity treats the result as its own
        // request.
        val asked = shadowOf(player).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // The grant comes before the callback, so any permission check made inside
        // onRequestPermissionsResult already sees it as granted.
        shadowOf(StandIn.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        player.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val playerView = player.findViewById<PlayerView>(R.id.playerView)
        StandIn.waitFor("ready") { playerView.player?.playbackState == Player.STATE_READY }
    }
}
