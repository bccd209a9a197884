/*
 * Exposes the app's local storage as suspend functions, each running its query or write on the I/O
 * dispatcher from AppDispatchers through withContext. Stream and category data go through
 * streamDatabase, watch history and episode watch times through recentWatchDatabase, parental PIN
 * lists through parentDatabase, and guide data through epgHelper. Several methods set a helper's
 * shared database field to its writable database before use, so that field is state that later
 * calls on the same helper read. Many methods catch and log failures, then return whatever they
 * had reached, such as a partial or empty list, 0 or -1.
 */
package app.repository

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteFullException
import android.util.Log
import app.epg.EpgEntry
import app.epg.EpgTextCallback
import app.dispatchers.AppDispatchers
import app.epg.EpgManager
import app.user.status.logError
import app.user.status.ErrorLogger
import app.prefs.AppSettings
import app.prefs.EpgDatabase
import app.prefs.ParentalControlDb
import app.prefs.RecentWatchDatabase
import app.prefs.SqlQueries
import app.prefs.StreamDatabase
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import kotlinx.coroutines.withContext

/**
 * Holds one instance of each store plus the dispatchers; every public property is the same object
 * passed in.
 */
class AppRepository(
    val streamDatabase: StreamDatabase,
    val recentWatchDatabase: RecentWatchDatabase,
    val parentDatabase: ParentalControlDb,
    val epgDataBase: EpgDatabase,
    val epgHelper: EpgManager,
    val dispatchers: AppDispatchers
) {
    /**
     * Replaces the categories of type str: it deletes every table_categories row whose
     * category_type equals str, then passes the list and lock flag to addCategories2 and returns
     * its Boolean. A failed delete is only logged, so the insert still runs.
     */
    suspend fun addCategories(arrayList: ArrayList<CategoryModel>?, str: String, isLock: Boolean): Boolean =
        withContext(dispatchers.io) {
            // Removes the existing categories of this type before inserting the new ones
            val db = streamDatabase
            try {
                // Assigning the field here lets addCategories2 work on the same open database.
                db.database = db.writableDatabase
                db.database?.delete(
                    "table_categories",
                    "category_type=?",
                    arrayOf(str)
                )
            } catch (e: Exception) {
                e.printStackTrace()
                db.logError(e.cause.toString())
            }
            db.addCategories2(arrayList, str, isLock)
        }

    suspend fun addRecentWatch(streamDataModel: StreamDataModel) =
        withContext(dispatchers.io) { recentWatchDatabase.addRecentWatch(streamDataModel) }

    /**
     * Delegates to containsWatch with the stream id and category id unchanged, including nulls.
     */
    suspend fun checkRecentWatchItemExist(str: String?, categoryId: String?) =
        withContext(dispatchers.io) { recentWatchDatabase.containsWatch(str, categoryId) }

    suspend fun getAllStreamData(type: String?, str: String, isLock: String?): ArrayList<StreamDataModel> =
        withContext(dispatchers.io) { streamDatabase.getAllStreamDataBy(type, str, isLock) }

    /**
     * When clearFirst is true and type is anything but backdrop, drops the table
     * SqlQueries.getTableName maps type to and calls onCreate on the same database before the
     * insert. With clearFirst false or type backdrop, rows are only added. The Boolean from
     * addStreams is the result either way.
     */
    suspend fun addAllStreamData(list: ArrayList<StreamDataModel>, type: String, clearFirst: Boolean): Boolean =
        withContext(dispatchers.io) {
            // Recreates the stream table of this type before a full reload
            if (type != "backdrop" && clearFirst) {
                val db = streamDatabase
                try {
                    db.database = db.writableDatabase
                    val tableName = SqlQueries.getTableName(type)
                    db.database?.let { sqLiteDatabase ->
                        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS $tableName")
                        db.onCreate(sqLiteDatabase)
                    }
                } catch (e: Exception) {
                    // A failed drop or onCreate is only logged; addStreams below still runs
                    // against whatever schema is left.
                    e.printStackTrace()
                    db.logError(e.cause.toString())
                }
            }
            streamDatabase.addStreams(list, type)
        }

    /**
     * Builds a category query from type and s, turns every row into a CategoryModel and, for
     * stream category types, drops locked entries. Playlist types read table_playlist_categories
     * filtered by the userId preference (-1 when absent) and by s. Archive types read live
     * categories, and any other type matches category_type directly. Example: type playlist with s
     * series gives the current user's series rows; s all gives every user's rows.
     */
    suspend fun getCategory(type: String, s: String): ArrayList<CategoryModel> =
        withContext(dispatchers.io) {
            val db = streamDatabase
            var arrayList: ArrayList<CategoryModel> = ArrayList()
            db.database = db.writableDatabase
            // The read runs in a transaction that is marked successful after the loop and always
            // ended by endTransactionSafely in finally.
            db.database?.beginTransaction()
            var cursor: Cursor?
            cursor = null
            try {
                val str2: String = when (type) {
                    "playlist_category" -> when (s) {
                        "live" -> "SELECT * FROM table_playlist_categories WHERE userid='${AppSettings.sharedPreferences?.getString("userId", "-1") ?: "-1"}' AND category_type='live'"
                        "movie" -> "SELECT * FROM table_playlist_categories WHERE userid='${AppSettings.sharedPreferences?.getString("userId", "-1") ?: "-1"}' AND category_type='movie'"
                        "series" -> "SELECT * FROM table_playlist_categories WHERE userid='${AppSettings.sharedPreferences?.getString("userId", "-1") ?: "-1"}' AND category_type='series'"
                        "all" -> "SELECT * FROM table_playlist_categories"
                        else -> "SELECT * FROM table_playlist_categories WHERE userid='${AppSettings.sharedPreferences?.getString("userId", "-1") ?: "-1"}'"
                    }
                    "playlist" -> when (s) {
                        "all" -> "SELECT * FROM table_playlist_categories"
                        "live", "movie", "series" -> "SELECT * FROM table_playlist_categories WHERE userid='${AppSettings.sharedPreferences?.getString("userId", "-1") ?: "-1"}' AND category_type='$s'"
                        else -> "SELECT * FROM table_playlist_categories WHERE userid='${AppSettings.sharedPreferences?.getString("userId", "-1") ?: "-1"}'"
                    }
                    "tv_archive", "tv_archive_category" -> "SELECT * FROM table_categories WHERE category_type ='live'"
                    else -> "SELECT * FROM table_categories WHERE category_type ='$type'"
                }
                Log.i("query", "$type $str2")
                cursor = db.database?.rawQuery(str2, null)
                // moveToFirst returns false when there are no rows, which leaves the list empty.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val categoryModel = CategoryModel()
                        // Playlist categories also carry the owning user id
                        if (type == "playlist_category" || type == "playlist") {
                            // Only the playlist queries read table_playlist_categories, so userid
                            // is read just for those two types.
                            val str3 = cursor.getString(cursor.getColumnIndex("userid"))
                            categoryModel.userId = str3
                        }
                        categoryModel.category_type =
                            cursor.getString(cursor.getColumnIndex("category_type"))
                        categoryModel.category_id =
                            cursor.getString(cursor.getColumnIndex("category_id"))
                        categoryModel.category_name =
                            cursor.getString(cursor.getColumnIndex("category_name"))
                        arrayList.add(categoryModel)
                    } while (cursor.moveToNext())
                }
                db.database?.setTransactionSuccessful()
                // Lock filtering applies only to these six type strings; playlist and archive
                // lists come back unfiltered, and an empty list skips the call.
                if ((type in listOf(
                        "movie_category", "series", "live_category", "live", "movie", "series_category"
                    )) &&
                    arrayList.isNotEmpty()
                ) {
                    arrayList = db.removeLockedCategories(arrayList, type, false)
                }
            } catch (e2: IllegalStateException) {
                e2.printStackTrace()
                db.logError(e2.cause.toString())
                ErrorLogger.logError(e2)
            } catch (e3: Exception) {
                e3.printStackTrace()
                db.logError(e3.cause.toString())
                ErrorLogger.logError(e3)
            } finally {
                cursor?.close()
                db.endTransactionSafely()
            }
            arrayList
        }

    /**
     * Returns at most 10 of the newest streams: series from table_series_stream ordered by
     * last_modified, any other type from table_movies_stream ordered by added. If cacheEnabled is
     * false the rows are read and then cleared, so the caller gets an empty list; otherwise only
     * movie results pass through removeLockedStreams.
     */
    suspend fun getRecentAdded(type: String): ArrayList<StreamDataModel> =
        withContext(dispatchers.io) {
            val db = streamDatabase
            var arrayList = ArrayList<StreamDataModel>()
            var cursor: Cursor?
            cursor = null
            try {
                db.database = db.writableDatabase
                val str2 = if (type == "series")
                    "SELECT * FROM table_series_stream ORDER BY last_modified DESC LIMIT 10"
                else
                    "SELECT * FROM table_movies_stream ORDER BY added DESC LIMIT 10"
                cursor = db.database?.rawQuery(str2, null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        arrayList.add(db.cursorToModel(cursor, type))
                    } while (cursor.moveToNext())
                }
                if (db.cacheEnabled) {
                    if (arrayList.isNotEmpty() && type == "movie") {
                        arrayList = db.removeLockedStreams(arrayList, type)
                    }
                } else {
                    arrayList.clear()
                }
            } catch (e: SQLiteFullException) {
                e.printStackTrace()
                db.logError(e.cause.toString())
                ErrorLogger.logError(e)
            } catch (e2: Exception) {
                e2.printStackTrace()
                db.logError(e2.cause.toString())
                ErrorLogger.logError(e2)
            } finally {
                cursor?.close()
            }
            arrayList
        }

    /**
     * str all lists every recent watch for all users, newest id first. Any other value keeps only
     * the current userId's rows with stream_type equal to str. The result always passes through
     * filterLockedStreams with str.
     */
    suspend fun getRecentWatch(str: String): ArrayList<StreamDataModel> =
        withContext(dispatchers.io) {
            val db = recentWatchDatabase
            var arrayList = ArrayList<StreamDataModel>()
            val query = if (str == "all") {
                "SELECT * FROM table_recent_watches ORDER BY id DESC"
            } else {
                "SELECT * FROM table_recent_watches WHERE userid='${AppSettings.sharedPreferences?.getString("userId", "-1") ?: "-1"}' AND stream_type='$str' ORDER BY id DESC"
            }
            var cursor: Cursor?
            cursor = null
            try {
                db.database = db.writableDatabase
                cursor = db.database?.rawQuery(query, null)
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        arrayList.add(db.readStreamModel(cursor))
                    } while (cursor.moveToNext())
                }
                arrayList = db.filterLockedStreams(arrayList, str)
            } catch (e: Exception) {
                e.printStackTrace()
                db.logError(e.cause.toString())
                ErrorLogger.logError(e)
            } finally {
                cursor?.close()
            }
            arrayList
        }

    /**
     * Returns the single number produced by the SqlQueries.buildCountQuery query as an Int, or 0
     * when the query throws.
     */
    suspend fun getTotalCounts(type: String?, str: String, isLock: String): Int =
        withContext(dispatchers.io) {
            val db = streamDatabase
            // This runs before the try, so a failure opening the database reaches the caller
            // instead of becoming 0.
            db.database = db.writableDatabase
            try {
                val query = SqlQueries.buildCountQuery(type, str, isLock)
                DatabaseUtils.longForQuery(db.database, query, null).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        }

    /**
     * Gives callers the same recentWatchDatabase instance the repository uses.
     */
    val recentWatchDao get() = recentWatchDatabase

    /**
     * Returns whatever queryEpg yields for the stream and limit, which may be null.
     */
    suspend fun getExternalEpg(limit: Int, model: StreamDataModel): ArrayList<EpgListing>? =
        withContext(dispatchers.io) { epgHelper.queryEpg(limit, model) }

    /**
     * Hands the first two guide entries to the callback through epgHelper. Null or empty data only
     * triggers fillNoProgram. With boolean true, bindNowNext gets entry 0 with false, then entry 1
     * with true, or null with true when only one entry exists. With false, bindDetails is used the
     * same way, but a single entry gets no second call. Example: one entry with true gives
     * bindNowNext(false, e0) then bindNowNext(true, null).
     */
    suspend fun handleEPGProgramNameAndTime(
        boolean: Boolean,
        epgData: List<EpgListing?>?,
        callBack: EpgTextCallback
    ) {
        withContext(dispatchers.io) {
            val helper = epgHelper
            if (epgData.isNullOrEmpty()) {
                helper.fillNoProgram(callBack)
                return@withContext
            }
            if (boolean) {
                helper.bindNowNext(false, epgData[0], callBack)
                if (epgData.size >= 2) {
                    helper.bindNowNext(true, epgData[1], callBack)
                } else {
                    helper.bindNowNext(true, null, callBack)
                }
            } else {
                helper.bindDetails(false, epgData[0], callBack)
                if (epgData.size >= 2) {
                    helper.bindDetails(true, epgData[1], callBack)
                }
            }
        }
    }

    /**
     * Null str or isLock become empty strings before existsStream runs.
     */
    suspend fun oneCheckCount(type: String?, str: String?, isLock: String?): Boolean =
        withContext(dispatchers.io) { streamDatabase.existsStream(type, str.orEmpty(), isLock.orEmpty()) }

    /**
     * Sets watchtime to timeFrame on table_series_recent_watch rows matching episodeId and the
     * current userId, and returns the count of changed rows. The result stays -1 when the database
     * is null or the update throws. A null episodeId turns into the text null in the match.
     */
    suspend fun updateEpisodeWatchTime(episodeId: Int?, timeFrame: Long): Int =
        withContext(dispatchers.io) {
            var rowsAffected = -1
            try {
                recentWatchDatabase.database = recentWatchDatabase.writableDatabase
                val values = ContentValues()
                values.put("watchtime", timeFrame)
                recentWatchDatabase.database?.let { tx ->
                    rowsAffected = tx.update(
                        "table_series_recent_watch",
                        values,
                        "episode_id=? AND userid=?",
                        arrayOf(
                            episodeId.toString(),
                            AppSettings.sharedPreferences?.getString("userId", "-1") ?: "-1"
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                recentWatchDatabase.logError(e.cause.toString())
                ErrorLogger.logError(e)
            }
            rowsAffected
        }

    /**
     * Reads table_categories rows of the given type through a bound argument and copies type into
     * each model. There is no try here, so errors reach the caller, including a missing column
     * from getColumnIndexOrThrow. use closes the cursor even when reading throws.
     */
    suspend fun getCategoryS(type: String, s: String, isAdult: Boolean): ArrayList<CategoryModel> =
        withContext(dispatchers.io) {
            val list = ArrayList<CategoryModel>()
            streamDatabase.writableDatabase.rawQuery("SELECT * FROM table_categories WHERE category_type=?", arrayOf(type)).use { c ->
                while (c.moveToNext()) list.add(CategoryModel().apply {
                    category_type = type
                    category_id = c.getString(c.getColumnIndexOrThrow("category_id"))
                    category_name = c.getString(c.getColumnIndexOrThrow("category_name"))
                })
            }
            list
        }

    /**
     * Delegates to getCategories on the parental control store, passing type and passwordTable as
     * given.
     */
    suspend fun getParentalPinList(type: String, passwordTable: Boolean) =
        withContext(dispatchers.io) { parentDatabase.getCategories(type, passwordTable) }

    /**
     * Each of these three creates its task object with this repository and runs it in the caller's
     * coroutine, with no dispatcher switch here.
     */
    suspend fun deletePlaylistTask(categoryId: String) = DeletePlaylistTask(this, categoryId).run()

    suspend fun deleteUserRecentWatchTask(categoryId: String) = DeleteUserRecentWatchTask(this, categoryId).run()

    suspend fun deleteMovieWatchTime(streamId: String?, streamType: String?) = DeleteMovieWatchTimeContinuation(this, streamId, streamType)()

    /**
     * The cast checks only that the result is an ArrayList; element types are not checked at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun handleEpg(): ArrayList<EpgEntry?> = EpgLoader()() as ArrayList<EpgEntry?>

    /**
     * Not a suspend function; it calls invokeSuspend directly on the caller's thread.
     */
    fun saveEpg(list: ArrayList<EpgEntry?>) = SaveEpgContinuation(this, list).invokeSuspend()

    /**
     * loginStatus lives in the companion, so one value, starting at 0, is shared by every
     * AppRepository instance.
     */
    companion object {
        /** Cleared on logout. */
        var loginStatus = 0
    }
}
