/*
 * Loads category and stream lists for live, movie and series content, filters streams, and shows
 * dialogs for deleting or renaming playlists and for refreshing data. Screens observe the
 * MutableLiveData fields, and each public call starts a coroutine in viewModelScope that calls the
 * repository and then writes one of those fields. getCategory builds a category list from the
 * repository and adds entries with negative ids: -2 uncategorised, -3 favourites, -4 recently
 * watched and -1 all. It keeps the live, movie and series results in per-type caches.
 * getStreamData maps those same ids back to the matching repository queries. Many getters return
 * an existing LiveData under a second name.
 */
package com.velbevel.devplayer.viewmodels

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import adapter.DialogActionClickListener
import app.cache.LiveCategoryCache
import app.cache.MovieCategoryCache
import app.cache.SeriesCategoryCache
import app.epg.CategoryEditClickListener
import app.epg.DialogHelper
import app.epg.DropCategoryClickListener
import app.epg.ToastHelper
import app.user.status.ErrorLogger
import app.prefs.AppSettings
import app.repository.AppRepository
import app.repository.CheckCategoryLockedTask
import app.repository.CountRecentWatchItemsContinuation
import app.repository.filterList
import app.ui.CloseDialogClickListener
import app.utils.DismissDialogListener
import app.utils.FocusHighlightListener
import app.viewmodel.coroutines.AddParentalCategoryTask
import app.viewmodel.coroutines.DeleteParentalControlCategoryTask
import app.viewmodel.coroutines.DeletePlaylistTask
import app.viewmodel.coroutines.GetLiveChannelCategoryTask
import app.viewmodel.coroutines.ParentalCategoryLoader
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import s3.ConfirmListener
import s3.ConfirmListener as DeleteConfirmListener

/**
 * repository is a var, so appRepository returns whichever instance is assigned when it is read.
 */
class StreamCatViewModel(var repository: AppRepository,val toastMaker: ToastHelper,val dialogHelper: DialogHelper) : ViewModel() {

    /**
     * Null means getCategory found no categories or hit an exception, and categoryState turns both
     * null and an empty list into true.
     */
    val categories = MutableLiveData<ArrayList<CategoryModel>?>()
    /**
     * Written only by getStreamData; streamList and streamListData return this same object.
     */
    val streams = MutableLiveData<ArrayList<StreamDataModel>>()
    val streamList get() = streams
    /**
     * filter writes here when isAllStreams is false and to filteredAllStreams when it is true.
     */
    val filteredStreams = MutableLiveData<ArrayList<StreamDataModel>>()
    val filteredAllStreams = MutableLiveData<ArrayList<StreamDataModel>>()
    val streamItems = MutableLiveData<ArrayList<StreamDataModel>>()
    val streamResults = MutableLiveData<ArrayList<StreamDataModel>>()
    val streamEntries = MutableLiveData<ArrayList<StreamDataModel>>()
    val streamRecords = MutableLiveData<ArrayList<StreamDataModel>>()
    val categoryListResult = MutableLiveData<ArrayList<CategoryModel>>()
    private val _loadingState = MutableLiveData<Boolean>()
    /**
     * Set to true after a playlist delete has finished or a rename is confirmed;
     * playlistCategoriesLive returns this same object.
     */
    val playlistActionDone = MutableLiveData<Boolean>()

