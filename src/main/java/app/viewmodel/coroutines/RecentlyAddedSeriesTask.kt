/*
 * Implements the suspend CoroutineScope block type, so it can be passed to launch, and loads
 * recently added "series" entries into recentlyAddedSeries.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import com.velbevel.devplayer.viewmodels.StreamCatViewModel

class RecentlyAddedSeriesTask(
    private val viewModel: StreamCatViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        viewModel.recentlyAddedSeries.value = viewModel.repository.getRecentAdded("series")
    }
}
