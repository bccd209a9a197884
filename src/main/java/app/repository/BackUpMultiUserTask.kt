/*
 * Loads users through getAllUsers and serializes them into a nullable JSONArray with the backup
 * repository's parser.
 */
package app.repository

import org.json.JSONArray

class BackUpMultiUserTask(
    private val backUpRepository: BackupRepository,
) {
    suspend fun execute(): JSONArray? {
        val multiUsers = backUpRepository.multiUserDatabase.getAllUsers()
        return backUpRepository.jsonParser.toJsonArray(multiUsers)
    }
}