    // Names the screens and tasks use, joined to the LiveData and calls above.
    val appRepository get() = repository
    val toast get() = toastMaker
    /**
     * map runs on each read of this getter and makes a new derived LiveData every time, so an
     * observer should keep the one it received.
     */
    val categoryState get() = categories.map { it.isNullOrEmpty() }
    val categoryList get() = categories
    val filteredCategories get() = categoryListResult
    val filteredLiveStreams get() = filteredAllStreams
    val streamListData get() = streams
    /**
     * Each getter in this block returns the field beside it, not a copy, so a write through either
     * name reaches the same observers.
     */
    val recentlyAddedMovies = MutableLiveData<ArrayList<StreamDataModel>?>()
    val movieCategoriesLive get() = recentlyAddedMovies
    val recentlyAddedSeries = MutableLiveData<ArrayList<StreamDataModel>?>()
    val seriesCategoriesLive get() = recentlyAddedSeries
    val recentMovieLiveData = MutableLiveData<ArrayList<StreamDataModel>?>()
    val movieSearchLive get() = recentMovieLiveData
    val recentWatchSeries = MutableLiveData<ArrayList<StreamDataModel>?>()
    val seriesSearchLive get() = recentWatchSeries
    val backdropLiveData = MutableLiveData<ArrayList<StreamDataModel>?>()
    val recentLive get() = backdropLiveData
    val playlistLiveData = MutableLiveData<ArrayList<CategoryModel>>()
    val playlistSearchLive get() = playlistLiveData
    val playlistCategoriesLive get() = playlistActionDone
    val categoriesLiveData = MutableLiveData<ArrayList<CategoryModel>?>()
    val categoryListData get() = categoriesLiveData
    /**
     * Because this is a getter, parentalCategoriesLiveData is read at call time, after
     * construction, even though it is declared further down.
     */
    val categoryLiveData get() = parentalCategoriesLiveData

    fun loadCategories(type: String, unCategoryText: String, recentWatchText: String, favouriteText: String, allText: String) =
        getCategory(type, unCategoryText, recentWatchText, favouriteText, allText)
    /**
     * loadStreams and loadCategoryStreams pass the same arguments to getStreamData and behave the
     * same.
     */
    fun loadStreams(type: String, categoryId: String?, categoryType: String, isParentLock: Boolean) = getStreamData(type, categoryId, categoryType, isParentLock)
    fun loadCategoryStreams(type: String, categoryId: String?, categoryType: String, isParentLock: Boolean) = getStreamData(type, categoryId, categoryType, isParentLock)
    fun searchStreams(query: String, completeList: ArrayList<StreamDataModel>, isEpgList: Boolean) = filter(query, completeList, isEpgList)
    fun renameCategory(ctx: Context?, model: CategoryModel) = handleRenamePlaylist(ctx, model)
    fun deleteCategory(ctx: Context?, model: CategoryModel) = handleDeletePlaylist(ctx, model)
    /**
     * Neither refreshData nor loadData loads anything itself; both only show the refresh
     * confirmation, and the work starts from its yes button.
     */
    fun refreshData(context: Context, type: String) = showRefreshingDialog(context, type)
    fun loadData(context: Context, type: String) = showRefreshingDialog(context, type)
    fun getLiveChannelCategory(allName: String, favouriteName: String) { viewModelScope.launch { GetLiveChannelCategoryTask(this@StreamCatViewModel, allName, favouriteName).run() } }

    /**
     * filterList runs on the repository's I/O dispatcher, and the result is assigned back in
     * viewModelScope, which runs on the main thread, so .value can be set directly.
     */
    fun filter(query: String, completeList: ArrayList<StreamDataModel>, isAllStreams: Boolean) {
        viewModelScope.launch {
            val filteredList = withContext(repository.dispatchers.io) { filterList(completeList, query) }

            if (isAllStreams) {
                filteredAllStreams.value = filteredList
            } else {
                filteredStreams.value = filteredList
            }
        }
    }

