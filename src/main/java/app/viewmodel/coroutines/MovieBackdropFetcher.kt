/*
 * Requests movie details for one stream. A successful result goes to handleStreamResponse and a
 * failure goes to updateApiStatus, and both are tagged "get_vod_info".
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import app.api.ApiResult
import app.prefs.LoginPrefs
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.ImportViewModel

class MovieBackdropFetcher(private val viewModel: ImportViewModel, private val stream: StreamDataModel) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        // The base URL comes from LoginPrefs, and an empty string is passed when the preferences
        // object is null or has no "url" key.
        when (
            val result = viewModel.streamApi.hitMovieDetailApiForBackDrop(stream, LoginPrefs.preferences?.getString("url", "") ?: "")
        ) {
            is ApiResult.Success -> {
                @Suppress("UNCHECKED_CAST")
                viewModel.handleStreamResponse(result.data as ArrayList<StreamDataModel>, "get_vod_info")
            }
            is ApiResult.Error -> {
                // Errors only update the status, and any other ApiResult variant falls into the
                // empty branch and does nothing.
                viewModel.updateApiStatus("get_vod_info")
            }
            else -> {}
        }
    }
}
