/*
 * Presents a dialog-style fragment that lists live-channel categories and asks the view model for
 * the streams of the chosen one. newInstance packs a stream and a category into the arguments.
 * onCreate unpacks them and dismisses if either is missing, and onViewCreated seeds the selection,
 * wires the buttons and observers and requests the category list. selectCurrentCategory then
 * matches the selection against categoriesList, builds the adapter and loads streams, and each
 * later category click replaces the selection and reloads. The progress bar is made visible before
 * each view-model request.
 */
package app.ui2

import adapter.CategoryPickerAdapter
import adapter.StreamListAdapter
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.StyleRes
import androidx.core.graphics.drawable.toDrawable
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.CategoryStreamModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.goiptv.R
import app.ui.BackClickListener
import app.ui.CancelClickListener
import listeners.CategoryObserver
import app.ui.ScreenClickListener
import app.ui.ActionDispatcher as StreamObserver

class LiveCategoryDialog : HiltBaseFragmentCompat() {

    /**
     * Handed to the adapter by reference; selectCurrentCategory and setupRecyclerView both expect
     * it to be filled before they run.
     */
    @JvmField var categoriesList = ArrayList<CategoryModel>()
    private var categoryAdapter: CategoryPickerAdapter? = null
    @JvmField var streamsList = ArrayList<StreamDataModel>()
    private var dialogStyleMode = DialogFragment.STYLE_NO_TITLE
    private var selectedIndex = INITIAL_INDEX
    @StyleRes
    private var themeResId = R.style.transparentDialogStyle
    /**
     * Stream the dialog was opened for; its categoryId decides the starting selection unless the
     * initial category is "-3".
     */
    @JvmField var streamData: StreamDataModel? = null
    @JvmField var selectedCategory: CategoryModel? = null
    /**
     * Category passed through newInstance; it is read only for the "-3" check in onViewCreated and
     * to decide dismissal in onCreate.
     */
    private var initialCategory: CategoryModel? = null
    /**
     * Placeholder text; onViewCreated replaces both labels with localized strings before they are
     * sent to the view model.
     */
    private var favoritesLabel: String = "FAVORITES"
    private var unCategoriesLabel: String = "UnCategories"

