/*
 * Reads recent watches with type "all" and converts them, using the backup repository's parser,
 * into a nullable JSONArray.
 */
package app.repository

import org.json.JSONArray

class BackUpRecentMovieLiveTask(
    private val backUpRepository: BackupRepository,
) {
    suspend fun execute(): JSONArray? {
        val recentMovieAndLive = backUpRepository.recentWatchDatabase.getRecentWatches(
            type = "all"
        )
        return backUpRepository.jsonParser.toJsonArray(recentMovieAndLive)
    }
}
