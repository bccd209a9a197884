/*
 * Deletes every favourite of one type in one category on the io dispatcher, then shows a success
 * toast.
 */
package app.viewmodel.coroutines

import app.repository.DeleteAllFromFavouriteContinuation
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.withContext

class DeleteAllFromFavouriteTask(
    private val viewModel: StreamCatViewModel,
    private val categoryId: String,
    private val type: String
) {
    suspend fun run() {
        withContext(viewModel.repository.dispatchers.io) {
            DeleteAllFromFavouriteContinuation(viewModel.repository, categoryId, type).invoke()
        }
        // Runs only after withContext returns, back on the caller's context; if the deletion
        // throws, no toast appears.
        viewModel.toastMaker.showSuccess(R.string.delete_successfully)
    }
}
