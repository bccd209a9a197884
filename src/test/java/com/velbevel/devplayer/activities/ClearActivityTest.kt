package com.velbevel.devplayer.activities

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
import org.robolectric.shadows.ShadowDialog

/** J37: a row of the clear screen deletes its type's favourites or watch history after the confirmation. */
@RunWith(RobolectricTestRunner::class)
class ClearActivityTest {
    @Test
    fun clearingOneTypesFavouritesLeavesTheOthers() {
        val screen = Robolectric.buildActivity(ClearActivity::class.java).setup().get()
        val streams = screen.viewModel.repository.streamDatabase
        streams.addStreams(arrayListOf("movie", "series", "live").mapTo(ArrayList()) { t ->
            StreamDataModel().apply { streamId = "1"; streamType = t; name = t }
        }, "favourite")
        val left = { streams.readableDatabase.rawQuery("SELECT stream_type FROM table_favorite ORDER BY stream_type", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() } }
        assertEquals(listOf("live", "movie", "series"), left())

        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(6, rows.adapter!!.itemCount)
        rows.scrollToPosition(3)
        waitUntil { rows.findViewHolderForAdapterPosition(3) != null }
        val movieFavourites = rows.findViewHolderForAdapterPosition(3)!!.itemView as TextView
        assertEquals(screen.getString(R.string.delete_movie_fav), movieFavourites.text)
        movieFavourites.performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_no).performClick()
        waitUntil { true }
        assertEquals(listOf("live", "movie", "series"), left())
        movieFavourites.performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
        waitUntil { left() == listOf("live", "series") }
    }
}
