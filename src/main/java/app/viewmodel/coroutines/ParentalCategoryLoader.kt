/*
 * Builds the category list for parental control. It loads the categories for a type and parent id
 * and appends an "UnCategories" entry with id "-2" when the repository reports one. It marks
 * entries found in the parental pin list as active and posts the list on
 * parentalCategoriesLiveData.
 */
package app.viewmodel.coroutines

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import kotlinx.coroutines.withContext

class ParentalCategoryLoader(
    private val viewModel: StreamCatViewModel,
    private val type: String,
    private val category_id: String,
    private val isAdult: Boolean
) {
    suspend operator fun invoke() {
        val categories = ArrayList<CategoryModel>()
        val allCategoryList = viewModel.repository.getCategoryS(type, category_id, isAdult)
        for (categoryModel in allCategoryList) {
            // The result of the count check is discarded, so every loaded category is added.
            viewModel.repository.oneCheckCount(categoryModel.category_id, type, type)
            categories.add(categoryModel)
        }
        val isExist =
            viewModel.repository.oneCheckCount("-2", type, type)
        // The entry with id "-2" is added only when oneCheckCount returns true for that id.
        if (isExist) {
            val categoryModel = CategoryModel()
            categoryModel.category_name = "UnCategories"
            categoryModel.category_id = "-2"
            categories.add(categoryModel)
        }
        // When no category was collected, the method returns without posting, and observers keep
        // their previous value.
        if (categories.isEmpty())
            return
        // Only the pin-list read moves to the repository's IO dispatcher, while the earlier
        // repository calls run on the caller's dispatcher.
        val list = withContext(viewModel.repository.dispatchers.io) {
            viewModel.repository.getParentalPinList(
                type,
                false
            )
        }
        // Mark categories that are already in the parental control list as active
        if (list != null && list.isNotEmpty()) {
            // Matching compares category_id in a nested loop, so a pin-list id that appears twice
            // just sets active to true again.
            list.forEach {
                categories.forEach { categoryModel ->
                    if (it.category_id == categoryModel.category_id)
                        categoryModel.active = true
                }
            }
        }

        viewModel.parentalCategoriesLiveData.postValue(categories)
    }
}
