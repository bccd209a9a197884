package app.viewmodel.coroutines

import com.velbevel.devplayer.viewmodels.StreamCatViewModel

/**
 * Publishes the recently added list for the "series" type to the view model.
 */
class RecentlyAddedSeriesTask(
    private val viewModel: StreamCatViewModel
) {
    suspend operator fun invoke() {
        viewModel.recentlyAddedSeries.value = viewModel.repository.getRecentAdded("series")
    }
}
