/*
 * Reads parental-control categories and serializes them into a nullable JSONArray for backup.
 */
package app.repository

import org.json.JSONArray

class BackUpParentalControlTask(
    private val backUpRepository: BackupRepository,
) {
    suspend fun execute(): JSONArray? {
        // The call passes categoryType "all" and passwordTable false, and the parser receives
        // whatever list comes back.
        val parentalControlCategories = backUpRepository.parentalControlDatabase.getCategories(
            categoryType = "all",
            passwordTable = false
        )
        return backUpRepository.jsonParser.toJsonArray(parentalControlCategories)
    }
}
