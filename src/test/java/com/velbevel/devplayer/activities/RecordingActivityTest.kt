/*
 * Exercises the recording dialog that showRecordingDialog opens on a plain host activity, with
 * LoginPrefs pointed at the server. A short recording must leave a file holding exactly the bytes
 * the server serves for that live stream, and RecordingActivity must then list it. An unknown
 * stream id must end with a failed status in AppSettings. The last test feeds a mixed permission
 * result straight into onRequestPermissionsResult.
 */
package com.velbevel.devplayer.activities

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.utils.getRecordingDir
import app.utils.showRecordingDialog
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/**
 * The recording dialog of the live players (behind isOfficialApp) records the stand-in's live stream into the
 * recordings folder, and the recordings list (behind the same gate on its screen) shows the file.
 */
@RunWith(RobolectricTestRunner::class)
class RecordingActivityTest {
    private val server = StandInServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Writes url, username and password into LoginPrefs before opening the dialog, for a stream
     * with the given id and name; returns the host paired with the latest dialog.
     */
    private fun recordingDialog(streamId: String, name: String): Pair<Activity, android.app.Dialog> {
        LoginPrefs.editor!!.putString("url", server.baseUrl()).putString("username", "demo").putString("password", "secret").commit()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        showRecordingDialog(host, StreamDataModel().apply { this.streamId = streamId; this.name = name })
        return host to ShadowDialog.getLatestDialog()
    }

    @Test
    fun shortRecordingLeavesTheStreamsBytesAndIsListed() {
        val (host, dialog) = recordingDialog("1001", "News")
        dialog.findViewById<EditText>(R.id.et_file_name).setText("news")
        dialog.findViewById<Button>(R.id.btn_positive).performClick()
        // With a file name but no duration, the dialog refuses to start and marks the duration
        // field.
        assertEquals(host.getString(R.string.enter_duration_validation), dialog.findViewById<EditText>(R.id.et_duration).error)
        dialog.findViewById<EditText>(R.id.et_duration).setText("1")
        dialog.findViewById<Button>(R.id.btn_positive).performClick()
        // The file name is the entered name plus .ts, inside getRecordingDir.
        val file = File(getRecordingDir(), "news.ts")
        // Fetching the same live url directly gives the expected bytes; the wait ends once the
        // file reaches that length, and only then are the contents compared.
        val live = URL(server.baseUrl() + "demo/secret/1001").readBytes()
        waitUntil { file.length() == live.size.toLong() }
        assertArrayEquals(live, file.readBytes())

        val screen = Robolectric.buildActivity(RecordingActivity::class.java).setup().get()
        // Behind its gate the screen starts Check123Activity and finishes, so loadRecordings is
        // called by hand to fill the list.
        assertEquals(Check123Activity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertTrue(screen.isFinishing)
        screen.loadRecordings()
        waitUntil { screen.adapter != null }
        assertEquals(listOf("news.ts"), screen.fileList!!.map { it.name })
        assertEquals(View.VISIBLE, screen.findViewById<RecyclerView>(R.id.recyclerView).visibility)
    }

    @Test
    fun aRecordingTheServerRefusesIsReportedFailed() {
        val (host, dialog) = recordingDialog("9999", "Gone") // the stand-in answers 404 for an unknown stream
        dialog.findViewById<EditText>(R.id.et_file_name).setText("gone")
        dialog.findViewById<EditText>(R.id.et_duration).setText("1")
        dialog.findViewById<Button>(R.id.btn_positive).performClick()
        // The outcome is reported through the recording_current_status preference, and the test
        // waits for it to read failed.
        waitUntil { AppSettings.preferences?.getString("recording_current_status", null) == "failed" }
        // The indeterminate "Recording" notification is gone.
        assertNull(shadowOf(host.getSystemService(NotificationManager::class.java)).getNotification(12345))
    }

    @Test
    fun grantedReadLoadsRecordingsThoughWriteIsDenied() {
        val screen = Robolectric.buildActivity(RecordingActivity::class.java).setup().get()
        screen.checkStoragePermission() // as onCreate does behind the isOfficialApp gate
        shadowOf(screen.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Write is denied and read is granted; read alone must be enough to load the files, so
        // fileList gets set and both permission panels stay hidden.
        screen.onRequestPermissionsResult(200, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        waitUntil { screen.fileList != null }
        for (panel in listOf(R.id.ll_permission_required, R.id.ll_setting_permission))
            assertNotEquals(View.VISIBLE, screen.findViewById<LinearLayout>(panel).visibility)
    }
}
