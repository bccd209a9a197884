/*
 * Shows a grid or list of stream categories for one content type ("live", "movie", "series" or
 * another value) and lets the user open a category, open search or re-sort the list. The type
 * comes from saved state or arguments in onCreate, and onViewCreated can replace it again from
 * saved state. onViewCreated wires the views and observers, resolves the localized labels and then
 * calls loadCategories. That call asks StreamCatViewModel to load, and each emission of its
 * categories LiveData rebuilds the CategoryBrowser adapter. The sort dialog callback either drops
 * the type's shared category cache or re-sorts the adapter's own list in place.
 */
package app.ui2

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import adapter.CategoryBrowser
import adapter.AscendingCategoryComparator as CategoryOrderComparator
import adapter.NameComparator
import app.cache.LiveCategoryCache
import app.cache.MovieCategoryCache
import app.cache.SeriesCategoryCache
import callbacks.SortCallback
import app.extensions.collapseWithAnimation
import app.prefs.SqlQueries
import app.ui.CallbackDispatcher
import app.ui.LayoutHelper
import app.utils.getCategoryKey
import app.utils.isLandscape
import app.utils.isTablet
import app.utils.loadSorryImage
import app.utils.showSortDialog
import com.velbevel.devplayer.activities.StreamFragmentActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.goiptv.R

class SearchCategoryFragment : HiltSubFragment(), View.OnClickListener, CategoryBrowser.SearchResultListener {

    /**
     * Starts null and becomes an empty list in onViewCreated; after that each categories emission
     * replaces it, with a null emission becoming an empty list.
     */
    @JvmField var categories: ArrayList<CategoryModel>? = null
    @JvmField var adapter: CategoryBrowser? = null
    var handler: Handler? = null
    var searchRunnable: Runnable? = null

    val viewModel: StreamCatViewModel by viewModels()

    /**
     * Selects the content type passed to the view model, the adapter, the cache to clear and the
     * outgoing intents; defaults to "movie".
     */
    @JvmField var type: String = "movie"
    /**
     * These four placeholders are overwritten with localized strings in onViewCreated before
     * loadCategories passes them to the view model.
     */
    private var recentWatchLabel: String = "Recent Watch"
    private var favoritesLabel: String = "FAVORITES"
    private var allLabel: String = "all"
    private var uncategorizedLabel: String = "UnCategories"

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over arguments, and a missing key falls back to "movie"; for
        // example, arguments holding "live" with no saved state give "live".
        type = when {
            savedInstanceState != null ->
                savedInstanceState.getString("type") ?: "movie"
            arguments != null ->
                arguments?.getString("type") ?: "movie"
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
        // Both ad containers are hidden again on every resume, not only on the first one.
        view?.findViewById<RelativeLayout?>(R.id.rl_ads)?.visibility = View.GONE
        view?.findViewById<RelativeLayout?>(R.id.rl_ads2)?.visibility = View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the type under the same "type" key that onCreate and onViewCreated read back.
        outState.putString("type", type)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            type = it.getString("type") ?: "movie"
        }

