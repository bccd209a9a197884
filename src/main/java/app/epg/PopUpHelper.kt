/*
 * Builds the long-press PopupMenu for a stream, with one item chosen by menuType: delete from
 * recently watched, remove from playlist, or add to or remove from favourites. Each item changes
 * the database, then tells the listener which kind of change happened.
 */
package app.epg

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import app.prefs.RecentWatchDatabase
import app.prefs.StreamDatabase
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R
import listener.ViewActionListener

/** The long-press menu of a stream: favourite add/remove, playlist or recently-watched removal. */
class PopUpHelper(val streamDatabase: StreamDatabase, val allStreamsDatabase: RecentWatchDatabase, val epgHelper: EpgManager) {
    val database get() = streamDatabase

    fun show(ctx: Context, anchor: View, model: StreamDataModel, menuType: String?, listener: ViewActionListener) {
        val type = model.streamType ?: "movie"
        // Series are keyed by seriesId when it is set and by streamId otherwise; for example a
        // series with seriesId 12 and streamId 7 is deleted as 12.
        val id = if (type == "series") model.seriesId ?: model.streamId else model.streamId
        val popup = PopupMenu(ctx, anchor)
        when (menuType) {
            "recent_watch_movie", "recent_watch_series" -> popup.menu.add(R.string.delete).setOnMenuItemClickListener {
                allStreamsDatabase.deleteWatch(id, if (type == "series") "series" else menuType); listener.onItemSelected(); true
            }
            "playlist" -> popup.menu.add(R.string.remove_from_playlist).setOnMenuItemClickListener {
                streamDatabase.deleteStream(id, type, "playlist"); listener.onHide(); true
            }
            else -> {
                // Favourite state is read once when the menu is built, so both the label and the
                // action follow that value.
                val fav = streamDatabase.isStreamStored(model, "favourite")
                popup.menu.add(if (fav) R.string.remove_from_fav else R.string.add_to_fav).setOnMenuItemClickListener {
                    if (fav) streamDatabase.deleteStream(id, type, "favourite") else streamDatabase.addStreams(arrayListOf(model), "favourite")
                    listener.onVisibilityChanged(!fav); true
                }
            }
        }
        popup.show()
    }
}
