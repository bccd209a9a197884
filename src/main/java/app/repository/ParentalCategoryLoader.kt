/*
 * On invocation, queries the parental database for one category id with the given locked flag.
 */
package app.repository

class ParentalCategoryLoader(
    private val repository: AppRepository,
    private val categoryId: String,
    private val locked: Boolean
) {
    suspend operator fun invoke() =
        repository.parentDatabase.getParentalControlCategory(categoryId, locked)
}
