/*
 * Builds the live category list from the repository and adds up to two extra entries, driven by
 * preferences. One, named allName with id -2, is appended at the end. The other, named
 * favouriteName with id -3, is placed first. The finished list goes to categoriesLiveData.
 */
package app.viewmodel.coroutines

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import app.prefs.AppSettings

class GetLiveChannelCategoryTask(
    private val viewModel: StreamCatViewModel,
    private val allName: String,
    private val favouriteName: String
) {

    suspend fun run() {
        val appRepository = viewModel.repository
        val categoryModelList = appRepository.getCategory("live", "live")
        val hideUnCategoryLiveEnable =
            AppSettings.preferences?.getBoolean("hideUnCategoryLiveEnable", false) ?: false
        if (!hideUnCategoryLiveEnable) {
            // The -2 entry is appended only when the hideUnCategoryLiveEnable setting is off and
            // oneCheckCount returns true for it.
            val oneCheckCount = appRepository.oneCheckCount("-2", "live", "live")
            if (oneCheckCount) {
                val categoryModel = CategoryModel()
                categoryModel.category_name = allName
                categoryModel.category_id = "-2"
                categoryModelList.add(categoryModel)
            }
        }
        val hideFavLive = AppSettings.preferences?.getBoolean("hideFavLive", false) ?: false
        // When favourites are hidden, the list is posted here and the favourite check below is
        // skipped.
        if (hideFavLive){
            viewModel.categoriesLiveData.value = categoryModelList
            return
        }
        val oneCheckCount1 = appRepository.oneCheckCount("-3", "favourite", "live")
        if (oneCheckCount1) {
            val categoryModel = CategoryModel()
            categoryModel.category_name = favouriteName
            categoryModel.category_id = "-3"
            // Index 0 puts favourites ahead of everything; for example [A, B, all] becomes [fav,
            // A, B, all].
            categoryModelList.add(0, categoryModel)
        }

        viewModel.categoriesLiveData.value =categoryModelList
    }

}
