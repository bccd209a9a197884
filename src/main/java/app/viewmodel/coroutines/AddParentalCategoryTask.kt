/*
 * Wraps the repository operation that adds a category to parental control, with its locked flag,
 * and runs it on the repository's io dispatcher.
 */
package app.viewmodel.coroutines

import app.repository.AddParentalControlCategoryTask
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import kotlinx.coroutines.withContext

class AddParentalCategoryTask(
    private val viewModel: StreamCatViewModel,
    private val category: CategoryModel,
    private val locked: Boolean
) {
    suspend fun run() {
        withContext(viewModel.repository.dispatchers.io) {
            AddParentalControlCategoryTask(viewModel.repository, category, locked).execute()
        }
    }
}
