package app.viewmodel.coroutines

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.viewmodels.ImportViewModel

class CategorySaver(
    private val viewModel: ImportViewModel,
    private val categories: ArrayList<CategoryModel>,
    private val type: String,
    private val isLiveStream: Boolean
) {
    /**
     * Writes the whole list in one repository call; isLiveStream is passed through unchanged.
     */
    suspend operator fun invoke() {
        viewModel.streamRepository.addCategories(
            categories, type, isLiveStream
        )
    }
}
