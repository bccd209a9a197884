/*
 * Deletes one recent-watch entry by id on the IO dispatcher, then shows a success toast.
 */
package app.viewmodel.coroutines

import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.withContext

class DeleteUserRecentWatchTask(
    private val viewModel: StreamCatViewModel,
    private val recentWatchId: String
) {
    suspend fun run() {
        val appRepository = viewModel.repository
        withContext(appRepository.dispatchers.io) {
            appRepository.deleteUserRecentWatchTask(recentWatchId)
        }

        // Runs after withContext returns, back on the caller's dispatcher; if the delete throws,
        // the toast is never reached.
        viewModel.toastMaker.showSuccess(R.string.delete_successfully)
    }
}
