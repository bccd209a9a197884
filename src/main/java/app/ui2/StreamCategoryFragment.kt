/*
 * Shows the categories of one content type in a CategoryAdapter3 list, with rename and delete
 * actions that forward to StreamCatViewModel. onViewCreated builds the adapter around the
 * fragment's own categories list, attaches observers and then calls loadCategories. onResume drops
 * a type's shared cache when its AppFlags flag is set, and onVisibilityChanged reloads when the
 * fragment is shown. popUpHelper is a lateinit property that must be assigned before onViewCreated
 * or setupAdapter reads it.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import adapter.CategoryAdapter3
import app.cache.LiveCategoryCache
import app.ui.ActionDispatcher
import app.cache.MovieCategoryCache
import app.cache.SeriesCategoryCache
import app.utils.AppFlags
import app.utils.loadSorryImage
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.goiptv.R

class StreamCategoryFragment : HiltFragmentWithInjector(), CategoryAdapter3.CategoryListener {
    /**
     * The same list object is given to the adapter in onViewCreated, and the categoryState
     * observer and onVisibilityChanged push it back in.
     */
    @JvmField var categories: ArrayList<CategoryModel> = ArrayList()
    private var adapter: CategoryAdapter3? = null

    lateinit var popUpHelper: app.epg.PopUpHelper

    private var type: String = "movie"
    private var recentWatchLabel: String = "Recent Watch"
    private var favoritesLabel: String = "FAVORITES"
    private var allLabel: String = "all"
    private var uncategorizedLabel: String = "UnCategories"

    private val viewModel: StreamCatViewModel by viewModels()

    companion object {
        const val INITIAL_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = when {
            savedInstanceState != null -> savedInstanceState.getString("type") ?: "movie"
            arguments != null -> arguments?.getString("type") ?: "movie"
            else -> "movie"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cat, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Each type owns one cache and one flag: live uses LiveCategoryCache with
        // isRecordingPaused, movie uses MovieCategoryCache with movieRecentsChanged, series uses
        // SeriesCategoryCache with seriesRecentsChanged.
        when (type) {
            "live" -> {
                // The flag is cleared before the cache is dropped, so each change triggers only
                // one reset; notifyDataSetChanged rebinds the current rows and does not load
                // anything new.
                if (AppFlags.isRecordingPaused) {
                    AppFlags.isRecordingPaused = false
                    LiveCategoryCache.categories = null
                    adapter?.notifyDataSetChanged()
                }
            }
            "movie" -> {
                if (AppFlags.movieRecentsChanged) {
                    AppFlags.movieRecentsChanged = false
                    MovieCategoryCache.categories = null
                    adapter?.notifyDataSetChanged()
                }
            }
            "series" -> {
                if (AppFlags.seriesRecentsChanged) {
                    AppFlags.seriesRecentsChanged = false
                    SeriesCategoryCache.categories = null
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Being shown starts a fresh load; being hidden pushes the current list back to the adapter
     * and, when that list is empty, shows the no-data layout with its image.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            loadCategories()
        } else {
            if (categories.isNotEmpty()) {
                adapter?.updateCategories(categories)
            } else {
                // This clear has no effect here, since this branch runs only when the list is
                // already empty.
                categories.clear()
                adapter?.updateCategories(categories)
                view?.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
                loadSorryImage(context, view?.findViewById<ImageView>(R.id.gifImage))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("type", type)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            type = it.getString("type") ?: "movie"
        }

        // RecyclerView setup
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            // Inside apply, the bare adapter refers to the RecyclerView's property, and the also
            // block stores the same instance in the fragment's field.
            adapter = CategoryAdapter3(categories, this.context, type, popUpHelper, this@StreamCategoryFragment)
                .also { this@StreamCategoryFragment.adapter = it }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE

        // observers
        viewModel.categories.observe(viewLifecycleOwner, ActionDispatcher(this, 5))
        // Toggles the no-data layout, reloads its image and pushes the fragment's current
        // categories list, not the emitted value, into the adapter.
        viewModel.categoryState.observe(viewLifecycleOwner) { isEmpty ->
            requireView().findViewById<View>(R.id.includeNoDataLayout)?.visibility = if (isEmpty) View.VISIBLE else View.GONE
            loadSorryImage(context, requireView().findViewById<ImageView>(R.id.gifImage))
            adapter?.updateCategories(categories)
        }

        // Filtered results go straight to the adapter and leave the categories field unchanged, so
        // the next categoryState emission shows the full list again.
        viewModel.filteredCategories.observe(viewLifecycleOwner) { filtered ->
            adapter?.updateCategories(filtered)
        }

        loadSorryImage(context, requireView().findViewById<ImageView>(R.id.gifImage))

        // swipe refresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
            setColorSchemeResources(R.color.colorAccent)
            setProgressBackgroundColorSchemeResource(R.color.colorWhite)
            // A pull to refresh repeats the same load used on first display and when the fragment
            // becomes visible.
            setOnRefreshListener { loadCategories() }
        }

        recentWatchLabel = getString(R.string.recent_watch)
        favoritesLabel = getString(R.string.favorites)
        allLabel = getString(R.string.all)
        uncategorizedLabel = getString(R.string.uncategories)

        // disable refresh for playlist
        if (type == "playlist") {
            // Playlists cannot be refreshed by pulling, although loadCategories still runs at the
            // end of this method.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = false
        }

        loadCategories()
    }

    /**
     * Shows the progress bar and asks the view model to load this type with the localized labels
     * it uses for its special categories.
     */
    fun loadCategories() {
        view?.findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel.loadCategories(
            type,
            uncategorizedLabel,
            recentWatchLabel,
            favoritesLabel,
            allLabel
        )
    }

    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun onRename(categoryModel: CategoryModel) {
        // Passes the context through with the model; any result reaches this screen only through
        // the view model's LiveData.
        viewModel.renameCategory(context, categoryModel)
    }

    override fun onDelete(categoryModel: CategoryModel) {
        viewModel.deleteCategory(context, categoryModel)
    }

    fun setupAdapter() {
        // Returns early without a context or when not attached, because getting the view and
        // building the adapter both need an attached fragment.
        val ctx = context ?: return
        if (!isAdded) return

        if (categories.isNotEmpty()) {
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
                visibility = View.VISIBLE
                // Clearing the recycled pool keeps view holders created by the old adapter from
                // being reused by the new one.
                recycledViewPool.clear()
            }
            view?.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE
            adapter = CategoryAdapter3(categories, ctx, type, popUpHelper, this@StreamCategoryFragment)
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        } else {
            // With an empty list no new adapter is created, so the observer below is registered on
            // whichever adapter already exists, if any.
            view?.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        }

        // Each call registers one more observer, and it reacts only to full onChanged
        // notifications: an item count of 0 shows the no-data layout and any other count hides it.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                view?.findViewById<View>(R.id.includeNoDataLayout)?.visibility =
                    if (adapter?.itemCount == 0) View.VISIBLE else View.GONE
            }
        })
    }
}
