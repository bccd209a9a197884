/*
 * Inflates one row per programme from a layout and fills the title and a start–end time span. Each
 * row is made focusable and hands its listing to listener on click. The views are looked up as
 * nullable, so a layout without one of them just leaves that field empty.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.utils.decodeBase64Text
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.goiptv.R

/** The archived programmes of one channel; a click hands the programme to the listener. */
class EpgListingAdapter(
    val context: Context,
    val streamId: String,
    private val listings: List<EpgListing>,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<EpgListingAdapter.ViewHolder>() {
    interface ItemClickListener {
        fun onItemClick(epgListing: EpgListing)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField val actionView: View = view
        val title: TextView? = view.findViewById(R.id.tv_title)
        val time: TextView? = view.findViewById(R.id.tv_time)
    }

    override fun getItemCount() = listings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.epg_dialog_adapter_layout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listing = listings[position]
        // The title is stored Base64-encoded and decoded for display. A null title is decoded as
        // empty text.
        holder.title?.text = decodeBase64Text(listing.title ?: "")
        // Takes the five characters after the first eleven of each time. A value shaped as
        // "yyyy-MM-dd HH:mm:ss" therefore shows its HH:mm part. A null start or end gives an empty
        // side, so the row can read just "-".
        holder.time?.text = "${listing.start?.drop(11)?.take(5) ?: ""}-${listing.end?.drop(11)?.take(5) ?: ""}"
        // Set on every bind so the row can take focus when moving around with a D-pad.
        holder.itemView.isFocusable = true
        holder.itemView.setOnClickListener { listener.onItemClick(listing) }
    }
}
