/*
 * Binds live channels to rows that show a logo, a number, a favourite heart and the current
 * programme with its progress; the EPG helper fills in the programme as each row binds. Two lists
 * are kept: all holds the full set and items holds what is shown. StreamFilter narrows items from
 * all, and updateList replaces both. A row tap records the selected position, then either hands
 * the channel and the shown list to the StreamSelectCallback or, when there is none, plays the
 * channel through playStreamWithCast.
 */
package adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.epg.EpgProgressCallback
import app.epg.PopUpHelper
import app.utils.loadImage
import app.utils.playStreamWithCast
import app.utils.setFavoriteIcon
import callbacks.StreamSelectCallback
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R

/** Live channels with their current programme (EPG list); a tap hands the channel on or plays it. */
class StreamListAdapter(
    @JvmField val context: Context,
    list: ArrayList<StreamDataModel>,
    val streamData: StreamDataModel?,
    @JvmField val category: CategoryModel?,
    val isDialog: Boolean,
    @JvmField val popUpHelper: PopUpHelper,
    val callback: StreamSelectCallback?
) : RecyclerView.Adapter<StreamListAdapter.StreamViewHolder>() {
    var listClick: OnStreamListClick? = null
    @JvmField val type = "live"
    /**
     * These are copies, so filtering and updates replace or clear them without touching the
     * caller's list.
     */
    var items = ArrayList(list)
    private val all = ArrayList(list)
    /**
     * Row of the channel that was open when the adapter was built, or -1 when no row matches, so
     * no row starts selected. It indexes items, which equals list only until a filter or an update
     * replaces items.
     */
    @JvmField var selectedPosition = list.indexOfFirst { it.streamId == streamData?.streamId }

    constructor(context: Context, list: ArrayList<StreamDataModel>, streamData: StreamDataModel?, category: CategoryModel?,
                isDialog: Boolean, popUpHelper: PopUpHelper, listClick: OnStreamListClick) :
            this(context, list, streamData, category, isDialog, popUpHelper, null as StreamSelectCallback?) { this.listClick = listClick }

    interface OnStreamListClick {
        fun onFavoriteClick(selectedItem: StreamDataModel)
    }

    class StreamViewHolder(view: View, @JvmField val adapter: StreamListAdapter) : RecyclerView.ViewHolder(view) {
        val logo: ImageView? = view.findViewById(R.id.iv_image)
        val title: TextView? = view.findViewById(R.id.tv_title)
        val number: TextView? = view.findViewById(R.id.textViewChannelNumber)
        val program: TextView? = view.findViewById(R.id.textViewCurrentProgramName)
        val progress: ProgressBar? = view.findViewById(R.id.progressTimeLine)
        val heart: ImageView? = view.findViewById(R.id.iv_heart)

        companion object {
            @JvmField val DEFAULT_INDEX = 0
        }
    }

    class StreamFilter(private val adapter: StreamListAdapter) : Filter() {
        override fun performFiltering(query: CharSequence?) = FilterResults().apply {
            values = ArrayList(adapter.all.filter {
                // Filters from all, not items, so one query does not narrow the next. A name
                // matches on a case-insensitive substring, with a null name treated as empty; a
                // number matches only when it equals the trimmed query exactly. The query " 12 "
                // keeps channel 12 and any name containing "12", but not channel 112 by number. A
                // blank or null query keeps everything.
                query.isNullOrBlank() || (it.name ?: "").contains(query.trim(), true) || it.num.toString() == query.trim().toString()
            })
        }

        @Suppress("UNCHECKED_CAST")
        @SuppressLint("NotifyDataSetChanged")
        override fun publishResults(query: CharSequence?, results: FilterResults?) {
            // items is replaced rather than changed in place, so all keeps the full set for later
            // queries; null results show an empty list.
            adapter.items = results?.values as ArrayList<StreamDataModel>? ?: ArrayList()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * all is cleared and refilled in place, while items gets a fresh copy, so a new list is always
     * shown in full, without any earlier filter.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateList(list: ArrayList<StreamDataModel>) {
        all.clear()
        all.addAll(list)
        items = ArrayList(list)
        notifyDataSetChanged()
    }

    /**
     * Accepts an untyped list from callers; null clears the adapter.
     */
    @Suppress("UNCHECKED_CAST")
    fun updateStreams(list: ArrayList<*>?) = updateList((list ?: ArrayList<StreamDataModel>()) as ArrayList<StreamDataModel>)

    /** The heart: the channel leaves or joins this user's favourites. */
    fun toggleFavourite(model: StreamDataModel, isSelected: Boolean) {
        val db = popUpHelper.streamDatabase
        // The heart's state is decided from the database alone, and onBindViewHolder redraws the
        // icon from it when notifyItemChanged below rebinds the row.
        if (db.isStreamStored(model, "favourite")) db.deleteStream(model.streamId, model.streamType, "favourite")
        else db.addStreams(arrayListOf(model), "favourite")
        // indexOf searches the shown list, so the position follows any active filter.
        if (isSelected) selectedPosition = items.indexOf(model)
        notifyItemChanged(items.indexOf(model))
        listClick?.onFavoriteClick(model)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        StreamViewHolder(LayoutInflater.from(context).inflate(R.layout.stream_adapter_layout_live_epg, parent, false), this)

    override fun onBindViewHolder(holder: StreamViewHolder, position: Int) {
        val model = items[position]
        // Writes the shown position onto the model itself; it is rewritten on every bind, so it
        // always refers to the current items.
        model.position = position
        holder.title?.text = model.name
        // A channel number of zero or below shows as blank.
        holder.number?.text = if (model.num > 0) model.num.toString() else ""
        // A recycled row may still hold the last channel's logo, so the logo is cleared when this
        // channel has no icon.
        if (model.streamIcon.isNullOrEmpty()) holder.logo?.setImageDrawable(null)
        loadImage(context, model.streamIcon, holder.logo)
        setFavoriteIcon(holder.heart, popUpHelper.streamDatabase.isStreamStored(model, "favourite"))
        holder.itemView.isSelected = position == selectedPosition
        // Resets the programme text before the EPG lookup, so a recycled row does not show its
        // previous channel's programme until the callback answers.
        holder.program?.text = context.getString(R.string.no_program_found)
        popUpHelper.epgHelper.loadCurrentEpg(model, object : EpgProgressCallback {
            override fun onProgressChanged(progress: Int) { holder.progress?.progress = progress }
            override fun onProgramNameChanged(programName: String) { holder.program?.text = programName }
        })
        holder.heart?.setOnClickListener(StreamActionClickListener(this, model, 2))
        holder.itemView.setOnLongClickListener(StreamLongClickListener(holder, model))
        holder.itemView.setOnClickListener {
            // Reads the holder's current adapter position at tap time rather than the position it
            // was bound at.
            selectedPosition = holder.bindingAdapterPosition
            // A callback receives the channel, its category and the whole shown list, with false
            // as the last argument. Without a callback the channel plays directly with the
            // category id, which is null when no category was given, and with the fixed "live"
            // type.
            if (callback != null) callback.onStreamsSelected(model, category, items, false)
            else playStreamWithCast(context, model, category?.category_id, type)
        }
    }
}
