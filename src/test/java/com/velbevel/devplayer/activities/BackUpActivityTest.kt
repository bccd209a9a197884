/*
 * Exercises backup and restore through the document picker. One document URI is backed by an
 * in-memory stream registered with the shadow content resolver, and the positive button's picker
 * request is answered with that URI. Rows from the three tables the backup repository owns are
 * read before backing up and again after restoring into emptied tables, and must match. The themes
 * setting must return to its backed-up value. Two more tests feed a file without the users table
 * and a file that is not a backup.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.prefs.AppSettings
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer

/** A backup written to the picked document and restored from it (the profile list's restore row) into emptied tables gives the same rows. */
@RunWith(RobolectricTestRunner::class)
class BackUpActivityTest {
    private val document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Abackup.dev")
    /**
     * A getter, so each use reaches the resolver of the application currently running.
     */
    private val resolver get() = shadowOf(RuntimeEnvironment.getApplication().contentResolver)

    private val server = StandInServer.start()

    @After
    fun stop() = server.stop()

    private fun open(intent: Intent) = Robolectric.buildActivity(BackUpActivity::class.java, intent).setup().get()

    /**
     * Clicks the button, takes the intent the screen started for a result and answers it with
     * RESULT_OK and the document URI. The intent is returned so callers can check whether it asked
     * to create or to open a document.
     */
    private fun pick(screen: BackUpActivity): Intent {
        screen.findViewById<Button>(R.id.btn_positive).performClick()
        val asked = shadowOf(screen).nextStartedActivityForResult.intent
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, Intent().setData(document))
        return asked
    }

    /**
     * Reaches the restore screen the way a user does, from the profile list; the restore row must
     * be visible before it is clicked.
     */
    private fun fromProfileList(): BackUpActivity {
        val list = Robolectric.buildActivity(MultiUserActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.findViewById<View>(R.id.ll_restore_backup)
        assertTrue(row.isShown)
        row.performClick()
        return open(shadowOf(list).nextStartedActivity)
    }

    /**
     * Pairs each database with the one table of it that the comparison reads.
     */
    private fun tables(screen: BackUpActivity) = screen.viewModel.backUpRepository.run {
        listOf(multiUserDatabase to "multi_users", streamDatabase to "table_favorite", parentalControlDatabase to "table_parental_control")
    }

    /**
     * One list per table, each row as strings from column 1 on, with nulls as empty strings.
     * Column 0 is left out, so restored rows compare equal whatever they hold there.
     */
    private fun rows(screen: BackUpActivity) = tables(screen).map { (db, table) ->
        db.readableDatabase.rawQuery("SELECT * FROM $table", null).use { c ->
            generateSequence { if (c.moveToNext()) (1 until c.columnCount).map { c.getString(it) ?: "" } else null }.toList()
        }
    }

    @Test
    fun backupRestoredIntoEmptiedTablesGivesTheSameRows() {
        // The bytes the backup writes land in this stream and are later replayed as the restore's
        // input.
        val file = ByteArrayOutputStream().also { resolver.registerOutputStream(document, it) }
        val asked = drawerRow(server, R.string.back_up)
        // The drawer row must start BackUpActivity with the action "BackUp".
        assertEquals(BackUpActivity::class.java.name to "BackUp", asked.component?.className to asked.action)
        val backup = open(asked)
        backup.viewModel.backUpRepository.run {
            // After these inserts each of the three tables must hold exactly one row, as the size
            // check below requires.
            streamDatabase.addStreams(arrayListOf(StreamDataModel().apply { streamId = "5"; streamType = "movie"; name = "Film" }), "favourite")
            parentalControlDatabase.insertEntry(CategoryModel().apply { category_id = "7"; category_type = "series"; category_name = "Kids" }, false)
        }
        // themes is 3 when backed up and 4 before restoring, so reading 3 afterwards shows the
        // settings came back from the file.
        AppSettings.editor!!.putInt("themes", 3).commit()
        val saved = rows(backup)
        assertEquals(listOf(1, 1, 1), saved.map { it.size })
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick(backup).action)
        waitUntil { backup.viewModel.resultState.value != null }
        assertEquals(null, backup.viewModel.resultState.value!!.error)

        // Empties all three tables, so any row found after the restore came from the file.
        tables(backup).forEach { (db, table) -> db.writableDatabase.delete(table, null, null) }
        AppSettings.editor!!.putInt("themes", 4).commit()
        resolver.registerInputStream(document, ByteArrayInputStream(file.toByteArray()))
        val restore = fromProfileList()
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick(restore).action)
        waitUntil { restore.viewModel.resultState.value != null }
        assertEquals(saved, rows(restore))
        assertEquals(3, AppSettings.preferences!!.getInt("themes", 0))
    }

    @Test
    fun restoreWithoutTheBackupsUsersRestoresNothing() {
        // The text has a favourite and settings but no multi_users entry. Every table must stay
        // empty, and themes must stay unset so the default 4 is read.
        val text = """x{"table_favorite":[{"stream_id":"9","stream_type":"movie","name":"X"}],"settings":{"themes":2}}"""
        resolver.registerInputStream(document, ByteArrayInputStream(text.toByteArray()))
        // Opened directly with the action "restore", without going through the profile list.
        val restore = open(Intent("restore"))
        pick(restore)
        waitUntil { restore.viewModel.resultState.value != null }
        assertEquals(listOf(emptyList<List<String>>(), emptyList(), emptyList()), rows(restore))
        assertEquals(4, AppSettings.preferences!!.getInt("themes", 4))
    }

    @Test
    fun aFileThatIsNotABackupIsNotRestored() {
        resolver.registerInputStream(document, ByteArrayInputStream("not a backup".toByteArray()))
        val restore = fromProfileList()
        pick(restore)
        // A file that is not a backup must end in the unable_to_restore toast.
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(restore.getString(R.string.unable_to_restore), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.text).text.toString())
    }
}
