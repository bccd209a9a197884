/*
 * Deletes all favourites of one stream type for the current user from a table chosen by name. It
 * returns the number of rows deleted, or 0 if the database is unavailable or the delete throws.
 */
package app.repository

import app.user.status.ErrorLogger
import app.user.status.ErrorLogger as AppLogger
import app.prefs.AppSettings
import app.prefs.SqlQueries

internal class DeleteAllFromFavouriteContinuation(
    private val repository: AppRepository,
    private val streamType: String,
    private val tableName: String,
) {
    suspend operator fun invoke(): Int {
        val db = repository.streamDatabase
        val streamType1 = streamType
        val tableName1 = tableName
        var number = 0
        try {
            db.database = db.writableDatabase
            // Rows are deleted from whatever table SqlQueries.getTableName returns for the
            // caller's name.
            val tableName = SqlQueries.getTableName(tableName1)
            db.database?.let { number = it.delete(tableName, "stream_type=? AND userid=?", arrayOf(streamType1,
                AppSettings.preferences?.getString(
                    "userId",
                    "-1"
                ) ?: "-1"
            )) }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log(db, e.cause.toString())
            ErrorLogger.logErrorDefault(e)
        }
        return number
    }
}
