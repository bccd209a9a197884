package app.viewmodel.coroutines

import com.velbevel.devplayer.viewmodels.StreamCatViewModel

class RecentMovieLoader(private val viewModel: StreamCatViewModel) {
    suspend operator fun invoke() {
        // Posts the repository result as returned, with no filtering or null check.
        viewModel.recentMovieLiveData.postValue(
            viewModel.repository.getRecentWatch("movie")
        )
    }
}
