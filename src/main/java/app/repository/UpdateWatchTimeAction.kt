/*
 * Stores the watch time on the current user's recent-watch rows for one stream and returns how
 * many rows changed.
 */
package app.repository

import kotlinx.coroutines.CoroutineScope

import android.content.ContentValues
import app.user.status.ErrorLogger as ExceptionLogger
import app.prefs.AppSettings
import app.user.status.ErrorLogger

class UpdateWatchTimeAction(private val repository: AppRepository, private val streamId:String?, private val watchTime:Long) : suspend CoroutineScope.() -> Int {
    override suspend fun invoke(scope: CoroutineScope): Int {
        val d1 = repository.recentWatchDatabase
        val f1 = streamId
        val g = watchTime
        // The database is opened outside the try, so a failure to open it propagates instead of
        // giving -1.
        d1.database = d1.writableDatabase
        return try {
            val values = ContentValues()
            values.put("watchtime", g)
            val db = d1.database
            // A result of -1 means no database or an Exception, and 0 means no row matched this
            // stream and user; userId defaults to "-1" when it is unset.
            if (db != null) { db.update("table_recent_watches",values,"stream_id=? AND userid=?",arrayOf(f1, AppSettings.getPreferences()?.getString("userId", "-1") ?: "-1"))
            } else  -1
        } catch (th: Exception) {
            th.printStackTrace()
            ErrorLogger.logError(d1, th.cause.toString())
            ExceptionLogger.logException(th)
            -1
        }
    }
}
