package app.repository

import kotlinx.coroutines.CoroutineScope

class CheckCategoryLockedTask(
    private val appRepository: AppRepository,
    private val categoryId: String,
    private val password: String
) : suspend CoroutineScope.() -> Int {
    /**
     * Checks the category password with the third flag false and returns the database's Int
     * result.
     */
    override suspend fun invoke(scope: CoroutineScope): Int {
        return appRepository.parentDatabase.checkPassword(categoryId, password, false)
    }
}
