/*
 * Fetches external EPG data for a stream up to the given limit and publishes it to epgLiveData. It
 * then passes the same response, with the view model's program listener, to the repository's
 * program name and time handling.
 */
package app.viewmodel.coroutines

import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.PlayerViewModel

suspend fun getExternalEpgCoroutine(
    viewModel: PlayerViewModel,
    streamData: StreamDataModel,
    limit: Int
) {
    val response = viewModel.repository.getExternalEpg(limit, streamData)
    viewModel.epgLiveData.value = response
    viewModel.repository.handleEPGProgramNameAndTime(
        true,
        response,
        viewModel.programListener
    )
}
