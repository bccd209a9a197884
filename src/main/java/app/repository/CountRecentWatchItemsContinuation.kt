/*
 * Counts the current user's rows in table_recent_watches for one stream type, and returns 0 when
 * the database is unavailable or the query throws.
 */
package app.repository

import kotlinx.coroutines.CoroutineScope

import android.database.Cursor
import app.user.status.ErrorLogger as AppLogger
import app.prefs.AppSettings

class CountRecentWatchItemsContinuation(
    private val repository: AppRepository,
    private val streamType: String,
    ) : suspend CoroutineScope.() -> Int {
     override suspend fun invoke(scope: CoroutineScope): Int {
        val db = repository.recentWatchDatabase
        val s = streamType
        db.database = db.writableDatabase
        var cursor: Cursor? = null
        var recordCount = 0
        // Falls back to "-1" when preferences are not loaded or hold no userId, and then only rows
        // stored with that user id are counted.
        val userId = AppSettings.preferences?.getString("userId", "-1") ?: "-1"
        val query = "SELECT *" +
                "FROM table_recent_watches " +
                "WHERE userid=? AND stream_type=?"
        try {
            if (db.database != null) {
                cursor = db.database?.rawQuery(query, arrayOf(userId, s))
            }
            cursor?.moveToFirst()
            if (cursor != null) {
                // The count is the cursor's row count, so every column is fetched just to be
                // counted; with no matching rows it is 0.
                recordCount = cursor.count
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log(db, e.cause.toString())
        } finally {
            cursor?.close()
        }
        return recordCount
    }
}
