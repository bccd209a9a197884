/*
 * Deletes the current user's rows in table_playlist_stream whose category_id equals the given id
 * and returns the number of rows deleted.
 */
package app.repository

import app.prefs.AppSettings
import app.user.status.ErrorLogger

class DeleteUserRecentWatchTask(
    private val appRepository: AppRepository,
    private val categoryId: String
) {
    suspend fun run(): Int {
        val db = appRepository.streamDatabase
        var n = 0
        db.writableDatabase.also { db.database = it }?.also {
            try {
                // userId falls back to "-1" as in DeletePlaylistTask; on an exception n stays 0,
                // so 0 means either no match or a failure.
                n = it.delete(
                    "table_playlist_stream",
                    "userid=?" + " AND " + "category_id=?",
                    arrayOf(AppSettings.preferences?.getString("userId", "-1") ?: "-1", categoryId)
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                ErrorLogger.log(db, "${e.cause}")
                ErrorLogger.logErrorDefault(e)
            }
        }

        return n
    }
}
