/*
 * Fills one RecyclerView row from a StreamDataModel: title, a first-letter placeholder, artwork, a
 * favourite heart and click handlers. bind stores the model, and dispatchClick later reports that
 * stored model, so a dispatchClick before any bind passes null to the listener.
 */
package app.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.ProfileOrStreamLongClickListener
import adapter.StreamActionClickListener
import adapter.StreamAdapter
import app.epg.PopUpHelper
import app.utils.loadImage
import app.utils.ViewAnimUtils
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R
import listener.StreamSelectListener

open class StreamViewHolder(
    view: View,
    @JvmField val context: Context,
    val callback: StreamAdapter.StreamListener?,
    @JvmField val categoryId: String?,
    @JvmField val type: String,
    val clickListener: StreamSelectListener?,
    @JvmField val popUpHelper: PopUpHelper
) : RecyclerView.ViewHolder(view) {

    /**
     * Set by bind; null until the first bind.
     */
    @JvmField var streamModel: StreamDataModel? = null

    val titleView: TextView? = view.findViewById(R.id.tv_title)
    val logoView: TextView? = view.findViewById(R.id.tvLogo)
    val imageView: ImageView? = view.findViewById(R.id.iv_image)
    val favouriteView: ImageView? = view.findViewById(R.id.iv_heart)

    fun bind(model: StreamDataModel) {
        this.streamModel = model
        
        val streamName = model.name
        titleView?.text = streamName
        // A null or empty name leaves logoView's old text in place, which can show up when a row
        // is reused.
        if (!streamName.isNullOrEmpty()) {
            logoView?.text = streamName.first().toString()
        }

        // The first non-empty field wins. For example, an empty streamIcon with a posterUrl set
        // picks the poster. If all four are empty, the result is empty and the letter placeholder
        // is shown.
        val imageUrl = model.streamIcon?.takeIf { it.isNotEmpty() }
            ?: model.posterUrl?.takeIf { it.isNotEmpty() }
            ?: model.coverUrl?.takeIf { it.isNotEmpty() }
            ?: model.imageUrl?.takeIf { it.isNotEmpty() }
            ?: ""

        if (imageUrl.isNotEmpty()) {
            loadImage(context, imageUrl, imageView, false)
            logoView?.visibility = View.GONE
        } else {
            // Clearing the image stops a reused row from showing the previous stream's artwork.
            imageView?.setImageDrawable(null)
            logoView?.visibility = View.VISIBLE
        }

        // In favourite lists the heart is always shown; in other lists the database is checked on
        // every bind.
        if (type == "favourite") {
            favouriteView?.visibility = View.VISIBLE
        } else {
            val isFav = popUpHelper.database.isStreamStored(model, "favourite")
            favouriteView?.let { ViewAnimUtils.animateVisibility(it, isFav) }
        }

        // The listeners are replaced on every bind so that they hold the current model.
        itemView.setOnClickListener(StreamActionClickListener(model, this))
        itemView.setOnLongClickListener(ProfileOrStreamLongClickListener(model, this, 1))
    }

    fun dispatchClick() {
        clickListener?.onStreamSelected(streamModel)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
