/*
 * Supplies backdrop streams to backdropLiveData. It tries the process-wide StreamCache singleton
 * first, then the repository's backdrop streams, then recently added movies and series combined. A
 * non-empty result is stored in the cache, so later runs return early.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import app.cache.StreamCache
import com.velbevel.devplayer.viewmodels.StreamCatViewModel

class GetBackDropTask(
    private val viewModel: StreamCatViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        // Creates the shared cache on first use so the streams lookup below has an instance to
        // read.
        if (StreamCache.instance == null) {
            StreamCache.instance = StreamCache()
        }
        var streamList = StreamCache.instance?.streams

        // Check if the data is already cached
        if (!streamList.isNullOrEmpty()) {
            viewModel.backdropLiveData.value = streamList
            return
        }
        val appRepository = viewModel.repository

        // Load the backdrop streams from the repository
        streamList = appRepository.getAllStreamData("0", "backdrop", "all")

        // If empty, fall back to the recently added movies and series
        if (streamList == null || streamList.isEmpty()){
            // Movies are added before series, so the fallback list keeps that order.
            streamList = ArrayList()
            val recentAdded = appRepository.getRecentAdded("movie")
            val recentAddedSeries = appRepository.getRecentAdded("series")
            if (recentAdded.isNotEmpty()) {
                streamList.addAll(recentAdded)
            }
            if (recentAddedSeries.isNotEmpty()) {
                streamList.addAll(recentAddedSeries)
            }
        }

        // Cache the data
        if (!streamList.isNullOrEmpty()) {
            if (StreamCache.instance == null) {
                StreamCache.instance = StreamCache()
            }
            StreamCache.instance?.streams = streamList
        }

        // Posted even when empty, so observers always receive a result; an empty list is not
        // cached, so the next run queries the repository again.
        viewModel.backdropLiveData.value = streamList
    }
}
