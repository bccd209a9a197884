/*
 * Drives a movie or series detail screen. Each launcher starts a coroutine in viewModelScope that
 * hands this view model to a task, and the task reports back through isLoading, isError, episodes
 * and streamData. Two repositories are held: one for the remote API and one for local stream and
 * recent-watch data.
 */
package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import app.epg.ToastHelper
import app.repository.ApiRepository
import app.repository.AppRepository
import androidx.lifecycle.viewModelScope
import app.viewmodel.coroutines.AddToFavouriteTask
import app.viewmodel.coroutines.BaseViewModel
import app.viewmodel.coroutines.CheckIsFavouriteTask
import app.viewmodel.coroutines.GetEpisodeListTask
import app.viewmodel.coroutines.hitMovieDetailBackdropCoroutine
import app.viewmodel.coroutines.movieSeriesFavCoroutine
import kotlinx.coroutines.launch
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel

class MovieSeriesViewModel(
    val vodRepository: ApiRepository,
    val streamRepository: AppRepository,
    val toast: ToastHelper
) : BaseViewModel() {

    val isLoading = MutableLiveData<Boolean>()
    val isError = MutableLiveData<Boolean>()

    val episodes = MutableLiveData<ArrayList<EpisodeSeasonModel>>()
    val streamData = MutableLiveData<StreamDataModel>()

    /**
     * Tasks are classes invoked with (), so each call builds a new task object.
     */
    fun checkIsFavouriteTask(stream: StreamDataModel) = viewModelScope.launch { CheckIsFavouriteTask(this@MovieSeriesViewModel, stream)() }

    fun getEpisodeListTask(seriesId: String, categoryId: String, isLocal: Boolean) =
        viewModelScope.launch { GetEpisodeListTask(this@MovieSeriesViewModel, seriesId, categoryId, isLocal)() }

    /**
     * This does not recurse: the inner call has three arguments, which only the imported top-level
     * function accepts.
     */
    fun movieSeriesFavCoroutine(isFavourite: Boolean, stream: StreamDataModel?) =
        viewModelScope.launch { movieSeriesFavCoroutine(isFavourite, this@MovieSeriesViewModel, stream) }

    fun hitMovieDetailBackdrop(stream: StreamDataModel) = viewModelScope.launch { hitMovieDetailBackdropCoroutine(this@MovieSeriesViewModel, stream) }

    /**
     * Suspends instead of launching, so the caller's scope owns the work and can await it.
     */
    suspend fun addToFavouriteTask(stream: StreamDataModel?) = AddToFavouriteTask(stream, this)()

    /** The series' recent-watch row, with its episode and season as the last watched ones. */
    fun getLatestWatchedEpisode(seriesId: String?) =
        streamRepository.recentWatchDatabase.getRecentWatches("series").firstOrNull { it.seriesId == seriesId }
            ?.apply { lastEpisodeId = episodeId; lastSeason = season }
}
