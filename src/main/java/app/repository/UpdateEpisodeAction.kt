/*
 * Sets the episode and season on the current user's recent-watch rows for one series and returns
 * how many rows changed, or -1.
 */
package app.repository

import kotlinx.coroutines.CoroutineScope

import android.content.ContentValues
import app.user.status.ErrorLogger as ExceptionLogger
import app.prefs.AppSettings
import app.user.status.ErrorLogger

class UpdateEpisodeAction(private val repository : AppRepository, private val episodeId: Int?, private val season:Int, private val seriesId: String?) : suspend CoroutineScope.() -> Int{

        override suspend fun invoke(scope: CoroutineScope): Int {
                val d = repository.recentWatchDatabase
                // The database is opened outside the try, so a failure here propagates to the
                // caller instead of giving -1.
                d.database = d.writableDatabase
                var g =-1
                try {
                    val values = ContentValues()
                    values.put("episode_id", episodeId)
                    values.put("season", season)
                    val db = d.database
                    // userId falls back to "-1" when the preferences or the key are missing;
                    // update returns the matched row count, for example 0 when the series has no
                    // row.
                    g = if (db != null) db.update("table_recent_watches",values,"series_id=? AND userid=?",arrayOf(seriesId, AppSettings.getPreferences()?.getString("userId", "-1") ?: "-1"))else  -1
                } catch (th: Exception) {
                    th.printStackTrace()
                    ErrorLogger.logError(d, th.cause.toString())
                    ExceptionLogger.logException(th)
                }
                return g


        }
}
