/*
 * Removes the parental-control entry for one category ID by running the repository continuation on
 * the io dispatcher and suspending until it finishes.
 */
package app.viewmodel.coroutines

import app.repository.DeleteParentalControlCategoryContinuation
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import kotlinx.coroutines.withContext

class DeleteParentalControlCategoryTask(
    private val viewModel: StreamCatViewModel,
    private val categoryId: String
) {
    suspend fun run() {
        withContext(viewModel.repository.dispatchers.io) {
            DeleteParentalControlCategoryContinuation(viewModel.repository, categoryId).invoke()
        }
    }
}
