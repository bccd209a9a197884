/*
 * Drives a staged content import: movie, series and live categories and streams are requested one
 * after another from ApiRepository, saved through AppRepository, and followed by a backdrop pass
 * over recently added movies. Progress is kept in AppSettings flags, where "0" or false means a
 * stage is still pending. handleApiStatus starts the first pending stage at or after a given step,
 * so every success or failure handler ends by calling it with the next step. Success marks a stage
 * done and saves its data, while failure marks it pending and moves on. The backdrop pass walks
 * recentAddedMovieList with counter, one fetch per movie, then hands over to SeriesBackdropLoader.
 */
package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import app.viewmodel.coroutines.CategorySaver
import app.viewmodel.coroutines.M3uImporter
import app.viewmodel.coroutines.MovieBackdropFetcher
import app.viewmodel.coroutines.SeriesBackdropLoader
import app.epg.ToastHelper
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.api.ApiResult
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.repository.ApiRepository
import app.repository.AppRepository
import app.repository.dropBackDropTable

class ImportViewModel(
    val streamRepository: AppRepository,
    val streamApi: ApiRepository,
    val toastMaker: ToastHelper
) : ViewModel() {
    /**
     * Index into recentAddedMovieList for the backdrop pass; each get_vod_info response or failure
     * raises it by one before loadBackdrops runs again, and starting a new pass doesn't reset it.
     */
    var counter: Int = 0
    var unusedCounter: Int = 0
    /**
     * Running total of saved movie, series and live items; saveStreamData adds each list's size
     * except for the backdrop type.
     */
    var streamCount = 0
    var importStarted = false

    // Import step identifiers
    private val stepIdle = "0"
    private val stepVod = "1"
    private val stepSeries = "2"
    private val stepSeriesCat = "3"
    private val stepLiveCat = "4"
    private val stepLiveStreams = "5"
    /**
     * Last stage: handleApiStatus only checks backdropDataStatus here before completing.
     */
    private val stepBackdrop = "6"
    /**
     * Public aliases of the first six step keys; MOVIE_CATEGORIES_ACTION equals stepIdle, which
     * handleApiStatus treats as finished, and stepBackdrop has no alias.
     */
    val MOVIE_CATEGORIES_ACTION = stepIdle
    val MOVIE_STREAMS_ACTION = stepVod
    val SERIES_CATEGORIES_ACTION = stepSeries
    val SERIES_DETAILS_ACTION = stepSeriesCat
    val LIVE_CATEGORIES_ACTION = stepLiveCat
    val LIVE_STREAMS_ACTION = stepLiveStreams

    // LiveData
    val loadingLiveData = MutableLiveData<Boolean>()
    val apiActionLiveData = MutableLiveData<String>()
    val categoriesLiveData = MutableLiveData<Boolean>()
    val streamsLiveData = MutableLiveData<Boolean>()
    val importCompletedLiveData = MutableLiveData<Boolean>()

    /**
     * Collects each movie whose get_vod_info result had a year, backdrop or poster; nothing in
     * this class clears it.
     */
    val movieStreamList = ArrayList<StreamDataModel>()
    /**
     * Filled from getRecentAdded("movie") when a backdrop pass starts; loadBackdrops indexes it
     * with counter.
     */
    private var recentAddedMovieList: ArrayList<StreamDataModel> = ArrayList()

    fun handleBackdropAPiStatus() {
        viewModelScope.launch {
            // Any value other than "0" means the backdrop pass already started or finished, so the
            // import is reported complete without touching the table.
            val isStatus = AppSettings.backdropDataStatus
            if (isStatus != "0") {
                importCompletedLiveData.value = true
                return@launch
            }

            // The table drop runs on the repository's io dispatcher and finishes before the recent
            // movie list is read.
            withContext(streamRepository.dispatchers.io) { streamRepository.dropBackDropTable() }
            recentAddedMovieList = streamRepository.getRecentAdded("movie")

            loadBackdrops()
        }
    }

    private fun loadBackdrops() {
        // Marked started on every step of the pass, so a later handleBackdropAPiStatus call
        // reports completion instead of starting over.
        AppSettings.backdropDataStatus = "1"
        try {
            if (recentAddedMovieList.isNotEmpty()) {
                // The last index hands over to SeriesBackdropLoader instead of fetching: with
                // three movies, counter 0 and 1 launch MovieBackdropFetcher for entries 0 and 1,
                // and counter 2 launches the series loader. A counter past the last index launches
                // nothing.
                if (counter == recentAddedMovieList.size - 1) {
                    viewModelScope.launch(block = SeriesBackdropLoader(this))
                } else if (recentAddedMovieList.size > counter) {
                    viewModelScope.launch(block = MovieBackdropFetcher(this, recentAddedMovieList[counter]))
                }
            } else {
                viewModelScope.launch(block = SeriesBackdropLoader(this))
            }
        } catch (_: Exception) {
            // An exception while launching a backdrop job ends the import as complete.
            importCompletedLiveData.value = true
        }
    }

    /**
     * The next stage is requested before CategorySaver is launched; a null list saves nothing but
     * still advances the chain.
     */
    fun saveCategories(list: ArrayList<CategoryModel>?, categoryType: String, nextStatus: String) {
        handleApiStatus(nextStatus)
        if (list != null) {
            viewModelScope.launch(block = CategorySaver(this, list, categoryType, false))
        }
    }

    /**
     * M3uImporter runs in viewModelScope, so it is cancelled when the view model is cleared.
     */
    fun launchNextAction(action: String) {
        viewModelScope.launch(block = M3uImporter(this, action))
    }

    /**
     * Thin aliases that forward to the hit methods below.
     */
    fun fetchCategories(action: String) = hitApiCategories(action)
    fun fetchStreamData(action: String) = hitApiStreamData(action)
    fun fetchSeriesWithBackdrop() = hitSeriesDataAPiWithBackdrop()

    fun hitApiCategories(action: String) {
        viewModelScope.launch {
            // The base URL is read from login preferences on each request, falling back to an
            // empty string when no preferences are stored.
            val baseUrl = LoginPrefs.preferences?.getString("url", "") ?: ""
            // Errors go to updateApiStatus; any other ApiResult variant neither marks nor advances
            // anything, so the chain stops there.
            when (val result = streamApi.hitApiCategories(baseUrl, action)) {
                is ApiResult.Success -> {
                    val list = result.data
                    when (action) {
                        "get_vod_categories" -> {
                            // Stage flags are set done before saving, so even a null list counts
                            // as fetched.
                            AppSettings.movieCategoryStatus = true
                            saveCategories(list, "movie", stepVod)
                        }
                        "get_series_categories" -> {
                            AppSettings.seriesCatStatus = "1"
                            saveCategories(list, "series", stepSeriesCat)
                        }
                        "get_live_categories" -> {
                            AppSettings.liveCatStatus = "1"
                            // With live TV hidden, the live-streams stage is skipped and the chain
                            // goes straight to backdrops.
                            if (AppSettings.isHideLiveTv) saveCategories(list, "live", stepBackdrop)
                            else saveCategories(list, "live", stepLiveStreams)
                        }
                    }
                }
                is ApiResult.Error -> updateApiStatus(action)
                else -> Unit
            }
        }
    }

    fun hitApiStreamData(action: String) {
        viewModelScope.launch {
            val baseUrl = LoginPrefs.preferences?.getString("url", "") ?: ""
            when (val result = streamApi.hitApiStreamData(baseUrl, action)) {
                is ApiResult.Success -> handleStreamResponse(result.data, action)
                is ApiResult.Error -> updateApiStatus(action)
                else -> Unit
            }
        }
    }

    fun hitSeriesDataAPiWithBackdrop() {
        viewModelScope.launch {
            val baseUrl = LoginPrefs.preferences?.getString("url", "") ?: ""
            // Series come from a call that includes backdrop data; both outcomes are handled under
            // the get_series action key.
            when (val result = streamApi.hitSeriesDataAPiWithBackdrop(baseUrl)) {
                is ApiResult.Success -> handleStreamResponse(result.data, "get_series")
                is ApiResult.Error -> updateApiStatus("get_series")
                else -> Unit
            }
        }
    }

    /**
     * Stores a stream list for its stage, sets that stage's flag to done and calls handleApiStatus
     * with the following step; get_vod_info instead feeds the backdrop loop.
     */
    fun handleStreamResponse(list: ArrayList<StreamDataModel>?, action: String) {
        when (action) {
            "get_vod_streams" -> {
                AppSettings.movieDataApiStatus = true
                list?.let { saveStreamData(it, "movie", true) }
                handleApiStatus(stepSeries)
            }
            "get_vod_info" -> {
                try {
                    if (!list.isNullOrEmpty()) {
                        // Only the first entry of an info response is considered.
                        val data = list[0]
                        // Keep the movie only if its info carries at least one of these fields
                        if (!data.year.isNullOrEmpty() || !data.backdropPath.isNullOrEmpty() || !data.posterPath.isNullOrEmpty()) {
                            movieStreamList.add(data)
                        }
                    }
                    // counter advances on both the normal and the exception path, so a bad info
                    // response can't stall the loop.
                    counter++
                    loadBackdrops()
                } catch (_: Exception) {
                    counter++
                    loadBackdrops()
                }
            }
            "get_series" -> {
                AppSettings.seriesDataStatus = "1"
                // Both branches save the same way; only the next step differs, skipping live
                // stages when live TV is hidden.
                if (AppSettings.isHideLiveTv) {
                    list?.let { saveStreamData(it, "series", true) }
                    handleApiStatus(stepBackdrop)
                } else {
                    list?.let { saveStreamData(it, "series", true) }
                    handleApiStatus(stepLiveCat)
                }
            }
            "get_live_streams" -> {
                AppSettings.liveDataStatus = "1"
                list?.let { saveStreamData(it, "live", true) }
                handleApiStatus(stepBackdrop)
            }
        }
    }

    /**
     * Each branch checks, in import order, only the stages from its own step onward and starts the
     * first one still pending, or marks the import complete. Earlier stages are not revisited, so
     * a stage that failed in this pass stays pending until a pass starting at stepVod. Example:
     * after get_vod_streams fails, stepSeries is used, which skips movie streams and requests
     * series categories if seriesCatStatus is "0".
     */
    fun handleApiStatus(step: String) {
        if (step == stepVod) {
            when {
                !AppSettings.movieDataApiStatus -> hitApiStreamData("get_vod_streams")
                AppSettings.seriesCatStatus == "0" -> hitApiCategories("get_series_categories")
                AppSettings.seriesDataStatus == "0" -> hitSeriesDataAPiWithBackdrop()
                !AppSettings.isHideLiveTv && AppSettings.liveCatStatus == "0" -> hitApiCategories("get_live_categories")
                !AppSettings.isHideLiveTv && AppSettings.liveDataStatus == "0" -> hitApiStreamData("get_live_streams")
                AppSettings.backdropDataStatus == "0" -> handleBackdropAPiStatus()
                else -> importCompletedLiveData.value = true
            }
        } else if (step == stepSeries) {
            // The step is published to observers on every branch except stepVod and stepBackdrop.
            apiActionLiveData.value = stepSeries
            when {
                AppSettings.seriesCatStatus == "0" -> hitApiCategories("get_series_categories")
                AppSettings.seriesDataStatus == "0" -> hitSeriesDataAPiWithBackdrop()
                !AppSettings.isHideLiveTv && AppSettings.liveCatStatus == "0" -> hitApiCategories("get_live_categories")
                !AppSettings.isHideLiveTv && AppSettings.liveDataStatus == "0" -> hitApiStreamData("get_live_streams")
                AppSettings.backdropDataStatus == "0" -> handleBackdropAPiStatus()
                else -> importCompletedLiveData.value = true
            }
        } else if (step == stepSeriesCat) {
            apiActionLiveData.value = stepSeriesCat
            when {
                AppSettings.seriesDataStatus == "0" -> hitSeriesDataAPiWithBackdrop()
                !AppSettings.isHideLiveTv && AppSettings.liveCatStatus == "0" -> hitApiCategories("get_live_categories")
                !AppSettings.isHideLiveTv && AppSettings.liveDataStatus == "0" -> hitApiStreamData("get_live_streams")
                AppSettings.backdropDataStatus == "0" -> handleBackdropAPiStatus()
                else -> importCompletedLiveData.value = true
            }
        } else if (step == stepLiveCat) {
            apiActionLiveData.value = stepLiveCat
            // Calls in this class pass stepLiveCat and stepLiveStreams only when isHideLiveTv is
            // false, so these branches don't check it.
            val isLiveDataCatStatus = AppSettings.liveCatStatus
            when {
                isLiveDataCatStatus == "0" -> hitApiCategories("get_live_categories")
                AppSettings.liveDataStatus == "0" -> hitApiStreamData("get_live_streams")
                AppSettings.backdropDataStatus == "0" -> handleBackdropAPiStatus()
                else -> importCompletedLiveData.value = true
            }
        } else if (step == stepLiveStreams) {
            apiActionLiveData.value = stepLiveStreams
            when {
                AppSettings.liveDataStatus == "0" -> hitApiStreamData("get_live_streams")
                AppSettings.backdropDataStatus == "0" -> handleBackdropAPiStatus()
                else -> importCompletedLiveData.value = true
            }
        } else if (step == stepBackdrop) {
            val backdropStatus = AppSettings.backdropDataStatus
            when {
                backdropStatus == "0" -> handleBackdropAPiStatus()
                else -> importCompletedLiveData.value = true
            }
        } else {
            // Unmatched steps, stepIdle among them, end the import.
            importCompletedLiveData.value = true
        }
    }

    /**
     * Failure handler: marks the stage pending again and moves to the step after it, so the import
     * continues past a failed request; get_vod_info just advances the backdrop loop to the next
     * movie.
     */
    fun updateApiStatus(action: String) {
        when (action) {
            "get_vod_categories" -> {
                AppSettings.movieCategoryStatus = false
                handleApiStatus(stepVod)
            }
            "get_series_categories" -> {
                AppSettings.seriesCatStatus = "0"
                handleApiStatus(stepSeriesCat)
            }
            "get_live_categories" -> {
                AppSettings.liveCatStatus = "0"
                if (AppSettings.isHideLiveTv) handleApiStatus(stepBackdrop)
                else handleApiStatus(stepLiveStreams)
            }
            "get_vod_streams" -> {
                AppSettings.movieDataApiStatus = false
                handleApiStatus(stepSeries)
            }
            "get_vod_info" -> {
                counter++
                loadBackdrops()
            }
            "get_series" -> {
                AppSettings.seriesDataStatus = "0"
                if (AppSettings.isHideLiveTv) handleApiStatus(stepBackdrop)
                else handleApiStatus(stepLiveCat)
            }
            "get_live_streams" -> {
                AppSettings.liveDataStatus = "0"
                handleApiStatus(stepBackdrop)
            }
        }
    }

    /**
     * streamCount is raised at once, while the save runs in its own coroutine and may finish
     * later; isListEmpty is passed to addAllStreamData unchanged.
     */
    fun saveStreamData(list: ArrayList<StreamDataModel>, categoryType: String, isListEmpty: Boolean) {
        if (categoryType != "backdrop") streamCount += list.size
        viewModelScope.launch { streamRepository.addAllStreamData(list, categoryType, isListEmpty) }
    }
}
