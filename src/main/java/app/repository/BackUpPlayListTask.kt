/*
 * Fetches streams of type "playlist", passing "all" for tvArchive and userId, and converts them
 * into a nullable JSONArray, just as the favourites backup does for its own type.
 */
package app.repository

import org.json.JSONArray

class BackUpPlayListTask(
    private val backUpRepository: BackupRepository,
) {
    suspend fun execute(): JSONArray? {
        val streams = backUpRepository.streamDatabase.getStreams(
            tvArchive = "all",
            type = "playlist",
            userId = "all"
        )
        return backUpRepository.jsonParser.toJsonArray(streams)
    }
}
