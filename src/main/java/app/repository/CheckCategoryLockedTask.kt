package app.repository

class CheckCategoryLockedTask(
    private val appRepository: AppRepository,
    private val categoryId: String,
    private val password: String
) {
    /**
     * Checks the category password with the third flag false and returns the database's Int
     * result.
     */
    suspend fun execute(): Int {
        return appRepository.parentDatabase.checkPassword(categoryId, password, false)
    }
}