    /**
     * The list is assembled in order: counted categories, then uncategorised at the end, then
     * favourites and recently watched at the front, then All before them. For example, a movie
     * request with category A holding 5 items, B holding 0, uncategorised 3, favourites 2 and
     * recent 4 gives [A], then [A, Uncat], then [Fav, A, Uncat], then [Recent, Fav, A, Uncat], and
     * [All, Recent, Fav, A, Uncat] when hideAllMovieCat is false.
     */
    fun getCategory(type: String, unCategoryText: String, recentWatchText: String, favouriteText: String, allText: String) {
        // Check in-memory cache first
        try {
            // Only the live, movie and series types have a cache; any other type always reloads.
            val cached = when (type) {
                "live" -> LiveCategoryCache.categories
                "movie" -> MovieCategoryCache.categories
                "series" -> SeriesCategoryCache.categories
                else -> null
            }
            // A non-empty cached list is posted as is, with no count queries or preference reads,
            // so a changed setting shows only once that cache is replaced or emptied.
            if (!cached.isNullOrEmpty()) {
                categories.value = cached
                return
            }

            viewModelScope.launch {
                val finalList = ArrayList<CategoryModel>()
                // The type is passed as both arguments.
                val listCat = repository.getCategory(type, type)

                // When hideItemCounts is true, all categories are kept and their order stays
                // untouched. Otherwise there is one count query per category: a category with 0
                // items is dropped, and the others get their count stored in order.
                val hideCatCount = AppSettings.preferences?.getBoolean("hideItemCounts", false) ?: false
                if(hideCatCount){
                    finalList.addAll(listCat)
                }
                else{
                    for (catModel in listCat) {
                        val count = repository.getTotalCounts(catModel.category_id, type, type)
                        if (count > 0) {
                            catModel.order = count
                            finalList.add(catModel)
                        }
                    }
                }

                // These flags start false; the when below sets them for each type, and types it
                // does not name get all three set to true.
                var hideUnCatKey = false
                var hideRecentWatchKey = false
                var hideFavKey = false

                when (type) {
                    "series" -> {
                        hideUnCatKey =  AppSettings.preferences?.getBoolean("hideUnCategorySeriesEnable", false) ?: false
                        hideRecentWatchKey =  AppSettings.preferences?.getBoolean("hideRecentWatchSeries", false) ?: false
                        hideFavKey =  AppSettings.preferences?.getBoolean("hideFavSeries", false) ?: false
                    }
                    "live" -> {
                        hideUnCatKey =  AppSettings.preferences?.getBoolean("hideUnCategoryLiveEnable", false) ?: false
                        hideRecentWatchKey =  AppSettings.preferences?.getBoolean("hideRecentWatchLive", false) ?: false
                        hideFavKey =  AppSettings.preferences?.getBoolean("hideFavLive", false) ?: false
                    }
                    "movie" -> {
                        hideUnCatKey =  AppSettings.preferences?.getBoolean("hideUnCategoryMovieEnable", false) ?: false
                        hideRecentWatchKey =  AppSettings.preferences?.getBoolean("hideRecentWatchMovie", false) ?: false
                        hideFavKey =  AppSettings.preferences?.getBoolean("hideFavMovie", false) ?: false
                    }
                    "playlist" -> {
                        hideUnCatKey = false
                    }
                    else -> {
                        hideUnCatKey = true
                        hideRecentWatchKey = true
                        hideFavKey = true
                    }
                }

                // Uncategorized category
                if (!hideUnCatKey) {
                    // Uncategorised items are counted under category id -2 and added only when
                    // there is at least one.
                    val unCat = repository.getTotalCounts("-2", type, type)
                    if (unCat > 0) {
                        val unCategory = CategoryModel()
                        unCategory.category_name = unCategoryText
                        unCategory.order = unCat
                        unCategory.category_id = "-2"
                        finalList.add(unCategory)
                    }
                }

                // No categories: post null and stop
                if (finalList.isEmpty()) {
                    categories.value = null
                    return@launch
                }

                // Favourite category
                if (type in listOf("series", "live_category", "live","movie") && !hideFavKey) {
                    val fav = repository.getTotalCounts("-3", "favourite", type)
                    if (fav > 0) {
                        val favCat = CategoryModel()
                        favCat.category_name = favouriteText
                        favCat.order = fav
                        favCat.category_id = "-3"
                        finalList.add(0, favCat)
                    }
                }
                // Recent Watch category
                if ((type == "live" || type == "movie" || type == "series") && !hideRecentWatchKey) {
                    // The count runs on the I/O dispatcher, with the continuation object used as
                    // the withContext block.
                    val totalRecentCount = withContext(repository.dispatchers.io, CountRecentWatchItemsContinuation(repository, type))
                    if (totalRecentCount > 0) {
                        val recentCategory = CategoryModel()
                        recentCategory.category_name = recentWatchText
                        recentCategory.order = totalRecentCount
                        recentCategory.category_id = "-4"
                        finalList.add(0, recentCategory)
                    }
                }
                // catAll gets an order only in the live, movie and series branches, and only when
                // its hide preference is false.
                val catAll = CategoryModel()
                catAll.category_name = allText
                catAll.category_id = "-1"
                // The cache holds the same list object that is posted, so an All entry inserted
                // after the assignment is also in the cached list and comes back on the next cache
                // hit.
                when (type) {
                    "series" ->{
                        SeriesCategoryCache.categories = finalList

                        // The default is true, so All stays hidden unless hideAllSeriesCat has
                        // been stored as false; the live and movie branches work the same way.
                        val hideAllSeriesCatKey =  AppSettings.preferences?.getBoolean("hideAllSeriesCat", true) ?: true
                        if(!hideAllSeriesCatKey){
                            catAll.order = repository.getTotalCounts("-1", type, type)
                            finalList.add(0, catAll)
                        }
                    }
                    "live" ->{
                        LiveCategoryCache.categories = finalList

                        val hideAllLiveCatKey =  AppSettings.preferences?.getBoolean("hideAllLiveCat", true) ?: true
                        if(!hideAllLiveCatKey){
                            catAll.order = repository.getTotalCounts("-1", type, type)
                            finalList.add(0, catAll)
                        }
                    }
                    "movie" ->{
                        MovieCategoryCache.categories = finalList

                        val hideAllMoviesCatKey =  AppSettings.preferences?.getBoolean("hideAllMovieCat", true) ?: true
                        if(!hideAllMoviesCatKey){
                            catAll.order = repository.getTotalCounts("-1", type, type)
                            finalList.add(0, catAll)
                        }
                    }
                    "playlist_category" ->{

                    }
                    "playlist" ->{

                    }
                    else ->{
                        // Other types always get All at the front, with no count query.
                        finalList.add(0, catAll)
                    }
                }
                categories.value = finalList
            }
        }catch (ex: Exception) {
            ex.printStackTrace()
            // ex.cause.toString() writes the text "null" when the exception has no cause.
            ErrorLogger.log(this, ex.cause.toString())
            categories.value = null
        }

    }

