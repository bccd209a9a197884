/*
 * Drives the home dashboard. It inflates the home layout, makes the recent and favourite rows
 * scroll horizontally, observes the view model's category and search live data, and launches
 * loader coroutines whose results arrive through those observers. Adapter and banner callbacks
 * send user actions (favourite add or remove, rename, delete, long-press) to the view model and
 * then notify the adapters held in the public fields. A stream click first passes a
 * parental-control check, then opens either a movie player or a series detail screen.
 */
package app.ui2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import adapter.CategoryAdapter3
import adapter.FavouriteController
import adapter.StreamAdapter
import app.epg.DialogHelper as DialogManager
import app.epg.PopUpHelper
import app.prefs.AppSettings
import app.prefs.ParentalControlDb
import app.prefs.StreamDatabase
import app.utils.AppFlags
import app.utils.isRestrictedMode
import app.utils.loadSorryImage
import app.utils.playStreamWithCast
import app.utils.showParentalPasswordDialog
import app.viewmodel.coroutines.GetBackDropTask
import app.viewmodel.coroutines.PlaylistCategoryLoader
import app.viewmodel.coroutines.RecentMovieLoader
import app.viewmodel.coroutines.RecentWatchSeriesTask
import app.viewmodel.coroutines.RecentlyAddedMovieTask
import app.viewmodel.coroutines.RecentlyAddedSeriesTask
import app.viewmodel.coroutines.RemoveFromStreamTask
import callbacks.DialogDismissCallback
import callbacks.ViewActionListener as StreamActionCallback
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.launch
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import transformers.BannerPageTransformer

