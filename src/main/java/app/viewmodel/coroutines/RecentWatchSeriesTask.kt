package app.viewmodel.coroutines

import com.velbevel.devplayer.viewmodels.StreamCatViewModel

/**
 * Publishes the recent-watch list for the "series" type to the view model.
 */
class RecentWatchSeriesTask(
    private val viewModel: StreamCatViewModel
) {
    suspend operator fun invoke() {
        viewModel.recentWatchSeries.value = viewModel.repository.getRecentWatch("series")
    }
}
