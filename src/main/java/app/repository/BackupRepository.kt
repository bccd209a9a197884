/*
 * Restores backed-up category and stream lists from JSON arrays into the app's SQLite stores. Each
 * restore method first turns the array into a model list by parsing each element with Gson, then
 * routes that list by the given table name. A parental control or recent-watch name is written row
 * by row through that database's writableDatabase, and any other name is handed to StreamDatabase
 * in one call. Both methods run on dispatchers.io and do nothing when the array is null or empty
 * or yields no models.
 */
package app.repository

import android.content.ContentValues
import android.database.sqlite.SQLiteFullException
import android.util.Log
import app.dispatchers.AppDispatchers
import app.epg.ExternalPlayerRepository
import app.prefs.ExternalPlayerDatabase
import app.prefs.MultiUserDatabase
import app.prefs.ParentalControlDb
import app.prefs.RecentWatchDatabase
import app.prefs.StreamDatabase
import app.user.status.ErrorLogger
import app.utils.parseIntSafe
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.google.gson.Gson
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * The database fields are public, so restore tasks in this package, such as RestoreMultiUserTask,
 * reach multiUserDatabase through this object.
 */
class BackupRepository(
    val streamDatabase: StreamDatabase,
    val recentWatchDatabase: RecentWatchDatabase,
    val parentalControlDatabase: ParentalControlDb,
    val multiUserDatabase: MultiUserDatabase,
    val externalPlayerDatabase: ExternalPlayerDatabase,
    val dispatchers: AppDispatchers,
    val jsonParser: ExternalPlayerRepository,
) {

    /**
     * Restores categories; a null or zero-length array yields a null list and nothing is written.
     * tableName only chooses the target: "table_parental_control" goes to the parental control
     * table, and any other value, for example "favourites", still goes to addCategories2 under
     * "playlist_category".
     */
    suspend fun restorePlaylistCategories(array: JSONArray?, tableName: String) {
        withContext(dispatchers.io) {
            val list = array?.takeIf { it.length() > 0 }?.let { a ->
                Gson().let { gson ->
                    a.also { Log.i("BackupManager", "Playlist Category->$it") }
                        .let { aa ->
                            aa.length().let { length ->
                                mutableListOf<CategoryModel>().also { al ->
                                    (0..<length).forEach { i ->
                                        var catModel: CategoryModel? = null
                                        // getJSONObject sits outside the try, so an element that
                                        // is not a JSON object throws out of the whole restore
                                        // instead of being skipped.
                                        val jsonObject = aa.getJSONObject(i)
                                        // A Gson failure leaves catModel null and the element is
                                        // dropped silently, so a 5-element array with one bad
                                        // entry restores 4 categories.
                                        try {
                                            catModel = gson.fromJson(
                                                jsonObject.toString(), CategoryModel::class.java
                                            )
                                        } catch (_: Exception) {
                                        }
                                        catModel?.let(al::add)
                                    }
                                }
                            }
                        }
                }
            }
            // This emptiness check matters when every element failed to parse: the list then
            // exists but is empty, and nothing is written.
            list?.takeIf { it.isNotEmpty() }?.let { mList ->
                if (tableName == "table_parental_control") {
                    parentalControlDatabase.apply {
                        // The handle is taken once and reused for every row; an exception from
                        // here or inside the loop stops the remaining inserts, and both catch
                        // branches log it the same way.
                        val cr = writableDatabase
                        try {
                            mList.forEach {
                                cr.also { d ->
                                    ContentValues().apply {
                                        // Only these four columns are copied from each model.
                                        put("userid", it.userId)
                                        put("category_id", it.category_id)
                                        put("category_type", it.category_type)
                                        put("category_name", it.category_name)
                                        // Rows are inserted one by one with no transaction, so
                                        // rows written before a failure stay in the table.
                                        d?.insert("table_parental_control", null, this)
                                    }
                                }
                            }
                        } catch (e: SQLiteFullException) {
                            e.printStackTrace()
                            // The cause is logged through a string template, which gives the text
                            // "null" when the exception has no cause, and logErrorDefault then
                            // records the exception itself.
                            ErrorLogger.log(parentalControlDatabase, "${e.cause}")
                            ErrorLogger.logErrorDefault(e)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ErrorLogger.log(parentalControlDatabase, "${e.cause}")
                            ErrorLogger.logErrorDefault(e)
                        }
                    }
                } else streamDatabase.addCategories2(mList, "playlist_category", true)
            }
        }
    }

    /**
     * Restores stream rows; "recent_watch_movie" sends them to table_recent_watches in
     * RecentWatchDatabase, and any other tableName is passed unchanged to
     * StreamDatabase.addStreams as the target table.
     */
    suspend fun restoreStreams(array: JSONArray?, tableName: String) {
        withContext(dispatchers.io) {
            val list: ArrayList<StreamDataModel>? = array?.takeIf { it.length() > 0 }?.let {
                Gson().let { gson ->
                    it.length().let { l ->
                        ArrayList<StreamDataModel>().also { al ->
                            (0..<l).forEach { i ->
                                it.getJSONObject(i).let { d ->
                                    var streamDataModel: StreamDataModel? = null
                                    try {
                                        // a null parse result falls through to the manual mapping
                                        streamDataModel = gson.fromJson(
                                            d.toString(),
                                            StreamDataModel::class.java
                                        )!!
                                    } catch (_: Exception) {
                                        // The fallback mapping copies only the keys present in the
                                        // object, reading each as a string; absent keys keep the
                                        // StreamDataModel defaults. An exception thrown here is
                                        // outside any try and ends the whole restore.
                                        if (streamDataModel == null) {
                                            streamDataModel = StreamDataModel().apply {
                                                if (d.has("userid")) userId =
                                                    d.getString("userid")

                                                if (d.has("name")) name = d.getString("name")
                                                // num is the only field converted from its string
                                                // form, through parseIntSafe.
                                                if (d.has("num")) num =
                                                    parseIntSafe(d.getString("num"))

                                                if (d.has("stream_id")) streamId =
                                                    d.getString("stream_id")
                                                if (d.has("series_id")) seriesId =
                                                    d.getString("series_id")
                                                if (d.has("stream_icon")) streamIcon =
                                                    d.getString("stream_icon")

                                                if (d.has("stream_type")) streamType =
                                                    d.getString("stream_type")
                                                if (d.has("container_extension")) containerExtension =
                                                    d.getString("container_extension")
                                                if (d.has("actors")) actors =
                                                    d.getString("actors")
                                                if (d.has("genre")) genre =
                                                    d.getString("genre")

                                                if (d.has("backdrop_path")) backdropPath =
                                                    d.getString("backdrop_path")
                                                if (d.has("youtube_trailer")) youtubeTrailer =
                                                    d.getString("youtube_trailer")
                                                if (d.has("director")) director =
                                                    d.getString("director")

                                                if (d.has("added")) added =
                                                    d.getString("added")
                                                if (d.has("last_modified")) lastModified =
                                                    d.getString("last_modified")
                                                if (d.has("rating")) rating =
                                                    d.getString("rating")
                                                if (d.has("rating_based_star")) ratingBasedStar =
                                                    d.getString("rating_based_star")

                                                if (d.has("duration")) duration =
                                                    d.getString("duration")
                                                if (d.has("releaseDate")) releaseDate =
                                                    d.getString("releaseDate")

                                                if (d.has("category_name")) categoryName =
                                                    d.getString("category_name")

                                                if (d.has("category_id")) categoryId =
                                                    d.getString("category_id")

                                                if (d.has("playlist_category_id")) playlistCategoryId =
                                                    d.getString("playlist_category_id")

                                                if (d.has("plot")) plot = d.getString("plot")

                                                if (d.has("description")) description =
                                                    d.getString("description")


                                                if (d.has("casts")) casts =
                                                    d.getString("casts")

                                                if (d.has("cover")) cover =
                                                    d.getString("cover")

                                                if (d.has("cover_big")) coverBig =
                                                    d.getString("cover_big")

                                                if (d.has("movie_image")) movieImage =
                                                    d.getString("movie_image")

                                                if (d.has("epg_channel_id")) epgChannelId =
                                                    d.getString("epg_channel_id")

                                                if (d.has("tv_archive")) tvArchive =
                                                    d.getString("tv_archive")

                                                if (d.has("watchtime")) watchtime =
                                                    d.getString("watchtime")


                                            }
                                        }
                                    }
                                    // Every element that reaches this line has a model, either
                                    // from Gson or from the fallback, so unlike the category
                                    // restore no entry is dropped here.
                                    streamDataModel?.let(al::add)
                                }
                            }
                        }
                    }
                }
            }
            list?.takeIf { it.isNotEmpty() }?.let {
                if (tableName == "recent_watch_movie") {
                    Log.i(tableName, "list->$it")
                    if (it.isNotEmpty()) recentWatchDatabase.apply {
                        try {
                            // The handle is stored on recentWatchDatabase.database, and each
                            // insert reads it back from that field.
                            database = writableDatabase
                            if (it.isNotEmpty()) {
                                for (item in it) {
                                    // toStreamValues gets the item's userId, or an empty string
                                    // when it is null. The rows are inserted one at a time without
                                    // a transaction, so an exception stops the rest but keeps rows
                                    // already written.
                                    toStreamValues(item, item.userId ?: "").let { cv ->
                                        database?.insert("table_recent_watches", null, cv)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ErrorLogger.log(this, "${e.cause}")
                            ErrorLogger.logErrorDefault(e)
                        }
                    }
                    Unit
                } else {
                    Log.i(tableName, "list->$it")
                    // Any tableName other than "recent_watch_movie" is forwarded unchanged, so the
                    // caller must pass a table that StreamDatabase.addStreams accepts.
                    streamDatabase.addStreams(it, tableName, true)
                }
            } // {list.isNotEmpty()}
        }


    }

}
