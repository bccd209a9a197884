/*
 * Loads external players through getAllExternalPlayers and converts them, using the backup
 * repository's shared parser, into a nullable JSONArray.
 */
package app.repository

import org.json.JSONArray

class BackUpExternalPlayerTask(
    private val backUpRepository: BackupRepository,
) {
    suspend fun execute(): JSONArray? {
        val externalPlayers = backUpRepository.externalPlayerDatabase.getAllExternalPlayers()
        return backUpRepository.jsonParser.toJsonArray(externalPlayers)
    }
}
