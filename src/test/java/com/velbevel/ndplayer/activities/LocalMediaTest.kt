/*
 * Covers local media. MediaIndex.make creates files by type and relative path and returns them,
 * and its helpers open MainActivity and DetailActivity and find rows. The tests check the folder
 * list reached from WelcomeActivity with its counts, and the folder sort, grid view and
 * last-played highlight taken from AppPrefs. They also walk the storage permission flow through
 * rationale, settings and the rate-us dialog. Inside a folder they check file sort, delete,
 * search, share and the grid toggle.
 */
package com.velbevel.ndplayer.activities

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.activities.WelcomeActivity
import com.velbevel.goiptv.R
import com.velbevel.ndplayer.activities.MediaIndex.Companion.folderRow
import com.velbevel.ndplayer.activities.MediaIndex.Companion.mainScreen
import com.velbevel.ndplayer.activities.MediaIndex.Companion.openFolder
import com.velbevel.ndplayer.activities.MediaIndex.Companion.rows
import com.velbevel.ndplayer.activities.MediaIndex.Companion.until
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prefs.AppPrefs

/** The media folders of the device with their counts, and a folder's files. */
@RunWith(RobolectricTestRunner::class)
class LocalMediaTest {
    /**
     * Re-reads the most recently shown dialog on each call, so it follows dialogs opened after
     * earlier ones, cast to AlertDialog for its list and buttons.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * File names in the adapter's current order, which is what the sort and search assertions
     * compare.
     */
    private fun names(detail: DetailActivity) = detail.adapter!!.files.map { it.name }

    @Test
    fun welcomeLeadsToTheMediaFoldersWithTheirCounts() {
        // Two videos in one folder and one audio file; the test indexes the returned files in
        // argument order, files[0] for the videos and files[2] for the audio.
        val files = MediaIndex.make("video" to "Movies/Trip/b.mp4", "video" to "Movies/Trip/a.mp4", "audio" to "Music/c.mp3")
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<View>(R.id.tv_local_media).performClick()
        val main = mainScreen(shadowOf(welcome).nextStartedActivity)
        val video = folderRow(main, "type_video")
        assertEquals(files[0].parent, video.findViewById<TextView>(R.id.tv_folder_name).text)
        // Both videos share Movies/Trip, so that folder's row counts 2.
        assertEquals("2 Media files", video.findViewById<TextView>(R.id.tv_total_item).text)

        // ll_audio switches the list to audio folders before the audio row is looked up.
        main.findViewById<View>(R.id.ll_audio).performClick()
        folderRow(main, "type_audio").performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, open.component?.className)
        assertEquals("type_audio", open.getStringExtra("type"))
        // The folder_path extra must be the parent directory of c.mp3.
        assertEquals(files[2].parent, open.getStringExtra("folder_path"))
    }

    @Test
    fun folderSortGridAndLastPlayedPrefs() {
        val files = MediaIndex.make("video" to "Movies/Zoo/z.mp4", "video" to "Movies/Alpha/a.mp4")
        // foldersort 1 and folderviewtype 1 are the values under which the test expects the order
        // below and a grid; lastplayvideofolder names the Zoo folder.
        AppPrefs.editor!!.putInt("foldersort", 1).putInt("folderviewtype", 1).putString("lastplayvideofolder", files[0].parent).apply()
        val list = folderRow(mainScreen(), "type_video").parent as RecyclerView
        assertTrue(list.layoutManager is GridLayoutManager)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_folder_name) }
        // The expected order puts the Alpha folder before Zoo, the reverse of the order the files
        // were created in.
        assertEquals(listOf(files[1].parent, files[0].parent), names.map { it.text })
        // names[1] is the Zoo folder, the last one played, so it is drawn in colorAccent.
        assertEquals(ContextCompat.getColor(list.context, R.color.colorAccent), names[1].currentTextColor)
    }

    @Test
    fun storagePermissionAndRateUsRules() {
        MediaIndex.make()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // checkStoragePermission requests with code 200, the code under which the results below
        // are delivered.
        main.checkStoragePermission()
        assertEquals(200, shadowOf(main).lastRequestedPermission.requestCode)
        val perms = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val pm = shadowOf(main.packageManager)
        // While a rationale can be shown, a denial shows ll_permission_required; once the flag is
        // false, the same denial leads to ll_setting_permission instead.
        pm.setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true)
        main.onRequestPermissionsResult(200, perms, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_permission_required).visibility)
        pm.setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false)
        main.onRequestPermissionsResult(200, perms, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_setting_permission).visibility)
        // btn_grant starts the app-details settings screen for a result, and that result is fed
        // back further down.
        main.findViewById<View>(R.id.btn_grant).performClick()
        val settings = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)

        // RateUsCount is seeded at 81; returning from settings with permissions granted must raise
        // it to 82 and show the rate dialog with btn_positive.
        AppPrefs.editor!!.putInt("RateUsCount", 81).apply()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        // receiveResult hands the settings return to the activity, which now finds both
        // permissions granted.
        shadowOf(main).receiveResult(settings, 0, null)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive))
        assertEquals(82, AppPrefs.preferences!!.getInt("RateUsCount", 0))
    }

    @Test
    fun folderFilesListSortAndDelete() {
        val files = MediaIndex.make("video" to "Movies/Trip/b.mp4", "video" to "Movies/Trip/a.mp4")
        val detail = openFolder()
        // The first order is b.mp4 then a.mp4, the same order in which the files were made.
        assertEquals(listOf("b.mp4", "a.mp4"), names(detail))
        detail.findViewById<View>(R.id.iv_sort).performClick()
        // Item 1 of the sort dialog must give name order, a.mp4 before b.mp4.
        dialog().listView.performItemClick(null, 1, 1)
        until { names(detail) == listOf("a.mp4", "b.mp4") }

        // A long press on the first row, now a.mp4, opens the file menu; item 2 followed by the
        // positive confirm deletes that file.
        rows(detail).getChildAt(0).performLongClick()
        dialog().listView.performItemClick(null, 2, 2)
        dialog().getButton(BUTTON_POSITIVE).performClick()
        until { names(detail) == listOf("b.mp4") }
        // The delete must remove the file from disk, not only from the list.
        assertFalse(files[1].exists())
    }

    @Test
    fun folderFilesSearchShareAndGrid() {
        MediaIndex.make("video" to "Movies/Trip/b.mp4", "video" to "Movies/Trip/a.mp4")
        val detail = openFolder()
        detail.findViewById<View>(R.id.iv_search).performClick()
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.rl_search_appbar).visibility)
        // An upper-case query must still match a.mp4, so the filter ignores case.
        detail.findViewById<EditText>(R.id.et_search).setText("A.MP4")
        until { names(detail) == listOf("a.mp4") }
        // Cancelling the search must bring both files back.
        detail.findViewById<View>(R.id.iv_search_cancel).performClick()
        until { names(detail).size == 2 }

        rows(detail).getChildAt(0).performLongClick()
        dialog().listView.performItemClick(null, 1, 1)
        val share = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("video/*", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)

        // The grid button swaps the layout manager and shows iv_list_view for switching back.
        detail.findViewById<View>(R.id.iv_grid_view).performClick()
        until { rows(detail).layoutManager is GridLayoutManager }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.iv_list_view).visibility)
    }
}