        requireView().findViewById<ImageView>(R.id.iv_search)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_sort)?.setOnClickListener(this)
        // Two separate watchers are attached to the same field, so each edit reaches both.
        requireView().findViewById<AppCompatEditText>(R.id.etSearchText)?.addTextChangedListener(SearchDebounceWatcher(this))
        requireView().findViewById<AppCompatEditText>(R.id.etSearchText)?.addTextChangedListener(SearchWatcher(this))

        requireView().findViewById<ImageView>(R.id.ivCancelSearch)?.setOnClickListener {
            requireView().findViewById<AppCompatEditText>(R.id.etSearchText)?.setText("")
        }
        setupLayoutManager()
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(true)
        // Loads the image shown inside the no-data layout, which stays hidden until categoryState
        // reports an empty result.
        loadSorryImage(context, requireView().findViewById<ImageView>(R.id.gifImage))

        requireView().findViewById<ConstraintLayout>(R.id.searchAppbar)?.collapseWithAnimation()

        // The labels must be resolved before loadCategories below, because the view model receives
        // them as arguments.
        favoritesLabel = getString(R.string.favorites)
        recentWatchLabel = getString(R.string.recent_watch)
        allLabel = getString(R.string.all)
        uncategorizedLabel = getString(R.string.uncategories)

        if (categories == null) categories = ArrayList()

        requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.apply {
            setColorSchemeResources(R.color.colorAccent)
            setProgressBackgroundColorSchemeResource(R.color.colorWhite)
            setOnRefreshListener(CallbackDispatcher(this@SearchCategoryFragment, 1))
        }

        requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.VISIBLE

        requireView().findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE

        // A true value shows the no-data layout and false hides it; this observer does not touch
        // the list itself.
        viewModel.categoryState.observe(viewLifecycleOwner) { isEmpty ->
            requireView().findViewById<View>(R.id.includeNoDataLayout)?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
        // Every emission builds a new CategoryBrowser around the latest list instead of updating
        // the old one, and it also clears the progress bar shown by loadCategories and any
        // swipe-refresh spinner.
        viewModel.categories.observe(viewLifecycleOwner) { list ->
            categories = list ?: ArrayList()
            view.findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE
            view.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.isRefreshing = false
            adapter = CategoryBrowser(categories, view.context, type, this).also {
                it.registerAdapterDataObserver(ProgressBarObserver(this))
                view.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = it
            }
        }

        loadCategories()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_search -> {
                // The type and the search flag travel twice, once as intent extras and once in the
                // bundle merged by putExtras, under the same keys.
                val bundle = Bundle().apply {
                    putString("type", type)
                    putBoolean("action_search", true)
                }
                Intent(context, StreamFragmentActivity::class.java).apply {
                    action = "action_search"
                    putExtra("type", type)
                    putExtras(bundle)
                }.also { startActivity(it) }
            }
            R.id.iv_sort -> {
                (context ?: return).showSortDialog(type, object : SortCallback {
                    override fun clearCache() {
                        // Sort setting "0" only drops the shared cache for this type, and any type
                        // other than live or series clears the movie cache; the list on screen is
                        // left as it is.
                        when (SqlQueries.getSortSetting(getCategoryKey(type))) {
                            "0" -> when (type) {
                                "live" -> LiveCategoryCache.categories = null
                                "movie" -> MovieCategoryCache.categories = null
                                "series" -> SeriesCategoryCache.categories = null
                                else -> MovieCategoryCache.categories = null
                            }
                            else -> adapter?.let {
                                // Sorts the adapter's own list object in place; setting "2" uses
                                // CategoryOrderComparator, "3" sorts by category name, and any
                                // other value keeps the current order.
                                val list = it.categories
                                // This second lookup reads the key from the adapter's type, which
                                // was the fragment's type when that adapter was built.
                                when (SqlQueries.getSortSetting(getCategoryKey(it.type))) {
                                    "2" -> list?.sortWith(CategoryOrderComparator)
                                    "3" -> list?.sortWith(NameComparator.CATEGORY_NAME)
                                }
                                // An empty or null list is never pushed back to the adapter.
                                if (!list.isNullOrEmpty()) {
                                    it.updateCategories(list)
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    private fun setupLayoutManager() {
        // A vertical linear manager is always set first, so a list exists even when there is no
        // context to check the device.
        view?.findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
        context?.also {
            // Tablets and landscape screens get two columns; in every other case LayoutHelper
            // configures the list with the arguments 1 and false.
            if (it.isTablet() || it.isLandscape()) {
                view?.findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager =
                    GridLayoutManager(it, 2)
            } else {
                view?.findViewById<RecyclerView?>(R.id.recyclerView)?.let { recyclerView ->
                    LayoutHelper.setupLayout(1, false, recyclerView)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rechecks tablet and orientation after a configuration change so the column count follows
        // the new screen.
        setupLayoutManager()
    }

    /**
     * Searches the current view on every call and returns null once the view is gone.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    override fun openCategory(model: CategoryModel) {
        // The fragment's type is written into the model before it is sent, so the opened screen
        // receives it along with the category.
        model.category_type = type
        val bundle = Bundle().apply { putParcelable("model", model) }
        val intent = Intent(context, StreamFragmentActivity::class.java).apply {
            putExtra("model", model)
            putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * The progress bar shown here is hidden only by the categories observer set in onViewCreated.
     */
    private fun loadCategories() {
        view?.findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel.loadCategories(
            type,
            uncategorizedLabel,
            recentWatchLabel,
            favoritesLabel,
            allLabel
        )
    }

}
