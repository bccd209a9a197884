/*
 * Runs as a suspend coroutine block and stores the given categories through the view model's
 * stream repository.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.viewmodels.ImportViewModel

class CategorySaver(
    private val viewModel: ImportViewModel,
    private val categories: ArrayList<CategoryModel>,
    private val type: String,
    private val isLiveStream: Boolean
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        // The type and the live-stream flag go to addCategories unchanged.
        viewModel.streamRepository.addCategories(
            categories, type, isLiveStream
        )
    }
}
