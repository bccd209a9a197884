/*
 * Removes the rows for one user id from the multi-user, recent-watch and stream databases, in that
 * order. Each stage has its own try block, so a failure is logged and the later stages still run.
 * The returned flag depends only on the final delete, from the playlist stream table.
 */
package app.repository

import android.util.Log
import app.user.status.ErrorLogger
import app.user.status.logMessage

class DeleteUserDataAction(
    private val repository: LogRepositoryImp,
    private val userId: String
) {
    suspend operator fun invoke(): Boolean {
        // Multi-user database cleanup
        try {
            // Each stage sets the helper's database field to a writable handle before deleting,
            // because the deletes go through that field.
            val multiUserDb = repository.multiUserDb
            multiUserDb.database = multiUserDb.writableDatabase
            multiUserDb.database?.delete("multi_users", "userid=?", arrayOf(userId))
        } catch (e: Exception) {
            Log.e("MultiUserDatabase", "removeProfile()->$e")
            logMessage(repository.multiUserDb, "${e.cause}")
            ErrorLogger.logError(e, "removeProfile()")
        }

        // Recent watch database cleanup
        val recentDb = repository.recentDatabase
        // This handle is fetched outside the try, so an exception here reaches the caller and the
        // stream cleanup never runs.
        recentDb.database = recentDb.writableDatabase
        try {
            recentDb.database?.delete("table_recent_watches", "userid = ?", arrayOf(userId))
            recentDb.database?.delete("table_series_recent_watch", "userid = ?", arrayOf(userId))
        } catch (e: Exception) {
            e.printStackTrace()
            logMessage(repository.recentDatabase, "${e.cause}")
        }

        // Stream database cleanup
        return try {
            val streamDb = repository.streamDatabase
            streamDb.database = streamDb.writableDatabase
            streamDb.database?.delete("table_favorite", "userid = ?", arrayOf(userId))
            streamDb.database?.delete("table_playlist_categories", "userid = ?", arrayOf(userId))
            val rowCount = streamDb.database?.delete("table_playlist_stream", "userid = ?", arrayOf(userId)) ?: 0
            // Example: removing three playlist stream rows gives true, while zero rows or a null
            // database gives false even if favourites were deleted.
            rowCount > 0
        } catch (e: Exception) {
            e.printStackTrace()
            logMessage(repository.streamDatabase, "${e.cause}")
            ErrorLogger.logError(e)
            false
        }
    }
}
