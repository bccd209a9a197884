/*
 * Loads all "playlist_category" categories and keeps those for which oneCheckCount returns true
 * under "playlist". It then posts the kept list on playlistLiveData.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel

class PlaylistCategoryLoader(private val viewModel: StreamCatViewModel) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        val categories = ArrayList<CategoryModel>()
        val allCategoryList = viewModel.repository.getCategory(
            "playlist_category", "all"
        )
        allCategoryList.forEach { categoryModel ->
            val isEnabled = viewModel.repository.oneCheckCount(
                categoryModel.category_id, "playlist", "playlist"
            )
            if (isEnabled)
                categories.add(categoryModel)
        }

        // An empty list is still posted when no category passes the check.
        viewModel.playlistLiveData.postValue(categories)
    }
}
