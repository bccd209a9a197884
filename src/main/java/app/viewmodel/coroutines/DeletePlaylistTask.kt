package app.viewmodel.coroutines

import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import kotlinx.coroutines.withContext

class DeletePlaylistTask(
    private val viewModel: StreamCatViewModel,
    private val playlistId: String
) {
    /**
     * Runs the delete on the repository's IO dispatcher so the caller's thread is not blocked.
     */
    suspend fun run() {
        val appRepository = viewModel.appRepository
        withContext(appRepository.dispatchers.io) {
            appRepository.deletePlaylistTask(playlistId)
        }
    }
}
