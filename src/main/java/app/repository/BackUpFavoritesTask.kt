/*
 * Fetches streams of type "favourite", passing "all" for tvArchive and userId, and turns the
 * result into a nullable JSONArray through the backup repository's parser.
 */
package app.repository

import org.json.JSONArray

class BackUpFavoritesTask(
    private val backUpRepository: BackupRepository,
) {
    suspend fun execute(): JSONArray? {
        val streams = backUpRepository.streamDatabase.getStreams(
            tvArchive = "all",
            type = "favourite",
            userId = "all"
        )
        return backUpRepository.jsonParser.toJsonArray(streams)
    }
}
