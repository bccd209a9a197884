/*
 * Backs a ViewPager with one page per stream in the streams list, each page showing a backdrop
 * image; a tap or long press on a page goes to the Listener. Whether a stream is a favourite is
 * read from StreamDatabase, but adding or removing one is only passed on to the Listener. streams
 * is the caller's own ArrayList, and removeItem changes it in place. Every change ends in
 * notifyDataSetChanged, and because getItemPosition always answers POSITION_NONE the pager then
 * drops and rebuilds all pages, so no page keeps a removed stream.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import app.prefs.StreamDatabase
import app.utils.loadImage
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R

/** The home banner: one backdrop page per stream; a tap opens it, a long press offers playlists. */
class FavouriteController(
    val activity: Activity,
    val streams: ArrayList<StreamDataModel>,
    val streamDatabase: StreamDatabase,
    val listener: Listener
) : PagerAdapter() {
    // The click switchboards reach the banner's actions under these names.
    @JvmField val repository = this
    @JvmField val favouriteChecker = this

    interface Listener {
        fun onStreamClick(model: StreamDataModel)
        fun onStreamLongClick(model: StreamDataModel)
        fun onFavouriteAdded(movie: StreamDataModel)
        fun onFavouriteRemoved(model: StreamDataModel)
    }

    fun isFavourite(model: StreamDataModel, list: String) = streamDatabase.isStreamStored(model, list)
    fun addFavourite(model: StreamDataModel) = listener.onFavouriteAdded(model)
    fun removeFavourite(model: StreamDataModel) = listener.onFavouriteRemoved(model)

    fun removeItem(model: StreamDataModel) {
        streams.remove(model)
        notifyDataSetChanged()
    }

    /**
     * The listener hears of the removal first, while the stream is still in the list, and then the
     * pages are rebuilt without it.
     */
    fun deleteItem(model: StreamDataModel) {
        removeFavourite(model)
        removeItem(model)
    }

    fun refresh() = notifyDataSetChanged()

    override fun getCount() = streams.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun getItemPosition(obj: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val model = streams[position]
        val page = LayoutInflater.from(activity).inflate(R.layout.swipe_layout, container, false)
        page.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
        // Takes the first non-blank entry of the comma-separated backdrop, so " ,a.jpg,b.jpg"
        // gives "a.jpg". A missing backdrop, or one with only blank entries, falls back to cover
        // and then to the stream icon.
        val image = model.backdropPath?.split(",")?.firstOrNull { it.isNotBlank() } ?: model.cover ?: model.streamIcon
        loadImage(activity, image, page.findViewById<ImageView>(R.id.image1))
        page.setOnClickListener { listener.onStreamClick(model) }
        // Returning true consumes the long press, so no click follows it.
        page.setOnLongClickListener { listener.onStreamLongClick(model); true }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
