/*
 * Fetches the stream's EPG from the saved login URL, publishes the listings, and hands them to the
 * repository for the programme name and time. A failed result or missing data publishes null and
 * passes null on.
 */
package app.viewmodel.coroutines

import app.api.ApiResult
import app.prefs.LoginPrefs
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.PlayerViewModel

suspend fun getInternalEpgCoroutine(streamData: StreamDataModel, viewModel: PlayerViewModel) {
    // Missing preferences or a missing URL give the empty string.
    val url = LoginPrefs.preferences?.getString("url", "") ?: ""
    val listings = (viewModel.dataSource.getEpgResponse(url, false, streamData.streamId) as? ApiResult.Success)?.data?.epgListings
    viewModel.epgLiveData.value = listings
    viewModel.repository.handleEPGProgramNameAndTime(false, listings, viewModel.programListener)
}
