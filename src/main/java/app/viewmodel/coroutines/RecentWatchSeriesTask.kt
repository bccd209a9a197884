/*
 * Implements the suspend CoroutineScope block type, so it can be passed to launch, and loads
 * recent-watch "series" entries into recentWatchSeries.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import com.velbevel.devplayer.viewmodels.StreamCatViewModel

class RecentWatchSeriesTask(
    private val viewModel: StreamCatViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        viewModel.recentWatchSeries.value = viewModel.repository.getRecentWatch("series")
    }
}
