/*
 * Lists streams in one of three row types, chosen from the stream type, the layout mode and saved
 * preferences, and filters them by name or number. items is the live backing data, and both
 * removeItem and filter results change it in place through updateList. originalItems is a snapshot
 * taken at construction, and every filter pass searches it. The adapter passes itself to each view
 * holder it creates, together with the optional StreamListener, category id and PopUpHelper.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.diffutil.StreamDiffCallback
import app.epg.PopUpHelper
import listener.StreamSelectListener
import app.prefs.AppSettings
import app.utils.clearCacheForType
import app.viewholder.DefaultViewHolder
import app.viewholder.EpgViewHolder
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R

/**
 * items is shared with whoever passed it in, so that caller sees every change made by updateList.
 */
class StreamAdapter(
    var items: ArrayList<StreamDataModel>,
    private val context: Context,
    private val type: String,
    private var categoryId: String?,
    private var isFullLayout: Boolean,
    private val listener: StreamListener? = null,
    private val popUpHelper: PopUpHelper,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable, StreamSelectListener {

    /**
     * A separate copy is kept so that a filter which shrinks items still has the full set to
     * search on the next query.
     */
    private val originalItems: ArrayList<StreamDataModel> = ArrayList<StreamDataModel>().apply {
        addAll(items)
    }


    /**
     * Removes the first element equal to model from a copy and diffs that copy in, then calls
     * clearCacheForType even when nothing was removed. Exceptions are printed and swallowed.
     */
    override fun removeItem(model: StreamDataModel?) {
        try {
            val mData: ArrayList<StreamDataModel> = ArrayList()
            mData.addAll(items)
            mData.remove(model)
            updateList(mData)
            clearCacheForType(model?.streamType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount() = items.size

    /**
     * Non-live streams always get 0. Live streams get 2 in full layout when liveItemType is 3, or
     * in the small layout when hideEpg is true, and 1 otherwise. For example, a live list in the
     * small layout with hideEpg set gets 2.
     */
    override fun getItemViewType(position: Int) = when {
        type == "live" -> {
            if(isFullLayout && AppSettings.preferences?.getInt("liveItemType", 1) == 3){
                2
            } else {
                val isHideEpg = AppSettings.preferences?.getBoolean("hideEpg", false) == true && !isFullLayout
                if (isHideEpg) {
                    2
                } else {
                    1
                }
            }
        }
        else -> 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val streamItem = items[position]
        if (viewHolder is EpgViewHolder) {
            viewHolder.apply {
                bind(streamItem)
                // A placeholder is set first so the row does not keep a recycled stream's program
                // text unless loadCurrentEpg replaces it.
                currentProgramView?.text = context.getString(R.string.no_program_found)
                // The channel number is written only when it is positive.
                if (streamItem.num > 0) {
                    channelNumberView?.text = "${streamItem.num}"
                }

                // Only an explicit false hides the bar; the default and missing preferences both
                // show it.
                progressBar?.visibility = if(AppSettings.preferences?.getBoolean("hideEpgProgressbar", true) != false){
                    View.VISIBLE
                } else {
                    View.GONE
                }

                epgPopUpHelper.epgHelper.loadCurrentEpg(
                    streamItem,
                    progressListener
                )
            }
        } else if (viewHolder is DefaultViewHolder) {
            viewHolder.bind(streamItem)

            // A name is hidden only when the preference for its stream type is true, and any other
            // stream type always shows it.
            viewHolder.titleView?.isVisible = when(streamItem.streamType){
                "movie" -> AppSettings.preferences?.getBoolean("isHideMovieName", false) != true
                "series" -> AppSettings.preferences?.getBoolean("isHideSeriesName", false) != true
                "live" -> AppSettings.preferences?.getBoolean("isHideLiveName", false) != true
                else -> true
            }
        }
    }

    /**
     * viewType 1 gives an EpgViewHolder, 2 a DefaultViewHolder on the live layouts, and anything
     * else a DefaultViewHolder on the general layouts. isFullLayout picks the full variant of
     * each.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        return when(viewType){
            1 -> EpgViewHolder(when {
                isFullLayout -> layoutInflater.inflate(R.layout.stream_adapter_layout_live_full_epg, viewGroup, false)
                else -> layoutInflater.inflate(R.layout.stream_adapter_layout_live_epg, viewGroup, false)
            }, listener, context, categoryId, type, popUpHelper, this)
            2 -> DefaultViewHolder(when {
                isFullLayout -> layoutInflater.inflate(R.layout.stream_adapter_layout_live_full, viewGroup, false)
                else -> layoutInflater.inflate(R.layout.stream_adapter_layout_live, viewGroup, false)
            }, listener, context, categoryId, type, popUpHelper, this)
            else -> DefaultViewHolder(when {
                isFullLayout -> layoutInflater.inflate(R.layout.stream_adapter_layout_full, viewGroup, false)
                else -> layoutInflater.inflate(R.layout.stream_adapter_layout, viewGroup, false)
            }, listener, context, categoryId, type, popUpHelper, this)
        }
    }

    inner class StreamFilter : Filter() {

        /**
         * An empty query returns the whole snapshot. Otherwise a stream matches when its name
         * contains the query ignoring case, or its number contains it, so "12" matches both
         * "Channel 12" and num 112. A null name counts as empty.
         */
        override fun performFiltering(charSequence: CharSequence): FilterResults {
            val query: String = charSequence.toString()
            val results = FilterResults()
            if (query.isEmpty()) {
                 results.values = originalItems
            } else {
                val filteredList: ArrayList<StreamDataModel> = arrayListOf()
                if(originalItems.isNotEmpty()){
                    originalItems.forEach {
                        if ((it.name ?: "").lowercase().contains(query.lowercase()) || (it.name ?: "").contains(charSequence)
                            || it.num.toString().contains(charSequence)) {
                            filteredList.add(it)
                        }
                    }
                }
                results.values = filteredList
            }

            return results
        }

        /**
         * Exceptions from the cast or the update are printed and the current list stays as it is.
         */
        override fun publishResults(sequence: CharSequence?, filterResults: FilterResults) {
            try {
                var filteredList = filterResults.values as ArrayList<StreamDataModel>
                if (filteredList.isEmpty()) {
                    filteredList = ArrayList()
                }

                updateList(filteredList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getFilter(): Filter {
        return StreamFilter()
    }

    /**
     * The diff is computed against the old items before they are cleared and dispatched once items
     * holds the new list. list must not be items itself, since clear would then empty both;
     * removeItem passes a copy for this reason.
     */
    fun updateList(list: ArrayList<StreamDataModel>) {
        val result = DiffUtil.calculateDiff(StreamDiffCallback(list, items))
        items.clear()
        items.addAll(list)
        result.dispatchUpdatesTo(this)
    }

    interface StreamListener {
        fun onDataRefreshed()
        fun onQueryChanged(query: String?)
        fun onScrollStateChanged(newState: Int)
    }
}
