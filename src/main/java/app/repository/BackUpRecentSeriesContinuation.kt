/*
 * Reads every row of the series recent-watch table into EpisodeSeasonModel objects through the
 * helper's readEpisodeModel, in descending id order, and then turns each one into a JSONObject for
 * a backup array. The query runs on the recent-watch helper's writable database, and the cursor is
 * closed in finally whether reading succeeds or not. A null return means no rows were read: either
 * the table is empty or the query threw and the exception was logged.
 */
package app.repository

import android.database.Cursor
import android.util.Log
import app.user.status.ErrorLogger
import app.prefs.AppSettings
import com.velbevel.devplayer.models.EpisodeSeasonModel
import org.json.JSONArray
import org.json.JSONObject

internal class BackUpRecentSeriesContinuation(private val repository: BackupRepository) {

    suspend operator fun invoke(): org.json.JSONArray? {
        // always "all", so the per-user query below is never used
        val selectAll = "all"
        val data = repository.recentWatchDatabase
        val episodeList = ArrayList<EpisodeSeasonModel>()
        var query: String
        var cursor: Cursor? = null
        query = if (selectAll == "all") {
            "SELECT * FROM table_series_recent_watch ORDER BY id DESC"
        } else {
            "SELECT * FROM table_series_recent_watch WHERE userid='${
                AppSettings.preferences?.getString(
                    "userId",
                    "-1"
                ) ?: "-1"
            }' ORDER BY id DESC"
        }
        Log.i("query", "Recent Watch $query")
        try {
            // The query goes through the helper's database field, so it is assigned first; if it
            // were still null, the safe call would skip the query and the list would stay empty.
            data.database = data.writableDatabase
            cursor = data.database?.rawQuery(query, null)
            // On an empty result, moveToFirst returns false and the do-while is skipped, so no
            // model is read from an invalid row.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val epsoideSeason = data.readEpisodeModel(cursor)
                    episodeList.add(epsoideSeason)
                } while (cursor.moveToNext())
            }

        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logErrorDefault(e)
        } finally {
            cursor?.close()
        }

        // Callers get null rather than an empty array, so an empty table and a failed read look
        // the same to them.
        if (episodeList.isEmpty()) return null else {
            val jsonArray = JSONArray()
            for (item in episodeList) {
                // Keys use the table's column-style names, but some come from differently named
                // fields: stream_icon is filled from extraInfo and casts from cast.
                val jsonObject = JSONObject().apply {
                    put("id", item.id)
                    put("userid", item.userId)
                    put("name", item.name)
                    put("title", item.title)
                    put("series_id", item.seriesId)
                    put("stream_icon", item.extraInfo)
                    put("movie_image", item.movieImage)
                    put("added", item.added)
                    put("category_id", item.categoryId)
                    put("container_extension", item.containerExtension)
                    put("plot", item.plot)
                    put("casts", item.cast)
                    put("releasedate", item.releaseDate)
                    put("rating", item.rating)
                    put("backdrop_path", item.backdropPath)
                    put("description", null)
                    put("duration", item.duration)
                    put("watchtime", item.watchtime)
                    put("season", item.season)
                }
                jsonArray.put(jsonObject)
            }
            return jsonArray
        }

    }
}
