/*
 * Stores a category type, name and adult flag, then on invocation passes them unchanged to the
 * stream database's category query.
 */
package app.repository

class CategoryFetcher(
    private val repository: AppRepository,
    private val categoryType: String,
    private val categoryName: String,
    private val isAdult: Boolean
) {
    suspend operator fun invoke() =
        repository.streamDatabase.getCategories2(categoryType, categoryName, isAdult)
}
