/*
 * Deletes one playlist by id through the view model's repository, with the delete running on the
 * repository's IO dispatcher.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import kotlinx.coroutines.withContext

class DeletePlaylistTask(
    private val viewModel: StreamCatViewModel,
    private val playlistId: String
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        val appRepository = viewModel.repository
        // Suspends the caller until the delete finishes; the scope passed to invoke is not used.
        withContext(appRepository.dispatchers.io) {
            appRepository.deletePlaylistTask(playlistId)
        }
    }
}
