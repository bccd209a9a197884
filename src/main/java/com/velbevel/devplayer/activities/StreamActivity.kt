/*
 * Shows the streams of one category. onCreate takes the category and stream type from the intent.
 * When no category came in, it asks StreamCatViewModel for categories and selects the first;
 * otherwise it loads streams at once. Stream results go to an ActionDispatcher observer.
 * setupAdapter picks StreamListAdapter for the live EPG list and StreamAdapter for every other
 * case, and setupLayoutManager chooses linear or grid. popUpHelper is lateinit and has to be
 * assigned before setupAdapter runs, or reading it throws.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.StreamAdapter
import adapter.StreamListAdapter
import app.epg.PopUpHelper
import app.prefs.AppSettings
import app.ui.ActionDispatcher
import app.ui.ScreenClickListener
import app.ui.StreamActivityComponent
import app.ui.StreamClickListener
import app.utils.getGridColumnCount
import callbacks.StreamSelectCallback
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.goiptv.R

/** The stream list of one category as its own screen (the older form of StreamFragmentActivity). */
class StreamActivity : StreamActivityComponent() {
    companion object {
        @JvmField val sentinel = 0
    }

    lateinit var popUpHelper: PopUpHelper
    val viewModel: StreamCatViewModel by viewModels()
    @JvmField var streamType = "live"
    @JvmField var categoryList: ArrayList<CategoryModel>? = null
    @JvmField var selectedCategory: CategoryModel? = null
    @JvmField var streamList: ArrayList<StreamDataModel>? = null
    @JvmField var streamAdapter: StreamAdapter? = null
    @JvmField var gridAdapter: StreamListAdapter? = null
    @JvmField var liveItemEnabled = true
    @JvmField var isSmallView = true
    /**
     * Read on every use, so a changed liveItemType takes effect at the next layout, and missing
     * preferences make it false. Example: type live with liveItemType 1 gives true, while type
     * movie gives false.
     */
    private val isEpgList get() = streamType == "live" && AppSettings.preferences?.getInt("liveItemType", 1) == 1

    fun findCachedViewById(id: Int): View? = findCachedView(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stream_layout)
        selectedCategory = intent.getParcelableExtra("model")
        // A passed category's own type wins over the type extra, which in turn falls back to live.
        streamType = selectedCategory?.category_type ?: intent.getStringExtra("type") ?: "live"
        isSmallView = AppSettings.preferences?.getBoolean("isStreamSmallView", true) ?: true
        findCachedViewById(R.id.ivBack)?.setOnClickListener { finish() }
        findCachedViewById(R.id.ll_select_categories)?.setOnClickListener(StreamClickListener(this, 0))
        findCachedViewById(R.id.iv_type)?.setOnClickListener(StreamClickListener(this, 1))
        findCachedViewById(R.id.ivMenu)?.setOnClickListener(ScreenClickListener(this, 9))
        viewModel.streams.observe(this, ActionDispatcher(this, 4))
        viewModel.categories.observe(this) { list ->
            categoryList = list
            // A category passed in the intent is kept; otherwise the first one is taken. An empty
            // list leaves it null, so loadStreams then sends a null category id.
            if (selectedCategory == null) selectedCategory = list?.firstOrNull()
            // Every categories emission reloads the streams.
            loadStreams()
        }
        setupLiveTypeIcon()
        updateViewIcon()
        if (selectedCategory == null) viewModel.loadCategories(streamType, getString(R.string.uncategories),
            getString(R.string.recent_watch), getString(R.string.favorites), getString(R.string.all))
        else loadStreams()
    }

    fun loadStreams() {
        (findCachedViewById(R.id.tv_cat_selection) as TextView?)?.text = selectedCategory?.category_name
        findCachedViewById(R.id.include_progress_bar)?.visibility = View.VISIBLE
        // The category's own type is used when set, else the screen's type.
        viewModel.loadStreams(streamType, selectedCategory?.category_id, selectedCategory?.category_type ?: streamType, false)
    }

    fun setupLayoutManager() {
        (findCachedViewById(R.id.recyclerView) as RecyclerView?)?.layoutManager =
            if (isEpgList || !isSmallView) LinearLayoutManager(this) else GridLayoutManager(this, getGridColumnCount(this))
    }

    fun setupAdapter() {
        setupLayoutManager()
        // With no loaded streams yet, the adapter is built over an empty list.
        val list = streamList ?: ArrayList()
        val recycler = findCachedViewById(R.id.recyclerView) as RecyclerView?
        if (isEpgList) {
            gridAdapter = StreamListAdapter(this, list, null, selectedCategory, false, popUpHelper, null as StreamSelectCallback?)
            recycler?.adapter = gridAdapter
        } else {
            streamAdapter = StreamAdapter(list, this, streamType, selectedCategory?.category_id, isSmallView, popUpHelper = popUpHelper)
            recycler?.adapter = streamAdapter
        }
    }

    fun setupStreamLayout() = setupAdapter()

    fun setupLiveTypeIcon() {
        val icon = findCachedViewById(R.id.iv_type) as ImageView? ?: return
        icon.visibility = if (streamType == "live") View.VISIBLE else View.GONE
        // Missing preferences give null here, which falls to the grid icon like any value other
        // than 1 or 3.
        icon.setImageResource(when (AppSettings.preferences?.getInt("liveItemType", 1)) {
            1 -> R.drawable.ic_grid_epg
            3 -> R.drawable.ic_list_view
            else -> R.drawable.ic_grid_view
        })
    }

    fun updateViewIcon() {
        (findCachedViewById(R.id.ivMenu) as ImageView?)?.setImageDrawable(
            ContextCompat.getDrawable(this, if (isSmallView) R.drawable.ic_cross else R.drawable.ic_menu_unselected))
    }
}
