/*
 * Tests of ClearActivity's repository. One test checks that each row of the clear screen deletes
 * only its own type of favourites or watch history, and only after a yes in the confirmation
 * dialog. Another builds version 1 database files by hand and checks that opening them through the
 * repository leaves tables that can store and read stream_type. The last rewrites the recent-watch
 * tables to their version 2 form and checks that the same stream watched by two users keeps a row
 * for each.
 */
package com.velbevel.devplayer.activities

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppSettings
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** A row of the clear screen deletes its type's favourites or watch history after the confirmation. */
@RunWith(RobolectricTestRunner::class)
class ClearActivityTest {
    /**
     * Lists the stream_type column of a table in sorted order; a NULL stream_type would end the
     * list early, because generateSequence stops at the first null.
     */
    private fun types(db: SQLiteOpenHelper, table: String) =
        db.readableDatabase.rawQuery("SELECT stream_type FROM $table ORDER BY stream_type", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    @Test
    fun clearingOneTypesFavouritesLeavesTheOthers() {
        val screen = Robolectric.buildActivity(ClearActivity::class.java).setup().get()
        val streams = screen.viewModel.repository.streamDatabase
        val recent = screen.viewModel.repository.recentWatchDatabase
        val all = listOf("live", "movie", "series")
        // All three favourites share streamId "1" and differ only in type, and the assert below
        // shows that all three rows are kept.
        streams.addStreams(all.mapTo(ArrayList()) { t -> StreamDataModel().apply { streamId = "1"; streamType = t; name = t } }, "favourite")
        all.forEach { t -> recent.addRecentWatch(StreamDataModel().apply { streamId = t; streamType = t; name = t }) }
        assertEquals(all, types(streams, "table_favorite"))
        assertEquals(all, types(recent, "table_recent_watches"))

        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Six rows; positions 3 and 2 carry the movie-favourites and live-watch titles checked
        // below.
        assertEquals(6, rows.adapter!!.itemCount)
        // Scrolls the row into view, waits until it is bound, checks its title, clicks it, then
        // presses the given button in the dialog that opens.
        fun choose(position: Int, title: Int, button: Int) {
            rows.scrollToPosition(position)
            waitUntil { rows.findViewHolderForAdapterPosition(position) != null }
            val row = rows.findViewHolderForAdapterPosition(position)!!.itemView as TextView
            assertEquals(screen.getString(title), row.text)
            row.performClick()
            ShadowDialog.getLatestDialog().findViewById<Button>(button).performClick()
        }
        // Answering no must leave all three favourites in place.
        choose(3, R.string.delete_movie_fav, R.id.btn_no)
        waitUntil { true }
        assertEquals(all, types(streams, "table_favorite"))
        choose(3, R.string.delete_movie_fav, R.id.btn_yes)
        waitUntil { types(streams, "table_favorite") == listOf("live", "series") }
        // Deleting movie favourites must not touch the watch history.
        assertEquals(all, types(recent, "table_recent_watches"))
        choose(2, R.string.delete_live_watch, R.id.btn_yes)
        waitUntil { types(recent, "table_recent_watches") == listOf("movie", "series") }
    }

    @Test
    fun versionOneDatabasesAreRebuiltWhenOpened() {
        val app = RuntimeEnvironment.getApplication()
        // Creates a database with only the given table and marks it as version 1.
        fun versionOne(name: String, table: String) = app.getDatabasePath(name).let { f ->
            f.parentFile!!.mkdirs()
            SQLiteDatabase.openOrCreateDatabase(f, null).use { it.execSQL("CREATE TABLE $table"); it.version = 1 }
        }
        versionOne("stream_databases.db", "table_favorite(stream_id TEXT)")
        versionOne("recent_watch_database.db", "table_recent_watches(stream_id TEXT PRIMARY KEY, name TEXT)")
        val repository = Robolectric.buildActivity(ClearActivity::class.java).setup().get().viewModel.repository
        repository.streamDatabase.addStreams(arrayListOf(StreamDataModel().apply { streamId = "1"; streamType = "movie"; name = "m" }), "favourite")
        repository.recentWatchDatabase.addRecentWatch(StreamDataModel().apply { streamId = "2"; streamType = "live"; name = "l" })
        // These tables had no stream_type column, so reading it back shows the repository rebuilt
        // them when it opened them.
        assertEquals(listOf("movie"), types(repository.streamDatabase, "table_favorite"))
        assertEquals(listOf("live"), types(repository.recentWatchDatabase, "table_recent_watches"))
    }

    @Test
    fun twoUsersKeepTheirOwnRecentOfOneStreamAcrossTheUpgrade() {
        val recent = Robolectric.buildActivity(ClearActivity::class.java).setup().get().viewModel.repository.recentWatchDatabase
        // For example, ",PRIMARY KEY(stream_id, userid)" is removed and "stream_id TEXT," becomes
        // "stream_id TEXT PRIMARY KEY,", so one stream id allows only one row.
        recent.writableDatabase.apply { // the version 2 tables, keyed by stream or episode id alone
            for ((table, key) in listOf("table_recent_watches" to "stream_id", "table_series_recent_watch" to "episode_id")) {
                val sql = compileStatement("SELECT sql FROM sqlite_master WHERE name='$table'").simpleQueryForString()
                execSQL("DROP TABLE $table")
                execSQL(sql.replace(",PRIMARY KEY($key, userid)", "").replace("$key TEXT,", "$key TEXT PRIMARY KEY,"))
            }
            version = 2
        }
        fun watch(user: String) {
            // The userId preference chooses which user a recent watch is stored for.
            AppSettings.editor!!.putString("userId", user).apply()
            recent.addRecentWatch(StreamDataModel().apply { streamId = "7"; streamType = "movie"; name = "m" })
        }
        watch("1")
        // Closing makes the next write reopen the database, where the helper sees version 2 and
        // upgrades the tables.
        recent.close()
        watch("2")
        // Both users' rows for stream 7 must exist after the upgrade.
        assertEquals(listOf("1", "2"), recent.readableDatabase.rawQuery("SELECT userid FROM table_recent_watches ORDER BY userid", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() })
    }
}
