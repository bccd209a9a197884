/*
 * Requests movie details for a backdrop, using the url stored in LoginPrefs, and stores the first
 * returned stream in streamData.
 */
package app.viewmodel.coroutines

import app.api.ApiResult
import app.prefs.LoginPrefs
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.MovieSeriesViewModel

suspend fun hitMovieDetailBackdropCoroutine(
    viewModel: MovieSeriesViewModel,
    stream: StreamDataModel
) {
    // Results other than Success and Error leave streamData unchanged.
    when (val result = viewModel.vodRepository.hitMovieDetailApiForBackDrop(stream, LoginPrefs.preferences?.getString("url", "") ?: "")) {
        is ApiResult.Success -> {
            // Only the first item is used, and an empty success list clears streamData just as an
            // error does.
            viewModel.streamData.value = if (result.data.isNotEmpty()) result.data[0] else null
        }

        is ApiResult.Error -> {
            viewModel.streamData.value = null
        }

        else -> {}
    }
}