    /**
     * Cleared in onDestroyView, so a recreated view hierarchy never receives views from the old
     * one.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // Looks up a view in the fragment's layout once and caches it by id.
    fun findCachedViewById(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            // getView() is null before onCreateView and after onDestroyView, so the lookup yields
            // null at those times.
            view = getView()?.findViewById(id)
            // Misses are not cached, so a lookup made before the view exists is retried on the
            // next call.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    val viewModel: StreamCatViewModel by viewModels()

    @JvmField var categoryHelper: StreamListAdapter? = null

    lateinit var popUpHelper: app.epg.PopUpHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.live_cat_dialoge_fragment, container, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)

        setStyle(dialogStyleMode, themeResId)

        // Arguments come from newInstance under the same "model" key.
        val parcelable = arguments?.getParcelable<CategoryStreamModel>("model")
        streamData = parcelable?.streamData
        initialCategory = parcelable?.category

        // A null category passed to newInstance therefore dismisses the dialog just as a missing
        // stream does.
        if (streamData != null && initialCategory != null) {

            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog?.window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
        } else {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            outState.putParcelable("model", streamData)
            outState.putParcelable("model", selectedCategory)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()

        // Applied each time the dialog starts, so the window fills the screen in both directions.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A fresh model carrying only an id; selectCurrentCategory may later swap it for the
        // matching entry of categoriesList. Example: an initial category "-3" keeps id "-3", while
        // any other initial category takes the stream's categoryId, such as "12".
        selectedCategory = CategoryModel()
        if (initialCategory != null && initialCategory?.category_id == "-3") {
            selectedCategory?.category_id = "-3"
        } else {
            selectedCategory?.category_id = streamData?.categoryId
        }
        (findCachedViewById(R.id.ivPrev) as ImageView?)?.setOnClickListener(CancelClickListener(this, 13))
        (findCachedViewById(R.id.ivNext) as ImageView?)?.setOnClickListener(BackClickListener(this, 15))
        (findCachedViewById(R.id.ivBack) as ImageView?)?.setOnClickListener(ScreenClickListener(this, 13))

        // Resolved here because getString needs an attached context, and the labels must be set
        // before the category request below uses them.
        favoritesLabel = getString(R.string.favorites)
        unCategoriesLabel = getString(R.string.uncategories)

        // Both observers are tied to this fragment's lifecycle, so LiveData stops delivering once
        // the fragment is destroyed.
        viewModel.categoryListData.observe(this, CategoryObserver(this, 10))

        viewModel.streamListData.observe(this, StreamObserver(this, 6))

        findCachedViewById(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel.getLiveChannelCategory(unCategoriesLabel, favoritesLabel)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requestFeature must run before the dialog's content is set, which is why it happens
        // while the dialog is being created.
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)

            window?.let {
                it.requestFeature(Window.FEATURE_NO_TITLE)
                it.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
                // Clearing the dim flag and setting a dim amount of 0 keeps the screen behind the
                // dialog fully visible.
                it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                it.setDimAmount(0f)
            }
        }
    }

    /**
     * Expects categoriesList to be populated. A "-3" selection scrolls the list to the top and
     * skips the search. Otherwise the first category whose id equals the stream's categoryId
     * becomes the selection, is marked active and is scrolled to. In either case the adapter is
     * then built and streams are loaded.
     */
    fun selectCurrentCategory() {
        try {
            run loop@{
                if (selectedCategory != null && selectedCategory!!.category_id == "-3") {
                    val recyclerViewCat =
                        findCachedViewById(R.id.recyclerViewCat) as RecyclerView?
                    recyclerViewCat?.scrollToPosition(INITIAL_INDEX)
                    // Leaves only the run block, so setupRecyclerView and loadLiveStreams still
                    // execute.
                    return@loop
                }

                for ((index, categoryModel) in categoriesList.withIndex()) {
                    // If no category matches, selectedCategory keeps the fresh model from
                    // onViewCreated that holds only the stream's id.
                    if (categoryModel.category_id == (streamData!!.categoryId ?: 0)) {
                        selectedCategory = categoryModel
                        selectedCategory?.active = true
                        val recyclerViewCat =
                            findCachedViewById(R.id.recyclerViewCat) as RecyclerView?
                        recyclerViewCat?.scrollToPosition(index)
                        break
                    }
                }
            }
            setupRecyclerView()
            loadLiveStreams()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Attaches a vertical list and a new adapter seeded with the current selection; clicking a
     * category replaces selectedCategory and reloads streams immediately.
     */
    fun setupRecyclerView() {
        findCachedViewById(R.id.recyclerViewCat)?.let {
            (it as RecyclerView).layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        // Skipped entirely when the fragment has no context, which leaves the list without an
        // adapter.
        context?.let {
            categoryAdapter = CategoryPickerAdapter(
                categoriesList,
                it,
                selectedCategory,
                findCachedViewById(R.id.recyclerViewCat) as RecyclerView?,
                "live",
                object : CategoryPickerAdapter.CategoryClickListener {
                    override fun onCategoryClick(category: CategoryModel) {
                        selectedCategory = category
                        loadLiveStreams()
                    }
                })

            (findCachedViewById(R.id.recyclerViewCat) as RecyclerView?)?.adapter =
                categoryAdapter

            // Scrolls to the first position whose id matches the selection, then stops searching.
            for (i in 0 until categoriesList.size - 1) {
                if (selectedCategory?.category_id == categoriesList[i].category_id) {
                    findCachedViewById(R.id.recyclerViewCat)?.let {
                        (it as RecyclerView).scrollToPosition(i)
                    }
                    break
                }
            }
        }
    }

    /**
     * Shows the progress bar and requests live streams for the selected category; with no
     * selection the id sent is null.
     */
    fun loadLiveStreams() {
        findCachedViewById(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel.loadCategoryStreams(
            "live", selectedCategory?.category_id,
            "live", false
        )
    }

    companion object {
        /**
         * Top position, used as the scroll target when the "-3" category is selected.
         */
        const val INITIAL_INDEX = 0

        @JvmStatic
        fun newInstance(
            streamData: StreamDataModel,
            category: CategoryModel?
        ): LiveCategoryDialog {
            // Stores both values in one CategoryStreamModel under "model", the key that onCreate
            // reads.
            return LiveCategoryDialog().apply {
                val data = CategoryStreamModel()
                data.category = category
                data.streamData = streamData
                val args = Bundle().apply {
                    putParcelable("model", data)
                }
                arguments = args
            }
        }
    }
}
