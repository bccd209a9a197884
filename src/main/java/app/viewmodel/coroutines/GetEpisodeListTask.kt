/*
 * Loads a series' episode list through the VOD repository and publishes the outcome to the view
 * model. Loading is set true before the request and cleared on both success and error. On success
 * the list is stored even when it is empty, with an error toast for the empty case. On error,
 * episodes is set to null and a server error toast is shown.
 */
package app.viewmodel.coroutines

import app.api.ApiResult
import app.prefs.LoginPrefs
import app.utils.AppFlags
import com.velbevel.devplayer.viewmodels.MovieSeriesViewModel
import com.velbevel.goiptv.R

class GetEpisodeListTask(
    private val viewModel: MovieSeriesViewModel,
    private val seriesId: String,
    private val categoryId: String,
    private val isLocal: Boolean
) {
    suspend operator fun invoke() {

        viewModel.isLoading.value = true
        // A missing preference store or a missing key both fall back to an empty url.
        val url = LoginPrefs.preferences?.getString("url", "") ?: ""

        when(val response = viewModel.vodRepository.hitEpisodeApi(
            url,
            seriesId,
            categoryId,
            isLocal
        )) {
            is ApiResult.Success -> {
                val episodes = response.data
                viewModel.isLoading.value = false
                // The flag is set true on success and false on error, so it tracks the result of
                // the last episode request.
                AppFlags.isStreamStopped = true
                if (episodes.isEmpty()) {
                    viewModel.toast.showError(R.string.no_episode_api_error)
                }
                viewModel.episodes.value = episodes


            }

            is ApiResult.Error -> {
                val text = response.error
                AppFlags.isStreamStopped = false
                viewModel.toast.showError(R.string.error_server_internal)
                viewModel.episodes.value = null
                viewModel.isLoading.value = false
            }
            else -> {}
        }
    }
}
