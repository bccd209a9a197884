/*
 * Shows the streams of one type in a grid or list, with a side category panel, two search fields,
 * a sort menu and a live layout toggle. onCreate fixes the type and starting category from the
 * arguments. onViewCreated wires the app bar and then starts loading: radio loads streams
 * directly, and other types ask the view model for categories, whose arrival triggers loadStreams.
 * Loaded streams are copied into streams and handed to one of two adapters. The stored
 * "liveItemType" value picks the adapter: a live type with value 1 uses liveAdapter, and every
 * other case uses streamAdapter. Search, sort and the category panel all feed back into the view
 * model, and its filtered LiveData is sent to whichever adapter matches the current mode.
 */
package app.ui2

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ContentListBaseBinding
import app.epg.PopUpHelper
import app.prefs.AppSettings
import app.prefs.SqlQueries
import app.utils.saveSortOrder
import app.utils.ViewAnimUtils
import app.utils.getGridColumnCount
import app.utils.isLandscape
import app.utils.isTablet
import app.utils.isTvDevice
import app.utils.loadSorryImage
import app.extensions.setOnClick
import app.ui.LayoutHelper
import adapter.CategoryAdapter2
import adapter.StreamAdapter
import adapter.StreamListAdapter
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.goiptv.R

class StreamFragment : HiltFragmentBase() {
    
    lateinit var binding: ContentListBaseBinding
    /**
     * Scoped to this fragment, so its LiveData survives view recreation while the fragment lives.
     */
    val viewModel: StreamCatViewModel by viewModels()
    
    var categoryAdapter: CategoryAdapter2? = null
    /**
     * Used for every type except live with liveItemType 1; created lazily in setupStreamList and
     * then reused through updateList.
     */
    @JvmField var streamAdapter: StreamAdapter? = null
    /**
     * Used only for live streams when liveItemType is 1; the two adapters are never attached to
     * the grid at the same time.
     */
    @JvmField var liveAdapter: StreamListAdapter? = null
    
    var layoutManager: GridLayoutManager? = null
    
    /**
     * Declared lateinit with no assignment here, yet passed to both adapters; it must be set
     * before setupStreamList first runs.
     */
    lateinit var popUpHelper: PopUpHelper

    
    /**
     * Drives nearly every branch below: "radio", "live" and anything else, which behaves as the
     * default "movie".
     */
    @JvmField var type: String = ""
    var isFromActivity: Boolean = false
    /**
     * When true, onViewCreated opens the search bar right away by clicking the search icon.
     */
    var searchAction: Boolean = false
    
    @JvmField var categories: ArrayList<CategoryModel>? = null
    @JvmField var selectedCategory: CategoryModel? = null
    /**
     * Owned by the fragment and refilled in place by updateList; adapters get copies so clearing
     * it never empties a list they are showing.
     */
    @JvmField var streams: ArrayList<StreamDataModel> = ArrayList()
    
    /**
     * Passed to the next loadStreams call and then reset, so it affects a single request.
     */
    var isSearchPending: Boolean = false
    /**
     * Despite the name, false only for live streams in EPG list mode (liveItemType 1);
     * setupGridLayout reads it to pick a column count.
     */
    @JvmField var isLiveLayout: Boolean = true
    /**
     * Mirrors the stored "isStreamSmallView" value; when true the side category panel is shown and
     * the menu icon becomes a cross.
     */
    @JvmField var isSmallView: Boolean = true

    /**
     * Set once the first stream list has arrived.
     */
    var hasLoaded = false
    var handler: Handler? = null
    var pendingRunnable: Runnable? = null

