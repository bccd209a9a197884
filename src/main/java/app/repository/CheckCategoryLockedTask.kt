package app.repository

import kotlinx.coroutines.CoroutineScope

class CheckCategoryLockedTask(
    private val appRepository: AppRepository,
    private val categoryId: String?,
    private val password: String?
) : suspend CoroutineScope.() -> Boolean {
    /**
     * Checks the category password with the third flag false; true when the database finds it.
     */
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return appRepository.parentDatabase.checkPassword(categoryId, password, false) != 0
    }
}