class HomeFragment : HiltFragmentWithListener(),
    StreamAdapter.StreamListener,
    FavouriteController.Listener,
    CategoryAdapter3.CategoryListener {

    /**
     * This is lateinit and is never assigned in this class, so it must be set before setupBanner
     * reads it. Otherwise Kotlin throws UninitializedPropertyAccessException, which setupBanner's
     * catch absorbs.
     */
    lateinit var streamDataBase: StreamDatabase
    lateinit var popUpHelper: PopUpHelper
    /**
     * This is lateinit and must be set before onStreamClick runs, or the parental check throws
     * UninitializedPropertyAccessException.
     */
    lateinit var parentalControlDataBase: ParentalControlDb
    /**
     * This must be assigned before a long-press reaches onStreamLongClick.
     */
    lateinit var dialogManager: DialogManager
    @JvmField var categories: ArrayList<CategoryModel>? = null

    /**
     * setupBanner replaces this on each call, and onScrollStateChanged refreshes it.
     */
    @JvmField var bannerAdapter: FavouriteController? = null
    /**
     * The view model is scoped to the fragment, and its viewModelScope runs every loader task, so
     * those tasks are tied to the fragment rather than to its view.
     */
    val viewModel: StreamCatViewModel by viewModels()

    /**
     * These adapters are not created in this class, and every refresh path uses safe calls, so
     * notifications do nothing while an adapter is null.
     */
    @JvmField var movieAdapter: StreamAdapter? = null
    @JvmField var seriesAdapter: StreamAdapter? = null
    @JvmField var liveAdapter : CategoryAdapter3? = null
    @JvmField var searchAdapter : StreamAdapter? = null
    @JvmField var searchResults : ArrayList<StreamDataModel>? = null
    @JvmField var movies   : ArrayList<StreamDataModel>? = null
    @JvmField var series   : ArrayList<StreamDataModel>? = null
    @JvmField var recentWatched   : ArrayList<StreamDataModel>? = null
    @JvmField var favourites   : ArrayList<StreamDataModel>? = null
    @JvmField var favouriteAdapter : StreamAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // DashboardScrollObserver is registered here as the scroll listener and again below as the
        // observer of recentLive.
        requireView().findViewById<NestedScrollView>(R.id.outer_nested_view)
            ?.setOnScrollChangeListener(
                DashboardScrollObserver(this)
            )

        loadSorryImage(context, requireView().findViewById<ImageView>(R.id.gifImage))


        // A row whose id is missing from the layout is skipped by the safe call rather than
        // failing.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRecentMovie)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRecentSeries)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMoviefav)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRecentWatchMovie)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRecentWatchSeries)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Each category feed uses flag 0, and the matching search feed further down uses the same
        // observer class with flag 1.
        viewModel.playlistCategoriesLive.observe(
            viewLifecycleOwner,
            PlaylistObserver(
                this,
                0
            )
        )

        viewModel.movieCategoriesLive.observe(
            viewLifecycleOwner,
            MovieObserver(
                this,
                0
            )
        )

        viewModel.seriesCategoriesLive.observe(
            viewLifecycleOwner,
            SeriesObserver(
                this,
                0
            )
        )

        viewModel.recentLive.observe(
            viewLifecycleOwner,
            DashboardScrollObserver(this)
        )

        viewModel.playlistSearchLive.observe(
            viewLifecycleOwner,
            PlaylistObserver(
                this,
                1
            )
        )

        viewModel.movieSearchLive.observe(
            viewLifecycleOwner,
            MovieObserver(
                this,
                1
            )
        )

        viewModel.seriesSearchLive.observe(
            viewLifecycleOwner,
            SeriesObserver(
                this,
                1
            )
        )

        // These tasks return nothing here, and their output reaches the UI only through the live
        // data observed above.
        viewModel.viewModelScope.launch(block = RecentlyAddedMovieTask(viewModel))
        viewModel.viewModelScope.launch(block = RecentlyAddedSeriesTask(viewModel))
        viewModel.viewModelScope.launch(block = GetBackDropTask(viewModel))

        loadRecentMovies()
        loadRecentSeries()

        // Playlist categories load here only outside restricted mode, whereas onDataRefreshed
        // launches the same loader without this check.
        if (!isRestrictedMode()) {
            viewModel.viewModelScope.launch(block = PlaylistCategoryLoader(viewModel))
        }
    }

    override fun onQueryChanged(query: String?) {
        // Only "series" or "recent_watch_series" reloads recent series; any other query, including
        // null, reloads recent movies.
        if(query.equals("series") || query.equals("recent_watch_series")){
            loadRecentSeries()
        } else {
            loadRecentMovies()
        }
    }

    /**
     * Every state change redraws the movie, series and banner data. State 0 stops there, and any
     * other state also relaunches the playlist category loader.
     */
    override fun onScrollStateChanged(newState: Int) {
        movieAdapter?.notifyDataSetChanged()
        seriesAdapter?.notifyDataSetChanged()
        bannerAdapter?.refresh()
        when(newState){

            0 -> {

            }

            else -> {
                onDataRefreshed()
            }
        }
    }

    override fun onFavouriteAdded(movie: StreamDataModel) {
        // The save is launched, not awaited, so the adapters below are notified before it
        // finishes. A null or empty stream type is refreshed as "movie".
        viewModel.viewModelScope.launch { viewModel.repository.addAllStreamData(arrayListOf(movie), "favourite", false) }
        refreshAdapters(movie.streamType.orEmpty().ifEmpty { "movie" })
    }


    override fun onDataRefreshed() {
        viewModel.viewModelScope.launch(block = PlaylistCategoryLoader(viewModel))
    }

    override fun onStreamClick(model: StreamDataModel) {
        val streamType = model.streamType
        val categoryId = model.categoryId

        val hasParentalControl = parentalControlDataBase.existsCategory(
            streamType, categoryId, false
        )

        // A stream in a locked category opens only after the password dialog confirms, and
        // cancelling leaves it closed. If the stored password is null or empty, the dialog is
        // skipped and the stream opens directly.
        if (hasParentalControl) {
            val dbPassword = parentalControlDataBase.getPassword("") ?: ""

            if (dbPassword.isNotEmpty()) {
                showParentalPasswordDialog(
                    context,
                    parentalControlDataBase,
                    dbPassword,
                    object : DialogDismissCallback {
                        override fun onConfirmed() {
                            openStream(model)
                        }

                        override fun onCancelled() {}
                    })
            } else {
                openStream(model)
            }
        } else {
            openStream(model)
        }
    }

    override fun onStreamLongClick(model: StreamDataModel) {
        // When the fragment has no context, the long-press is ignored; confirming the dialog
        // reloads playlist categories.
        context?.let {
            dialogManager.showPlaylistDialog(it, model, null, object: StreamActionCallback{
                override fun onConfirmed() {
                    onDataRefreshed()
                }
            })
        }
    }

    override fun onFavouriteRemoved(model: StreamDataModel) {

        // Removal from "favourite" runs as a launched task, and the adapters refresh without
        // waiting for it, as in onFavouriteAdded.
        viewModel.viewModelScope.launch(
            block = RemoveFromStreamTask(
                model,
                viewModel,
                "favourite"
            )
        )
        refreshAdapters(
            model.streamType.orEmpty()
                .ifEmpty { "movie" }
        )
    }

    override fun onResume() {
        super.onResume()
        // Recent rows reload on resume only when the shared AppFlags markers are set. Each flag is
        // cleared before reloading, so one change causes one reload.
        if(AppFlags.movieRecentsChanged){
            AppFlags.movieRecentsChanged = false
            loadRecentMovies()
        }

        if(AppFlags.seriesRecentsChanged){
            AppFlags.seriesRecentsChanged = false
            loadRecentSeries()
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        onDataRefreshed()
    }

    /**
     * A movie goes to playStreamWithCast as "movie". A series opens SeriesDetailActivity with
     * action "backdrop" and the model as an extra. Any other type, or a missing context, does
     * nothing.
     */
    fun openStream(model: StreamDataModel) {
        context?.let { ctx ->
            when (model.streamType) {
                "movie" -> playStreamWithCast(ctx, model, model.categoryId, "movie")

                "series" -> Intent(ctx, SeriesDetailActivity::class.java).apply {
                    action = "backdrop"
                    putExtra("type", "series")
                    putExtra("model", model)
                    ctx.startActivity(this)
                }
                else -> Unit
            }
        }
    }

    companion object{
        var instance: HomeFragment? = null
    }

    /**
     * This returns null once the view is destroyed or when the id is not in the layout.
     */
    fun getCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * Builds a new FavouriteController over the given list and binds it, with the page indicator,
     * to the view pager. Any exception is printed and swallowed, so a failed setup leaves the
     * banner incomplete instead of crashing.
     */
    fun setupBanner(favourites: ArrayList<StreamDataModel>) {
        try {
            val transformer = BannerPageTransformer()

            activity?.let {
                bannerAdapter = FavouriteController(it, favourites, streamDataBase, this)
                view?.findViewById<ViewPager>(R.id.viewPager)?.adapter = bannerAdapter
                // requireView throws when there is no view, and the surrounding catch absorbs
                // that.
                view?.findViewById<ScrollingPagerIndicator>(R.id.indicator)?.attachToPager(requireView().findViewById<ViewPager>(R.id.viewPager))
            }
            // The page transformer is applied even when the activity is null and no adapter was
            // built.
            view?.findViewById<ViewPager>(R.id.viewPager)?.setPageTransformer(true, transformer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRename(model: CategoryModel) {
        viewModel.renameCategory(context, model)
    }

    override fun onDelete(model: CategoryModel) {
        viewModel.deleteCategory(context, model)
    }

    fun refreshAdapters(type: String) {
        // The live category adapter is notified on every call. "series" also refreshes the series
        // row, and any other type refreshes the movie row.
        liveAdapter?.notifyDataSetChanged()

        if (type == "series") {
            seriesAdapter?.notifyDataSetChanged()
        } else {
            movieAdapter?.notifyDataSetChanged()
        }
    }

    fun loadRecentMovies() {
        viewModel.viewModelScope.launch(block = RecentMovieLoader(viewModel))
    }

    fun loadRecentSeries() {
        // Recent series are skipped when "hideRecentWatchSeries" is true or restricted mode is on.
        // Missing preferences count as not hidden.
        if (AppSettings.preferences?.getBoolean("hideRecentWatchSeries", false) != true &&
            !isRestrictedMode()) {
            viewModel.viewModelScope.launch(block = RecentWatchSeriesTask(viewModel))
        }
    }
}