    // Fallback titles, replaced by localized strings once the view is created
    var recentWatchTitle: String = "Recent Watch"
    var favoritesTitle: String = "FAVORITES"
    var allTitle: String = "all"
    var uncategorizedTitle: String = "UnCategories"

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type") ?: "movie"
        }
        
        val mSelectModel: CategoryModel? = arguments?.getParcelable("model")
        selectedCategory = mSelectModel
        
        // A parceled category wins over the plain "type" argument, so a category of type "live"
        // opens the live screen; both fall back to "movie".
        type = if (mSelectModel == null) {
            arguments?.getString("type") ?: "movie"
        } else {
            mSelectModel.category_type ?: "movie"
        }
        
        isFromActivity = arguments?.getBoolean("is_from_activity", false) ?: false
        searchAction = arguments?.getBoolean("action_search", false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.stream_layout, container, false)
        return binding.root
    }

    override fun onDestroyView() { super.onDestroyView() }

    override fun onResume() {
        super.onResume()
        // Ad containers are hidden on every resume, not just once, so they stay hidden after
        // returning to this screen.
        val rlAds: RelativeLayout? = view?.findViewById(R.id.rl_ads)
        val rlAds2: RelativeLayout? = view?.findViewById(R.id.rl_ads2)
        if (rlAds != null) rlAds.visibility = View.GONE
        if (rlAds2 != null) rlAds2.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        
        // The back arrow appears only when the fragment was opened from an activity; tapping it
        // finishes that activity.
        binding.appBar.findViewById<ImageView?>(R.id.ivBack)?.let {
            ViewAnimUtils.setVisible(it, isFromActivity)
        }
        
        // Radio has no categories, so the category selector, side panel and menu buttons are
        // hidden and a plain title is shown in their place.
        when (type) {
            "radio" -> {
                binding.appBar.findViewById<ImageView?>(R.id.ivMenu)?.visibility = View.GONE
                binding.appBar.findViewById<ImageView?>(R.id.ivDrawerMenu)?.visibility = View.GONE
                binding.appBar.findViewById<LinearLayout>(R.id.ll_select_categories).visibility = View.GONE
                binding.sideCategories?.visibility = View.GONE
                binding.appBar.findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.radio)
                binding.appBar.findViewById<TextView?>(R.id.tv_title)?.visibility = View.VISIBLE
                binding.appBar.findViewById<View?>(R.id.appBarTopStatus)?.visibility = View.GONE
            }
            else -> {
                binding.appBar.findViewById<ImageView?>(R.id.ivMenu)?.visibility = View.VISIBLE
                binding.appBar.findViewById<ImageView?>(R.id.ivDrawerMenu)?.visibility = View.VISIBLE
                binding.appBar.findViewById<TextView?>(R.id.tv_title)?.visibility = View.GONE
                binding.appBar.findViewById<View?>(R.id.appBarTopStatus)?.visibility = View.VISIBLE
            }
        }

        binding.appBar.findViewById<LinearLayout?>(R.id.ll_select_categories)?.setOnClickListener {
            toggleDrawer()
        }

        binding.appBar.findViewById<ImageView?>(R.id.iv_sort)?.setOnClickListener {
            showSortMenu(it)
        }

        // Read before updateMenuIcons so the icon and the side panel match the stored state from
        // the first frame.
        isSmallView = AppSettings.preferences?.getBoolean("isStreamSmallView", true) ?: true
        
        updateMenuIcons()

        binding.appBar.findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener { activity?.finish() }
        binding.appBar.findViewById<ImageView?>(R.id.ivMenu)?.setOnClickListener { toggleDrawer() }
        binding.appBar.findViewById<ImageView?>(R.id.ivDrawerMenu)?.setOnClickListener { toggleDrawer() }

        // Localized titles must be set before loadInitialCategory below, which passes them to the
        // view model to name the built-in categories.
        recentWatchTitle = getString(R.string.recent_watch)
        favoritesTitle = getString(R.string.favorites)
        allTitle = getString(R.string.all)
        uncategorizedTitle = getString(R.string.uncategories)

        // The app bar field filters on every keystroke through onTextChanged, while the side field
        // below filters in afterTextChanged; both end in filterStreams.
        binding.appBar.findViewById<EditText?>(R.id.et_searchText)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterStreams(s?.toString() ?: "")
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.searchEditText?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                filterStreams(s?.toString() ?: "")
            }
        })

        binding.appBar.findViewById<ImageView?>(R.id.ivSearch)?.setOnClick {
            showSearchBar()
        }

        // One tap clears any text, which fires the watcher with an empty query and restores the
        // full list; a tap on an empty field closes the search bar.
        binding.appBar.findViewById<ImageView?>(R.id.ivFinalSearch)?.setOnClick {
            if (binding.appBar.findViewById<EditText?>(R.id.et_searchText)?.text.isNullOrEmpty()) {
                hideSearchBar()
            } else {
                binding.appBar.findViewById<EditText?>(R.id.et_searchText)?.text?.clear()
            }
        }

        // setupTypeIcon must run first because it sets isLiveLayout, which setupGridLayout reads
        // to choose the column count.
        setupTypeIcon()
        setupGridLayout()
        
        // Each category emission rebuilds the category adapter and reloads streams for the current
        // selection, so streams are never requested before categories exist.
        viewModel.categoryList.observe(viewLifecycleOwner) { list ->
            categories = list
            setupCategoryList()
            loadStreams()
        }
        
        viewModel.streamList.observe(viewLifecycleOwner) { list ->
            updateList(list)
        }

        // The mode is read when the result arrives, not when the search started, so results always
        // go to the adapter that matches the current mode.
        viewModel.filteredStreams.observe(viewLifecycleOwner) { filtered ->
            val isEpgList = type == "live" && (AppSettings.preferences?.getInt("liveItemType", 1) ?: 1) == 1
            if (isEpgList) return@observe
            if (!filtered.isNullOrEmpty()) {
                streamAdapter?.updateList(filtered)
            } else {
                streamAdapter?.updateList(ArrayList())
            }
        }

        // The counterpart of the observer above: it accepts results only in EPG list mode, and a
        // null list clears the adapter.
        viewModel.filteredLiveStreams.observe(viewLifecycleOwner) { list ->
            val isEpgList = type == "live" && (AppSettings.preferences?.getInt("liveItemType", 1) ?: 1) == 1
            if (!isEpgList) return@observe
            if (list != null) {
                liveAdapter?.updateList(list)
            } else {
                liveAdapter?.updateList(ArrayList())
            }
        }

        context.loadSorryImage(binding.includeNoData.findViewById<ImageView>(R.id.gifImage))

        // Runs after all observers are registered, so the first category or stream emission is
        // handled.
        loadInitialCategory()

        if (searchAction) {
            // Opens the search bar by simulating a tap, reusing its click handler; the lookup
            // starts at the root view, not the app bar.
            requireView().findViewById<ImageView?>(R.id.ivSearch)?.performClick()
        }
    }

    /**
     * Sets the toggle icon for the three live modes: 1 is the EPG list, 2 a grid and 3 a list
     * view. Any other stored value shows the grid icon. Every non-live type forces isLiveLayout to
     * true and hides the toggle, though its click listener is still attached.
     */
    fun setupTypeIcon() {
        val liveType = AppSettings.preferences?.getInt("liveItemType", 1) ?: 1
        isLiveLayout = liveType != 1
        
        if (type == "live") {
            binding.appBar.findViewById<ImageView?>(R.id.iv_type)?.visibility = View.VISIBLE
            context?.let { ctx ->
                val res = when (AppSettings.preferences?.getInt("liveItemType", 1) ?: 1) {
                    1 -> R.drawable.ic_grid_epg
                    2 -> R.drawable.ic_grid_view
                    3 -> R.drawable.ic_list_view
                    else -> R.drawable.ic_grid_view
                }
                val d = ContextCompat.getDrawable(ctx, res)
                binding.appBar.findViewById<ImageView?>(R.id.iv_type)?.setImageDrawable(d)
            }
        } else {
            isLiveLayout = true
            binding.appBar.findViewById<ImageView?>(R.id.iv_type)?.visibility = View.GONE
        }
        binding.appBar.findViewById<ImageView?>(R.id.iv_type)?.setOnClickListener { onLiveSmallGridClick() }
    }

    /**
     * Cycles the stored mode 1 to 2 to 3 and back to 1, sending any unexpected value to 1, then
     * refreshes the icon and the column count. The adapter is switched in setupStreamList when the
     * next list arrives.
     */
    private fun onLiveSmallGridClick() {
        val liveItemType = AppSettings.preferences?.getInt("liveItemType", 1) ?: 1
        val nextType = when (liveItemType) {
            1 -> 2
            2 -> 3
            else -> 1
        }
        AppSettings.preferences?.edit()?.putInt("liveItemType", nextType)?.apply()
        setupTypeIcon()
        setupGridLayout()
    }

    /**
     * The side panel follows isSmallView for every type except radio, where onViewCreated has
     * already hidden it.
     */
    fun updateMenuIcons() {
        context?.let { ctx ->
            val icon = if (isSmallView) R.drawable.ic_cross else R.drawable.ic_menu_unselected
            binding.appBar.findViewById<ImageView?>(R.id.ivMenu)?.setImageDrawable(
                ContextCompat.getDrawable(ctx, icon)
            )
        }
        if (type != "radio") {
            binding.sideCategories?.let {
                ViewAnimUtils.setVisible(it, isSmallView)
            }
        }
    }

    /**
     * Shows both no-data views when the chosen adapter has zero items and hides them otherwise;
     * nothing changes while that adapter is still null.
     */
    fun updateEmptyState(isLive: Boolean = false) {
        if (isLive) {
            liveAdapter?.let {
                ViewAnimUtils.setVisible(binding.includeNoData, it.itemCount == 0)
                ViewAnimUtils.setVisible(
                    binding.includeProgressBar.findViewById<LinearLayout>(R.id.ll_no_data_found),
                    it.itemCount == 0
                )
            }
        } else {
            streamAdapter?.let {
                ViewAnimUtils.setVisible(binding.includeNoData, it.itemCount == 0)
                ViewAnimUtils.setVisible(
                    binding.includeProgressBar.findViewById<LinearLayout>(R.id.ll_no_data_found),
                    it.itemCount == 0
                )
            }
        }
    }

    // Column count depends on device, orientation, live layout mode and side panel state
    fun setupGridLayout() {
        
        // Drops the current children and recycled holders so item views laid out for the old span
        // count are built again rather than reused.
        binding.recyclerView.removeAllViewsInLayout();
        binding.recyclerView.recycledViewPool.clear();
        
        // Example: getGridColumnCount returns 4 on a tablet, the type is live and liveItemType is
        // 2. A small view gives 4 - 2 = 2 columns, a large one 3, and liveItemType 3 gives 6 or 7.
        // In EPG list mode isLiveLayout is false, so a phone in portrait gets 1 column and a
        // tablet or landscape keeps 2.
        var spanCount = 2
        
        context?.let { ctx ->
            if (isLiveLayout) {
                spanCount = ctx.getGridColumnCount()
                if (ctx.isTablet()) {
                    if (type == "live" && !isTvDevice() && AppSettings.preferences?.getInt("liveItemType", 1) != 3) {
                        spanCount = if (isSmallView) spanCount - 2 else spanCount - 1
                    } else if (type == "live" && !isTvDevice() && AppSettings.preferences?.getInt("liveItemType", 1) == 3) {
                        spanCount = if (isSmallView) spanCount + 2 else spanCount + 3
                    } else {
                        spanCount = if (isSmallView) spanCount - 1 else spanCount + 2
                    }
                } else if (ctx.isLandscape()) {
                    if (type == "live" && !isTvDevice() && AppSettings.preferences?.getInt("liveItemType", 1) != 3) {
                        spanCount = if (isSmallView) spanCount - 1 else spanCount
                    } else if (type == "live" && !isTvDevice() && AppSettings.preferences?.getInt("liveItemType", 1) == 3) {
                        spanCount = if (isSmallView) spanCount + 1 else spanCount + 2
                    } else {
                        spanCount = if (isSmallView) spanCount + 1 else spanCount + 2
                    }
                } else if (type != "live") {
                    spanCount++
                } else if (AppSettings.preferences?.getInt("liveItemType", 1) == 3) {
                    spanCount++
                }
            } else if (!ctx.isTablet() && !ctx.isLandscape()) {
                spanCount = 1;
            }
            // Guards the subtractions above so the value passed to GridLayoutManager is always at
            // least 1.
            if (spanCount <= 0) spanCount = 1
        }
        
        layoutManager = GridLayoutManager(context, spanCount)
        binding.recyclerView.layoutManager = layoutManager
    }

    fun setupStreamList() {
        // EPG list path: the list is copied because updateList later clears streams in place,
        // which would otherwise empty the adapter's list too.
        if (type == "live" && (AppSettings.preferences?.getInt("liveItemType", 1) ?: 1) == 1) {
            context?.let { ctx ->
                setContentVisible(true)
                val collection = ArrayList<StreamDataModel>(streams)
                // The elvis branch builds the adapter only when liveAdapter is null; otherwise the
                // existing one takes the new list.
                liveAdapter?.updateList(collection) ?: run {
                    liveAdapter = StreamListAdapter(ctx, collection, null, selectedCategory, false, popUpHelper, object : StreamListAdapter.OnStreamListClick {
                        override fun onFavoriteClick(selectedItem: StreamDataModel) {
                            // After a favourite changes, the side search text is cleared and
                            // streams are reloaded so the list and favourites category reflect the
                            // change.
                            binding.searchEditText?.text?.clear()
                            loadStreams()
                        }
                    })
                    binding.recyclerView.adapter = liveAdapter
                    updateEmptyState(true)
                }
                // Puts liveAdapter back on the grid if the other adapter was attached, for example
                // after the live mode changed.
                if (binding.recyclerView.adapter !== liveAdapter) binding.recyclerView.adapter = liveAdapter
                // Keeps the no-data views in step with later list changes made inside the adapter,
                // such as removing an item.
                liveAdapter?.registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {
                    override fun onChanged() { updateEmptyState(true) }
                    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { updateEmptyState(true) }
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { updateEmptyState(true) }
                })
            }
        } else {
            val collection = ArrayList<StreamDataModel>(streams)
            setContentVisible(true)
            
            if (streamAdapter == null) {
                context?.let { ctx ->
                    streamAdapter = StreamAdapter(collection, ctx, type, selectedCategory?.category_id, true, popUpHelper = popUpHelper)
                    binding.recyclerView.recycledViewPool.clear()
                    binding.recyclerView.adapter = streamAdapter
                }
            } else {
                streamAdapter?.updateList(collection)
                if (binding.recyclerView.adapter !== streamAdapter) binding.recyclerView.adapter = streamAdapter
            }
            
            // Runs for both the new and the reused adapter, since the copied list may be empty.
            updateEmptyState(false)
            
            streamAdapter?.registerAdapterDataObserver(object: RecyclerView.AdapterDataObserver() {
                override fun onChanged() { updateEmptyState(false) }
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { updateEmptyState(false) }
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                    super.onItemRangeChanged(positionStart, itemCount, payload)
                    updateEmptyState(false)
                }
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { updateEmptyState(false) }
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) { updateEmptyState(false) }
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { updateEmptyState(false) }
            })
        }
    }

    /**
     * Hiding content also hides the category selector and side panel; showing it restores the
     * selector for every type except radio, and the side panel stays under updateMenuIcons.
     */
    fun setContentVisible(visible: Boolean) {
        if (visible) {
            binding.includeNoData.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
            if (type != "radio") {
                binding.appBar.findViewById<LinearLayout?>(R.id.ll_select_categories)?.visibility = View.VISIBLE
            }
        } else {
            binding.includeNoData.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.GONE
            binding.appBar.findViewById<LinearLayout?>(R.id.ll_select_categories)?.visibility = View.GONE
            binding.sideCategories?.visibility = View.GONE
        }
    }

    fun setupCategoryList() {
        // The early return leaves the whole function, not just the lambda, so an empty category
        // list keeps any previous adapter in place.
        context?.let { ctx ->
            if (categories.isNullOrEmpty()) return
            binding.categoriesRecyclerView?.let {
                LayoutHelper.setLinearLayoutManager(1, false, it)
            }
            categoryAdapter = CategoryAdapter2(categories!!, ctx, type, selectedCategory, object : CategoryAdapter2.OnCategoryClickListener {
                override fun onCategoryClick(model: CategoryModel) {
                    selectCategory(model)
                }
            })
            binding.categoriesRecyclerView?.adapter = categoryAdapter
            
            // Scrolls the panel to the selected category; if several entries share its id, the
            // last one wins.
            categories?.forEachIndexed { index, catModel ->
                if (selectedCategory != null && selectedCategory?.category_id == catModel.category_id) {
                    binding.categoriesRecyclerView?.scrollToPosition(index)
                }
            }
        }
    }

    /**
     * A null model is ignored; otherwise the header label is updated before streams reload for the
     * new category.
     */
    fun selectCategory(model: CategoryModel?) {
        if (model == null) return
        selectedCategory = model
        binding.appBar.findViewById<TextView?>(R.id.tv_cat_selection)?.text = selectedCategory?.category_name ?: ""
        loadStreams()
    }

    fun loadInitialCategory() {
        // Radio skips category loading and uses a fixed pseudo-category built here, so the radio
        // branch reaches loadStreams without waiting for the categories observer.
        if (type == "radio") {
            selectedCategory = CategoryModel().apply {
                category_id = "-6"
                category_name = getString(R.string.radio)
                category_type = "radio"
            }
            loadStreams()
        } else {
            // The progress bar shown here is hidden in updateList once the stream list arrives.
            binding.includeProgressBar.visibility = View.VISIBLE
            viewModel.loadCategories(type, uncategorizedTitle, recentWatchTitle, favoritesTitle, allTitle)
        }
    }

    fun loadStreams() {
        binding.includeProgressBar.visibility = View.VISIBLE
        // A missing category is sent as empty id and type strings rather than null.
        viewModel.loadStreams(type, selectedCategory?.category_id ?: "", selectedCategory?.category_type ?: "", isSearchPending)
        isSearchPending = false
    }

    private fun updateList(items: List<StreamDataModel>) {
        // Refilled in place so the streams reference held by this fragment stays the same object.
        streams.clear()
        streams.addAll(items)
        hasLoaded = true
        binding.includeProgressBar.visibility = View.GONE
        setupStreamList()
    }

    /**
     * Nothing happens while no streams are loaded. A blank query republishes the full list into
     * the LiveData for the current mode, so its observer restores the unfiltered list. Any other
     * query is handed to the view model, whose result arrives through the same observers.
     */
    fun filterStreams(searchValue: String) {
        val isEpgList = type == "live" && (AppSettings.preferences?.getInt("liveItemType", 1) ?: 1) == 1
        if (streams.isNotEmpty()) {
            if (searchValue.isBlank()) {
                if (isEpgList) {
                    viewModel.filteredLiveStreams.value = streams
                } else {
                    viewModel.filteredStreams.value = streams
                }
            } else {
                viewModel.searchStreams(searchValue, streams, isEpgList)
            }
        }
    }

    /**
     * Hides every app bar control that would crowd the text field; the drawer menu button is left
     * as it was.
     */
    private fun showSearchBar() {
        binding.appBar.findViewById<LinearLayout?>(R.id.ll_select_categories)?.visibility = View.GONE
        binding.appBar.findViewById<ImageView?>(R.id.ivBack)?.visibility = View.GONE
        binding.appBar.findViewById<ImageView?>(R.id.ivMenu)?.visibility = View.GONE
        binding.appBar.findViewById<ImageView?>(R.id.ivSearch)?.visibility = View.GONE
        binding.appBar.findViewById<ImageView?>(R.id.iv_type)?.visibility = View.GONE
        binding.appBar.findViewById<EditText?>(R.id.et_searchText)?.apply {
            visibility = View.VISIBLE
            requestFocus()
        }
    }

    /**
     * Restores the controls by the same rules as onViewCreated: back only from an activity, menu
     * and category selector only outside radio, and the mode toggle only for live.
     */
    private fun hideSearchBar() {
        binding.appBar.findViewById<EditText?>(R.id.et_searchText)?.visibility = View.GONE
        binding.appBar.findViewById<ImageView?>(R.id.ivBack)?.let {
            ViewAnimUtils.setVisible(it, isFromActivity)
        }
        binding.appBar.findViewById<ImageView?>(R.id.ivSearch)?.visibility = View.VISIBLE
        if (type != "radio") {
            binding.appBar.findViewById<ImageView?>(R.id.ivMenu)?.visibility = View.VISIBLE
            binding.appBar.findViewById<LinearLayout?>(R.id.ll_select_categories)?.visibility = View.VISIBLE
        }
        if (type == "live") {
            binding.appBar.findViewById<ImageView?>(R.id.iv_type)?.visibility = View.VISIBLE
        }
    }

    /**
     * Flips and stores the panel state, then rebuilds the grid because the column count depends on
     * isSmallView; liveAdapter is not notified here.
     */
    private fun toggleDrawer() {
        isSmallView = !isSmallView
        AppSettings.preferences?.edit()?.putBoolean("isStreamSmallView", isSmallView)?.apply()
        updateMenuIcons()
        setupGridLayout()
        streamAdapter?.notifyDataSetChanged()
    }

    private fun showSortMenu(v: View) {
        val popup = PopupMenu(requireContext(), v)
        // A stored value of "2" means A to Z; any other value, including none, is treated as date
        // order.
        val isAsc = SqlQueries.getSortSetting(type) != "2"
        
        popup.menu.add(0, 0, 0, getString(R.string.sort_by_date))
        if (isAsc) popup.menu.findItem(0).isChecked = true
        
        popup.menu.add(1, 1, 1, getString(R.string.sort_by_A_Z))
        if (!isAsc) popup.menu.findItem(1).isChecked = true
        
        popup.menu.setGroupCheckable(0, true, true)
        
        // Both choices save the sort order and reload streams; an unknown item id returns false
        // and triggers no reload.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                0 -> { saveSortOrder(type, "1"); true }
                1 -> { saveSortOrder(type, "2"); true }
                else -> false
            }.also {
                if (it) loadStreams()
            }
        }
        popup.show()
    }
}
