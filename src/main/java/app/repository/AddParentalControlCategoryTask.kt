/*
 * Stores one category in the parental-control database with its locked flag and returns the Long
 * that this database call yields.
 */
package app.repository

import com.velbevel.devplayer.models.CategoryModel

class AddParentalControlCategoryTask(
    private val appRepository: AppRepository,
    private val category: CategoryModel,
    private val isLocked: Boolean
) {
    suspend fun execute(): Long {
        return appRepository.parentDatabase.addParentalControlCategory(category, isLocked)
    }
}