    /**
     * The category id chooses the query. -4 reads recently watched items and -3 reads favourites,
     * and both ignore isParentLock. Any other id, null included, goes to getAllStreamData
     * directly, or, when isParentLock is true, only after a lock check on the I/O dispatcher. A
     * locked category leaves the list empty.
     */
    fun getStreamData(type: String, categoryId: String?, categoryType: String, isParentLock: Boolean) {
        viewModelScope.launch {
            var songsList = ArrayList<StreamDataModel>()

            if (categoryId == "-4"){
                songsList =  repository.getRecentWatch(type)

            } else if (categoryId == "-3"){
                songsList =  repository.getAllStreamData(categoryId,"favourite",type)
            }
            else if(!isParentLock){
                songsList =  repository.getAllStreamData(categoryId,type,categoryType)
            }
            else{
                val lockedByParent = withContext(repository.dispatchers.io, CheckCategoryLockedTask(repository, categoryType, categoryId))
                if (!lockedByParent) {
                    songsList = repository.getAllStreamData(categoryId,type,categoryType)
                }
            }
            // The list is posted even when empty, so observers also see a locked or empty
            // category.
            streams.value = songsList
        }

    }

    /**
     * Nothing is shown and nothing is deleted when ctx or the dialog window is null. The delete
     * runs only from the positive button, through okClickListener.
     */
    fun handleDeletePlaylist(ctx: Context?, model: CategoryModel) {
        viewModelScope.launch {
            val okClickListener = object : DeleteConfirmListener {
                override fun onConfirm() {
                    val playlistId = model.category_id
                    // The delete is launched as its own coroutine, and playlistActionDone becomes
                    // true once the delete has finished.
                    viewModelScope.launch {
                        // join holds the outer coroutine until DeletePlaylistTask finishes, so
                        // playlistActionDone turns true only after the delete. A null category id
                        // is passed as an empty string.
                        viewModelScope.launch(block = DeletePlaylistTask(this@StreamCatViewModel, playlistId ?: "")).join()
                        playlistActionDone.value = true
                    }
                }
            }
            if (ctx != null) {
                val dialog = Dialog(ctx)
                dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
                // requestWindowFeature has to come before setContentView, or Android throws when
                // the feature is requested.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.delete_conformation_alert)
                dialog.setCanceledOnTouchOutside(false)
                val window = dialog.window
                if (window != null) {
                    val positiveButton = dialog.findViewById<Button>(R.id.btn_positive)
                    val negativeButton = dialog.findViewById<Button>(R.id.btn_negative)
                    positiveButton.text = ctx.getString(R.string.delete)
                    negativeButton.setOnClickListener(CloseDialogClickListener(dialog, 4))
                    positiveButton.setOnClickListener(DialogActionClickListener(okClickListener, dialog, 10))
                    dialogHelper.styleButton(positiveButton, ctx)
                    dialogHelper.styleButton(negativeButton, ctx)
                    // A transparent window background lets only the layout's own shape show.
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.show()
                }
            }
        }
    }

