/*
 * Test double for MediaStore under Robolectric. make writes real files under the external storage
 * directory, records each with its kind, registers this provider for the media authority and fixes
 * every file's playback length at 60 s. query answers a media URI with one row per recorded file
 * of that kind. The other helpers open the local media screen past its gate, wait for its folder
 * list and open a folder's file screen, polling the main looper with bounded retries.
 */
package com.velbevel.ndplayer.activities

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.activities.Check123Activity
import com.velbevel.goiptv.R
import fragments.MediaListFragment
import java.io.File
import java.time.Duration
import media.MediaTypeState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer

/** Robolectric has no MediaStore provider: this one is the device's media index of the files a test made. */
class MediaIndex : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(projection).apply {
            files.forEachIndexed { i, (kind, f) ->
                if (kind == uri.pathSegments[1]) addRow(projection!!.map {
                    // _id is the 1-based position among all files, so ids skip across kinds.
                    // date_modified is converted to seconds, as the real column holds it. Any
                    // other requested column, such as duration, reads 60000.
                    when (it) { "_id" -> i + 1L; "_data" -> f.path; "_display_name" -> f.name; "_size" -> f.length()
                        "date_modified" -> f.lastModified() / 1000; else -> 60000L }
                })
            }
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Shared by every provider instance and every test in the process; make clears it before
         * adding files.
         */
        private val files = ArrayList<Pair<String, File>>()

        /** Makes the files (kind "video" or "audio", path under the external storage) and indexes them; any file plays as 60 s. */
        fun make(vararg entries: Pair<String, String>): List<File> {
            Robolectric.setupContentProvider(MediaIndex::class.java, MediaStore.AUTHORITY)
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
            files.clear()
            return entries.mapIndexed { i, (kind, path) ->
                File(Environment.getExternalStorageDirectory(), path).apply {
                    // Each file gets 1000 zero bytes and a modified time one minute later than the
                    // entry before it.
                    parentFile!!.mkdirs(); writeBytes(ByteArray(1000)); setLastModified(1_600_000_000_000L + i * 60_000)
                    ShadowMediaMetadataRetriever.addMetadata(this.path, METADATA_KEY_DURATION, "60000")
                    files.add(kind to this)
                }
            }
        }

        fun until(cond: () -> Boolean) {
            // Up to 100 rounds of main-looper idling with 50 ms pauses, about 5 s, before the
            // assertion fails.
            repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (cond()) return; Thread.sleep(50) }
            assertTrue(cond())
        }

        /** The local media screen past its gate (which sends this build to Check123Activity), storage allowed. */
        fun mainScreen(intent: Intent? = null, type: Int = 0): MainActivity {
            MediaTypeState.type = type
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
            val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            // Fails unless MainActivity's first started activity is Check123Activity;
            // checkStoragePermission is then called on the screen directly.
            assertEquals(Check123Activity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
            main.checkStoragePermission()
            return main
        }

        fun folderRow(main: MainActivity, type: String): View {
            var row: View? = null
            until {
                val list = main.supportFragmentManager.findFragmentById(R.id.container) as? MediaListFragment
                // Only a fragment of the wanted type with at least one laid-out row counts, and
                // until repeats this lookup.
                row = list?.takeIf { it.type == type }?.recyclerView?.getChildAt(0)
                row != null
            }
            return row!!
        }

        /** The files screen of the tab's first folder, opened by a tap on its row. */
        fun openFolder(type: String = "type_video"): DetailActivity {
            val main = mainScreen(type = if (type == "type_audio") 1 else 0)
            folderRow(main, type).performClick()
            val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            until { rows(detail).childCount > 0 }
            // One more second of looper time lets the detail screen's delayed main-thread work run
            // before the screen is returned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            return detail
        }

        fun rows(detail: DetailActivity): RecyclerView = detail.findViewById(R.id.recyclerView)
    }
}
