/*
 * Backs up playlist categories by querying getCategories2 with type "playlist_category" and
 * converting the result into a nullable JSONArray.
 */
package app.repository

import org.json.JSONArray

class BackUpPlayListCategoryTask(
    private val backUpRepository: BackupRepository,
) {
    suspend fun execute(): JSONArray? {
        // This call passes seriesType "all" and removeLocked false.
        val playlistCategories =
            backUpRepository.streamDatabase.getCategories2(
                type = "playlist_category",
                seriesType = "all",
                removeLocked = false
            )
        return backUpRepository.jsonParser.toJsonArray(playlistCategories)
    }
}