    /**
     * okClickListener sets playlistActionDone to true and is handed to CategoryEditClickListener
     * along with the text field, model and dialog.
     */
    fun handleRenamePlaylist(ctx: Context?, model: CategoryModel) {
        viewModelScope.launch {
            val okClickListener = object : ConfirmListener {
                override fun onConfirm() {
                    playlistActionDone.value = true
                }
            }
            if (ctx != null) {
                try {
                    val dialog = dialogHelper.createDialog(ctx, R.layout.rename_playlist_layout)
                    dialog.setCanceledOnTouchOutside(false)
                    // A null name becomes an empty string, so the field is cleared and no cursor
                    // position is set.
                    var playlist_nameStr = model.category_name ?: ""
                    val playlistNameEditText = dialog.findViewById<EditText>(R.id.et_rename_playlist)
                    playlistNameEditText?.setText(playlist_nameStr)
                    val length = playlist_nameStr.length
                    // For names longer than two characters the cursor goes before the last
                    // character: with "News", length 4, setSelection(3) places it between "w" and
                    // "s".
                    if (length > 2) {
                        try {
                            playlistNameEditText.setSelection(length - 1)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    val positiveButton = dialog.findViewById<Button>(R.id.btn_positive)
                    positiveButton?.text = ctx.getString(R.string.rename)
                    val okClick = CategoryEditClickListener(playlistNameEditText, ctx, model, dialogHelper, okClickListener, dialog)
                    positiveButton.setOnClickListener(okClick)
                    val negativeButton = dialog.findViewById<Button>(R.id.btn_negative)
                    negativeButton?.text = ctx.getString(R.string.cancel)
                    negativeButton.setOnClickListener(DismissDialogListener(dialog,2))
                    dialogHelper.styleButton(positiveButton, ctx)
                    dialogHelper.styleButton(negativeButton, ctx)
                    dialog.show()

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    fun showRefreshingDialog(context: Context, type: String) {
        viewModelScope.launch {
            if (context != null) {
                try {
                    val dialog = Dialog(context)
                    dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(R.layout.refresh_data_alert)
                    val window = dialog.window
                    dialog.setCanceledOnTouchOutside(false)
                    if (window != null) {
                        val yesButton = dialog.findViewById<Button>(R.id.btn_yes)
                        val tvDescription = dialog.findViewById<TextView>(R.id.tv_description)

                        // The yes button passes the content type to DropCategoryClickListener; the
                        // no button gets DialogActionClickListener with no confirm listener.
                        yesButton.setOnClickListener(DropCategoryClickListener(null,type,context, dialog))
                        val noButton = dialog.findViewById<Button>(R.id.btn_no)
                        noButton.setOnClickListener(DialogActionClickListener(null, dialog, 9))

                        if (tvDescription != null) {
                            // The message depends on the type: "live" and "live_category" share
                            // the live text, the movie and series types pair up the same way, and
                            // any other type gets the generic refresh text.
                            tvDescription.text = when (type) {
                                "series" -> {
                                    context.getString(R.string.do_you_want_to_refresh_series)
                                }
                                "live" -> {
                                    context.getString(R.string.do_you_want_to_refresh_live)
                                }
                                "live_category" -> {
                                    context.getString(R.string.do_you_want_to_refresh_live)
                                }
                                "movie" -> {
                                    context.getString(R.string.do_you_want_refresh_movies)
                                }
                                "movie_category" -> {
                                    context.getString(R.string.do_you_want_refresh_movies)
                                }
                                "series_category" -> {
                                    context.getString(R.string.do_you_want_to_refresh_series)
                                }
                                else -> {
                                    context.getString(R.string.do_you_want_to_refresh)
                                }
                            }

                        }

                        yesButton.onFocusChangeListener = FocusHighlightListener(yesButton, context)
                        noButton.onFocusChangeListener = FocusHighlightListener(noButton, context)
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.show()
                    }
                }
                catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * categoryLiveData returns this same object.
     */
    val parentalCategoriesLiveData = MutableLiveData<ArrayList<CategoryModel>>()

    /**
     * The loader is called as a function with false as its last argument.
     */
    fun loadParentalCategories(type: String, categoryId: String) =
        viewModelScope.launch { app.viewmodel.coroutines.ParentalCategoryLoader(this@StreamCatViewModel, type, categoryId, false)() }

    fun addParentalCategory(model: CategoryModel, locked: Boolean) =
        viewModelScope.launch { app.viewmodel.coroutines.AddParentalCategoryTask(this@StreamCatViewModel, model, locked).run() }

    /**
     * A null category id ends the coroutine without running the delete task.
     */
    fun deleteParentalControlCategory(categoryId: String?) = viewModelScope.launch {
        app.viewmodel.coroutines.DeleteParentalControlCategoryTask(this@StreamCatViewModel, categoryId ?: return@launch).run()
    }

    /**
     * this is the view model here, outside any lambda, and the task itself is the coroutine block
     * that launch runs.
     */
    fun updateParentalPassword(password: String) =
        viewModelScope.launch(block = app.viewmodel.coroutines.UpdateParentalPasswordTask(this, password))

    /**
     * The favourite table name is passed with the content type.
     */
    fun deleteAllFavourite(type: String) =
        viewModelScope.launch { app.viewmodel.coroutines.DeleteAllFromFavouriteTask(this@StreamCatViewModel, type, "favourite").run() }

    /**
     * Rows are deleted on the I/O dispatcher for the stored user id, which defaults to "-1". user
     * + type builds the two query arguments; for example, user id "7" and type "movie" give ["7",
     * "movie"]. For series, the series recent-watch table is also cleared for that user.
     */
    fun deleteRecentWatch(type: String) = viewModelScope.launch {
        withContext(repository.dispatchers.io) {
            val user = arrayOf(AppSettings.preferences?.getString("userId", "-1") ?: "-1")
            val db = repository.recentWatchDatabase.writableDatabase
            db.delete("table_recent_watches", "userid=? AND stream_type=?", user + type)
            if (type == "series") db.delete("table_series_recent_watch", "userid=?", user)
            Unit
        }
        // The success toast runs back on the main thread after the deletes return, even when no
        // rows matched; an exception from a delete skips it.
        toastMaker.showSuccess(R.string.delete_successfully)
    }
}
