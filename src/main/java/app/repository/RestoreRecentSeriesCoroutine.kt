/*
 * Rebuilds recent series watch rows from a backup JSON array. Each element is parsed into an
 * EpisodeSeasonModel with Gson, and elements that fail to parse are dropped. The surviving models
 * are then inserted into table_series_recent_watch under each model's own userId.
 */
package app.repository

import android.util.Log
import app.user.status.ErrorLogger
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

fun BackupRepository.restoreRecentSeries(recentSeriesArray: JSONArray?) {
    val recentSeriesList: ArrayList<EpisodeSeasonModel>? =
        if (recentSeriesArray != null && recentSeriesArray.length() > 0) {
            val gsonParser = Gson()
            Log.i("BackupManager", "Recent Series Watch->${recentSeriesArray}")

            val list = arrayListOf<EpisodeSeasonModel>()
            for (i2 in 0 until recentSeriesArray.length()) {
                val jsonObject: JSONObject = recentSeriesArray.getJSONObject(i2)
                val obj = try {
                    gsonParser.fromJson(jsonObject.toString(), EpisodeSeasonModel::class.java)
                } catch (e: Exception) {
                    null
                }

                if (obj != null) {
                    list.add(obj)
                }
            }
            list
        } else {
            null
        }

    // A null or empty array, or one where nothing parsed, returns here without opening the
    // database.
    if (recentSeriesList.isNullOrEmpty()) {
        return
    }

    recentWatchDatabase.database = recentWatchDatabase.writableDatabase
    // If an insert throws, the remaining models are skipped and the error is logged. The finally
    // block closes the database whether or not the inserts succeeded.
    try {
        for (model in recentSeriesList) {
            val values = recentWatchDatabase.toEpisodeValues(model, model.userId)
            recentWatchDatabase.database?.insert("table_series_recent_watch", null, values)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        ErrorLogger.log(recentWatchDatabase, "${e.cause}")
    } finally {
        recentWatchDatabase.close()
    }
}
