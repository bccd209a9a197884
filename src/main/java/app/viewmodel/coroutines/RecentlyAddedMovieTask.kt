package app.viewmodel.coroutines

import com.velbevel.devplayer.viewmodels.StreamCatViewModel

/**
 * Publishes the recently added list for the "movie" type to the view model.
 */
class RecentlyAddedMovieTask(
    private val viewModel: StreamCatViewModel
) {
    suspend operator fun invoke() {
        viewModel.recentlyAddedMovies.value = viewModel.repository.getRecentAdded("movie")
    }
}
