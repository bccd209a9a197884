/*
 * Checks ClearActivity's rows against the two databases its view model's repository holds:
 * favourites in table_favorite and watch history in table_recent_watches. The first test seeds one
 * row per stream type in both tables. It then picks rows, answers the confirmation dialog and
 * reads the tables back to see that only the chosen type and table change. The second test shows
 * that databases left at version one are rebuilt on opening.
 */
package com.velbevel.devplayer.activities

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
     * Returns the stream_type column sorted, closing the cursor through use. generateSequence
     * stops at the first null, so a null stream_type would end the list there.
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
        // Every favourite uses the same streamId "1", so the three rows can only stay apart
        // through their stream type.
        streams.addStreams(all.mapTo(ArrayList()) { t -> StreamDataModel().apply { streamId = "1"; streamType = t; name = t } }, "favourite")
        // History rows use the type as their id, one row per type.
        all.forEach { t -> recent.addRecentWatch(StreamDataModel().apply { streamId = t; streamType = t; name = t }) }
        assertEquals(all, types(streams, "table_favorite"))
        assertEquals(all, types(recent, "table_recent_watches"))

        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Six rows: a favourites row and a history row for each of the three types. The title
        // checks in choose pin which position is which.
        assertEquals(6, rows.adapter!!.itemCount)
        // Scrolls the row into view, waits for its holder, checks its title, taps it, then presses
        // the given button in the confirmation dialog that opens.
        fun choose(position: Int, title: Int, button: Int) {
            rows.scrollToPosition(position)
            waitUntil { rows.findViewHolderForAdapterPosition(position) != null }
            val row = rows.findViewHolderForAdapterPosition(position)!!.itemView as TextView
            assertEquals(screen.getString(title), row.text)
            row.performClick()
            ShadowDialog.getLatestDialog().findViewById<Button>(button).performClick()
        }
        // Answering No must leave all three favourites in place.
        choose(3, R.string.delete_movie_fav, R.id.btn_no)
        waitUntil { true }
        assertEquals(all, types(streams, "table_favorite"))
        choose(3, R.string.delete_movie_fav, R.id.btn_yes)
        // Yes on the movie favourites row removes only the movie row, and the history table stays
        // whole.
        waitUntil { types(streams, "table_favorite") == listOf("live", "series") }
        assertEquals(all, types(recent, "table_recent_watches"))
        // Position 2 clears live watch history, leaving movie and series.
        choose(2, R.string.delete_live_watch, R.id.btn_yes)
        waitUntil { types(recent, "table_recent_watches") == listOf("movie", "series") }
    }

    @Test
    fun versionOneDatabasesAreRebuiltWhenOpened() {
        val app = RuntimeEnvironment.getApplication()
        fun versionOne(name: String, table: String) = app.getDatabasePath(name).let { f ->
            f.parentFile!!.mkdirs()
            // use closes the database so the helper can reopen the same file afterwards.
            SQLiteDatabase.openOrCreateDatabase(f, null).use { it.execSQL("CREATE TABLE $table"); it.version = 1 }
        }
        versionOne("stream_databases.db", "table_favorite(stream_id TEXT)")
        versionOne("recent_watch_database.db", "table_recent_watches(stream_id TEXT PRIMARY KEY, name TEXT)")
        val repository = Robolectric.buildActivity(ClearActivity::class.java).setup().get().viewModel.repository
        repository.streamDatabase.addStreams(arrayListOf(StreamDataModel().apply { streamId = "1"; streamType = "movie"; name = "m" }), "favourite")
        repository.recentWatchDatabase.addRecentWatch(StreamDataModel().apply { streamId = "2"; streamType = "live"; name = "l" })
        assertEquals(listOf("movie"), types(repository.streamDatabase, "table_favorite"))
        assertEquals(listOf("live"), types(repository.recentWatchDatabase, "table_recent_watches"))
    }
}
