/*
 * Posts the repository's recent-watch entries for "movie" to recentMovieLiveData, with the
 * repository call running on the caller's dispatcher.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import com.velbevel.devplayer.viewmodels.StreamCatViewModel

class RecentMovieLoader(private val viewModel: StreamCatViewModel) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        viewModel.recentMovieLiveData.postValue(
            viewModel.repository.getRecentWatch("movie")
        )
    }
}
