/*
 * Implements the suspend CoroutineScope block type, so it can be passed to launch, and loads
 * recently added "movie" entries into recentlyAddedMovies.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import com.velbevel.devplayer.viewmodels.StreamCatViewModel

class RecentlyAddedMovieTask(
    private val viewModel: StreamCatViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        viewModel.recentlyAddedMovies.value = viewModel.repository.getRecentAdded("movie")
    }
}
