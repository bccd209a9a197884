/*
 * Collects recently added series that have a backdrop or cover URL into the view model's
 * movieStreamList. It saves that list as "backdrop" data and then signals that the import has
 * completed.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import com.velbevel.devplayer.viewmodels.ImportViewModel

class SeriesBackdropLoader(private val viewModel: ImportViewModel) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        val recentAddedSeries = viewModel.streamRepository.getRecentAdded("series")
        if (recentAddedSeries.isNotEmpty()) {
            // A stream qualifies if either backdropPath or coverUrl is non-empty.
            recentAddedSeries.forEach { stream ->
                val hasBackdrop = !stream.backdropPath.isNullOrEmpty() || !stream.coverUrl.isNullOrEmpty()
                if (hasBackdrop) viewModel.movieStreamList.add(stream)
            }
        }
        // This checks the whole shared movieStreamList, not only the entries added above.
        if (viewModel.movieStreamList.isNotEmpty()) {
            viewModel.saveStreamData(viewModel.movieStreamList, "backdrop", false)
        }
        // Completion is posted even when nothing was saved.
        viewModel.importCompletedLiveData.postValue(true)
    }
}
