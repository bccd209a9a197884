/*
 * Drives FilePlayerActivity with the intent DetailActivity starts when the first file of a
 * two-file folder is tapped, so the playlist is a.mp4 then b.mp4. A position is saved on teardown,
 * and on relaunch a dialog asks whether to resume: positive resumes, negative starts over, cancel
 * finishes. The tests also cover wrap-around of previous and next, the aspect-ratio button and its
 * stored value, and moving to b.mp4 at the end with a.mp4's resume row removed. An audio file must
 * show its banner and store its folder without keeping a resume row.
 */
package com.velbevel.ndplayer.player

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.velbevel.goiptv.R
import com.velbevel.ndplayer.activities.MediaIndex
import com.velbevel.ndplayer.models.FileModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prefs.AppPrefs
import storage.DatabaseHelper

/** A local file plays in its folder's playlist and resumes where it was left. */
@RunWith(RobolectricTestRunner::class)
class FilePlayerTest {
    /**
     * Advances the main looper's clock by s seconds; with 0 it runs only what is already due.
     */
    private fun idle(s: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))
    /**
     * The cast fails if the view has no player yet, so callers reach it only after setup has built
     * one.
     */
    private fun player(a: FilePlayerActivity) = a.findViewById<PlayerView>(R.id.playerView).player as SimpleExoPlayer
    private fun title(a: FilePlayerActivity) = a.findViewById<TextView>(R.id.exo_title).text.toString()
    /**
     * Clicks a button on the latest AlertDialog, which in these tests is the resume question.
     */
    private fun answer(button: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()

    /** The player as a tap on the folder's first file starts it. */
    private fun playIntent(): Intent {
        // Each call makes the folder again, so every test starts from the same two videos in this
        // order.
        MediaIndex.make("video" to "Movies/Trip/a.mp4", "video" to "Movies/Trip/b.mp4")
        val detail = MediaIndex.openFolder()
        MediaIndex.rows(detail).getChildAt(0).performClick()
        return shadowOf(detail).nextStartedActivity
    }

    @Test
    fun aVideoResumesWhereItWasLeft() {
        val intent = playIntent()
        val first = Robolectric.buildActivity(FilePlayerActivity::class.java, intent).setup()
        MediaIndex.until { player(first.get()).playbackState == Player.STATE_READY }
        // Two seconds of play pass before the title check and the seeks.
        idle(2)
        assertEquals("a.mp4", title(first.get()))
        // The assertion below allows for two seconds played, two forward steps and one more
        // second, at least 23000 ms in all.
        first.get().findViewById<View>(R.id.exo_ffwdd).performClick()
        first.get().findViewById<View>(R.id.exo_ffwdd).performClick()
        idle(1)
        val left = player(first.get()).currentPosition
        assertTrue(left >= 23000)
        // The position is saved as the screen is torn down; relaunching with the same intent then
        // brings up the resume question.
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(FilePlayerActivity::class.java, intent).setup().get()
        // Positive resumes, so the new position must be no more than 500 ms past where the first
        // screen left off.
        answer(BUTTON_POSITIVE)
        MediaIndex.until { player(again).playbackState == Player.STATE_READY }
        assertTrue(player(again).currentPosition - left in 0..500)
    }

    @Test
    fun playlistWrapsAspectCyclesResumeAnswersAndEnd() {
        val intent = playIntent()
        val screen = Robolectric.buildActivity(FilePlayerActivity::class.java, intent).setup()
        val a = screen.get()
        // prev on the first file wraps to the last one, b.mp4; next from there wraps back to
        // a.mp4.
        a.findViewById<View>(R.id.exo_prevv).performClick()
        assertEquals("b.mp4", title(a))
        a.findViewById<View>(R.id.exo_nextt).performClick()
        assertEquals("a.mp4", title(a))
        a.findViewById<View>(R.id.btn_aspect_ratio).performClick()
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, a.findViewById<PlayerView>(R.id.playerView).resizeMode)
        assertEquals(a.getString(R.string.exo_zoom), a.findViewById<TextView>(R.id.app_aspect_ratio_text).text)
        // One click stores 4 under aspectratio, alongside the zoom mode the view now uses.
        assertEquals(4, AppPrefs.prefs!!.getInt("aspectratio", 0))
        // Five seconds of playback before leaving leave a saved position for the next launch to
        // ask about.
        idle(5)
        screen.pause().stop().destroy()

        val over = Robolectric.buildActivity(FilePlayerActivity::class.java, intent).setup()
        // Negative means start over, so the position must stay under 500 ms.
        answer(BUTTON_NEGATIVE)
        idle()
        assertTrue(player(over.get()).currentPosition < 500)
        over.pause().stop().destroy()
        val closed = Robolectric.buildActivity(FilePlayerActivity::class.java, intent).setup().get()
        // Cancelling the resume dialog without pressing either button must finish the screen.
        ShadowDialog.getLatestDialog().cancel()
        idle()
        assertTrue(closed.isFinishing)

        val end = Robolectric.buildActivity(FilePlayerActivity::class.java, intent).setup().get()
        answer(BUTTON_POSITIVE)
        MediaIndex.until { player(end).playbackState == Player.STATE_READY }
        // 61 seconds of looper time is enough, as the test expects, to pass the end of a.mp4, so
        // the playlist moves on to b.mp4.
        idle(61)
        assertEquals("b.mp4", title(end))
        // Reaching the end of a.mp4 removes its resume row, so DatabaseHelper has no entry for the
        // model's id.
        assertFalse(DatabaseHelper(end).hasEntry(intent.getParcelableExtra<FileModel>("model")!!.id))
    }

    @Test
    fun aVideoPlayedToItsEndKeepsNoResumeRow() {
        // The same end-of-file rule is checked on a first play, with no earlier resume row and no
        // dialog.
        val intent = playIntent()
        val a = Robolectric.buildActivity(FilePlayerActivity::class.java, intent).setup().get()
        MediaIndex.until { player(a).playbackState == Player.STATE_READY }
        idle(61)
        assertEquals("b.mp4", title(a))
        assertFalse(DatabaseHelper(a).hasEntry(intent.getParcelableExtra<FileModel>("model")!!.id))
    }

    @Test
    fun audioPlaysWithItsBannerAndKeepsNoResumeRow() {
        val files = MediaIndex.make("audio" to "Music/c.mp3")
        val detail = MediaIndex.openFolder("type_audio")
        MediaIndex.rows(detail).getChildAt(0).performClick()
        val screen = Robolectric.buildActivity(FilePlayerActivity::class.java, shadowOf(detail).nextStartedActivity).setup()
        MediaIndex.until { player(screen.get()).playbackState == Player.STATE_READY }
        // Audio playback must make rl_ads visible.
        assertEquals(View.VISIBLE, screen.get().findViewById<View>(R.id.rl_ads).visibility)
        assertEquals(files[0].parent, AppPrefs.prefs!!.getString("lastplayaudiofolder", null))
        screen.pause().stop().destroy()
        // No resume row is kept for the audio file; hasEntry is checked with id 1.
        assertFalse(DatabaseHelper(detail).hasEntry("1"))
    }
}
