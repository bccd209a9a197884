/*
 * A per-user SQLite cache of stream categories and stream rows (live, movie, series, playlist,
 * favourite, backdrop tables), filtered against the categories locked in ParentalControlDb. Writes
 * put a whole list inside one transaction, so any exception rolls back every row of that call.
 * Reads build SQL here or through SqlQueries, turn each row into a model with cursorToModel, and
 * then drop locked categories or streams. Most methods reassign the shared `database` field before
 * use, and endTransactionSafely closes whatever transaction is open on it. The `cacheEnabled`
 * flag, read in onCreate, can switch off the main inserts and empty every stream read.
 */
package app.prefs

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.user.status.ErrorLogger
import app.utils.isM3uLogin
import app.utils.logoutAndRestart
import app.utils.toIntOrZero
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.myplayer.widget.media.MediaConfig

/**
 * The helper opens stream_databases.db at schema version 2, and lockStore provides the locked
 * categories used by the two remove methods. `context` is passed to logoutAndRestart when an
 * upgrade runs.
 */
class StreamDatabase(var context: Context?, val lockStore: ParentalControlDb) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * The handle in use, replaced by almost every method and by onCreate and onOpen.
     * endTransactionSafely and close both act on whatever handle this field holds at that moment.
     */
    @JvmField var database: SQLiteDatabase? = null

    companion object {
        private const val DATABASE_VERSION = 2
        private const val DATABASE_NAME = "stream_databases.db"

        /**
         * The threshold for reporting success. SQLiteDatabase.insert returns the new row id, or -1
         * on failure, so addStreams and addCategories2 report true only when their last insert
         * produced a row id above 0.
         */
        const val DEFAULT_FLAG = 0
    }

    /**
     * When false, addStreams skips the normal insert, though the extra radio insert still runs.
     * getStreams and getStreamsPage then return an empty list. It is set only in onCreate, so it
     * keeps its default of true until the schema is created or rebuilt.
     */
    var cacheEnabled: Boolean = true

    /**
     * Returns the input list itself when lockStore reports nothing locked. Otherwise it returns a
     * copy that leaves out every category whose category_id matches a locked one. Example: ids
     * [1,2,3] with [2] locked gives [1,3], and `all` stays unchanged.
     */
    fun removeLockedCategories(all: ArrayList<CategoryModel>,streamType: String, live: Boolean): ArrayList<CategoryModel> {
        val lockedCategories = lockStore.getCategories(streamType, live)
        var updatedlistCategories = all
        // Removals go to a copy while the loop walks `all`. Removing from the list being iterated
        // would throw ConcurrentModificationException.
        if (lockedCategories.isNotEmpty()) {
            updatedlistCategories = ArrayList<CategoryModel>()
            updatedlistCategories.addAll(all)
            for (lockList in lockedCategories) {
                for (categoryModel in all) {
                    if (lockList.category_id == categoryModel.category_id) {
                        updatedlistCategories.remove(categoryModel)
                    }
                }
            }
            return updatedlistCategories
        }
        return updatedlistCategories
    }

    /**
     * An empty input returns a new empty list. With no locked categories, the same list instance
     * comes back. Otherwise it returns a copy without the streams whose categoryId matches a
     * locked category_id.
     */
    fun removeLockedStreams(categories: ArrayList<StreamDataModel>, streamType: String): ArrayList<StreamDataModel> {
        var updatedlistStreams: ArrayList<StreamDataModel> = ArrayList()
        if (categories.isNotEmpty()) {
            updatedlistStreams = categories
            try {
                // Locks are always looked up with live = false, whatever kind of streams is being
                // filtered.
                val lockedCategories = lockStore.getCategories(streamType, false)
                if (lockedCategories.isNotEmpty()) {
                    updatedlistStreams = ArrayList()
                    updatedlistStreams.addAll(categories)
                    for (lockList in lockedCategories) {
                        for (streams in categories) {
                            if (lockList.category_id == streams.categoryId) {
                                updatedlistStreams.remove(streams)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.logError(e)
                ErrorLogger.recordMessage(("Filter unlock list of  $streamType"), e.message.toString())
            }
        }
        return updatedlistStreams
    }


    /**
     * True when the query from SqlQueries.buildPreviewQuery returns at least one row. A null
     * cursor counts as zero rows, and any exception yields false after logging. checkStreamCount
     * calls this.
     */
    fun existsStream(streamId: String?, type: String, streamType: String): Boolean {
        var cursor: Cursor? = null
        var exists = false
        try {
            database = this.writableDatabase
            val query: String = SqlQueries.buildPreviewQuery(streamId, type, streamType)
            cursor = database?.rawQuery(query, null)
            val count = cursor?.count ?: 0
            exists = count > 0
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.record(this, e.cause.toString())
            ErrorLogger.logError(e)
        } finally {
            cursor?.close()
        }
        return exists
    }

    /**
     * Deletes the current user's rows for one id. The key column is series_id only when streamType
     * is exactly "series", and stream_id otherwise. Both values pass through sqlEscapeString, so
     * quotes inside an id stay part of the literal. A null streamId becomes the text "null".
     * Returns true if at least one row was removed, and false on zero rows or any exception.
     */
    fun deleteStream(streamId: String?, streamType: String?, type: String): Boolean {
        var result = false
        try {
            database = this.writableDatabase
            val tableName = SqlQueries.getTableName(type)
            val clause = if ("series" == streamType) "series_id" else "stream_id"

            var rowsDeleted = 0
            database?.let {
                // The user id comes from preferences, and "-1" stands in when it or the
                // preferences are missing, the same default the insert paths use.
                val userId = AppSettings.preferences?.getString("userId", "-1") ?: "-1"
                val whereClause = "$clause=${DatabaseUtils.sqlEscapeString(streamId.toString())} AND userid=${DatabaseUtils.sqlEscapeString(userId)}"
                rowsDeleted = it.delete(tableName, whereClause, null)
            }

            result = rowsDeleted > 0
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.record(this, e.cause.toString())
            ErrorLogger.logError(e)
        }
        return result
    }

    /**
     * Inserts every item of the list into the table chosen by type, inside one transaction that
     * reuses one ContentValues. The per-table puts depend only on tableName, so each item
     * overwrites the same keys and no value from the previous item leaks through. The result
     * reflects only the last insert attempted. Earlier failed inserts can still return true, while
     * a null or empty list, or cacheEnabled false with no radio items, returns false.
     */
    fun addStreams(list: ArrayList<StreamDataModel>?, type: String,isOfflineFavourite:Boolean = false) : Boolean {

        // Define the table name based on the list type
        val tableName = SqlQueries.getTableName(type)

        // get database instance
        database = this.writableDatabase
        // The transaction begins before the try, so the finally block closes it on every path. A
        // null list commits an empty transaction.
        database?.beginTransaction()
        var inserted: Long = -1

        try {
            val values = ContentValues()

            // Insert each stream from the list into the database
            list?.forEach { data ->
                values.put("num", data.num)
                values.put("name", data.name)
                values.put("stream_id", data.streamId)
                values.put("series_id", data.seriesId)
                values.put("stream_icon", data.streamIcon)
                values.put("added", data.added)
                values.put("plot", data.plot)
                values.put("casts", data.casts)
                values.put("director", data.director)
                values.put("genre", data.genre)
                values.put("releaseDate", data.releaseDate)
                values.put("rating", data.rating)
                values.put("rating_based_star", data.ratingBasedStar)
                values.put("youtube_trailer", data.youtubeTrailer)
                values.put("actors", data.actors)
                values.put("cover", data.cover)
                values.put("cover_big", data.coverBig)
                values.put("description", data.description)
                values.put("duration", data.duration)
                values.put("backdrop_path", data.backdropPath)
                values.put("last_modified", data.lastModified)
                values.put("movie_image", data.movieImage)
                // Offline favourites keep the userId carried by the model, and everything else is
                // stamped with the current user from preferences.
                values.put("userid",if (isOfflineFavourite) data.userId else AppSettings.preferences?.getString("userId", "-1") ?:"-1")
                values.put("epg_channel_id", data.epgChannelId)
                values.put("container_extension", data.containerExtension)

                // A stream without a category is stored under category "-2".
                if (data.categoryId != null) {
                    values.put("category_id", data.categoryId)
                }
                else {
                    values.put("category_id", "-2")
                }

                // table specific fields
                when (tableName) {
                    "table_live_stream" -> values.put("tv_archive", data.tvArchive)
                    "table_series_stream" -> {
                        values.put("category_name", data.categoryName)
                        // Outside M3U login, series rows carry the series id in stream_id too,
                        // replacing the streamId put earlier in this item.
                        if(!isM3uLogin())values.put("stream_id", data.seriesId)
                    }
                    "table_playlist_stream" -> {
                        values.put("category_name", data.categoryName)
                        values.put("playlist_category_id", data.playlistCategoryId)
                    }
                }

                // The types "created_live", "radio" and "radio_streams" are stored as "live". A
                // null streamType falls back to the type argument. Example: streamType null with
                // type "movie" stores "movie", and "radio" stores "live".
                val streamType =  when (data.streamType) {
                    "created_live","radio", "radio_streams" -> "live"
                     else -> data.streamType
                } ?: type
                values.put("stream_type", streamType)

                // get the inserted id
                if(cacheEnabled)inserted = database?.insert(tableName, null, values) ?: -1L

                // radio streams are stored a second time under the radio category
                if(data.streamType == "radio" || data.streamType == "radio_streams"){
                    // Radio items get a second row under category "-6" with stream_type "radio".
                    // With the cache enabled, each radio item therefore yields two rows, a live
                    // one under its own category and this radio one. This insert is not gated by
                    // cacheEnabled.
                    values.remove("category_id")
                    values.remove("stream_type")
                    values.put("category_id", "-6")
                    values.put("stream_type", "radio")

                    inserted = database?.insert(tableName, null, values) ?: -1L
                }

            }
            // This is reached only when no item threw. Each catch returns false before it, so
            // endTransactionSafely rolls back every row already inserted by this call.
            database?.setTransactionSuccessful()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            ErrorLogger.record(this, e.cause.toString())
            ErrorLogger.logError(e, "StreamDataBase-> addAllStreamData()")
            return false
        } catch (e: SQLiteFullException) {
            e.printStackTrace()
            ErrorLogger.record(this, e.cause.toString())
            ErrorLogger.logError(e, "StreamDataBase-> addAllStreamData()")
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.record(this, e.cause.toString())
            ErrorLogger.logError(e, "StreamDataBase-> addAllStreamData()")
            return false
        } finally {
            endTransactionSafely()
        }
        return inserted > DEFAULT_FLAG
    }

    /**
     * Synchronized, this closes the cached handle and then lets the helper close its own.
     */
    @Synchronized
    override fun close() {
        database?.close()
        super.close()
    }

    /**
     * Writes categories into the playlist table for "playlist"/"playlist_category", and into
     * table_categories otherwise. Only playlist rows get a userid. category_type comes from the
     * model for playlist and "xtream code m3u" lists. For any other listType it is the listType
     * text itself, for example "movie". The return value follows the same last-insert rule as
     * addStreams.
     */
    fun addCategories2(list: List<CategoryModel>?, listType: String?, isOfflineFavourite:Boolean): Boolean {
        val tableName = if (listType == "playlist" || listType == "playlist_category") {
            "table_playlist_categories"
        } else {
            "table_categories"
        }

        database = writableDatabase
        database?.beginTransaction()
        var inserted: Long = -1

        try {
            val values = ContentValues()
            list?.forEach { category ->
                values.put("category_id", category.category_id)
                values.put("category_name", category.category_name)

                when (listType) {
                    "playlist", "playlist_category" -> {
                        values.put("userid", if(isOfflineFavourite) category.userId else AppSettings.preferences?.getString("userId", "-1") ?: "-1")
                        values.put("category_type", category.category_type)
                    }
                    "xtream code m3u" -> values.put("category_type", category.category_type)
                    else -> values.put("category_type", listType)
                }

                // table_playlist_categories makes category_id its primary key, so inserting an id
                // that already exists fails and returns -1. A conflict on the last item therefore
                // makes the call report false. The elvis keeps the previous value only when the
                // handle is null.
                inserted = database?.insert(tableName, null, values) ?: inserted
            }
            database?.setTransactionSuccessful()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            ErrorLogger.logError(e, "StreamDataBase-> addCategories()")
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.record(this, e.cause.toString())
            return false
        } finally {
            endTransactionSafely()
        }

        return inserted > DEFAULT_FLAG
    }

    /**
     * Counts the current user's rows matching the model's id. Series match on stream_id under the
     * "xtream code m3u" login and on series_id otherwise, and every other type matches on
     * stream_id. A null model falls to the last branch and searches for the text "null". The table
     * comes from the streamType argument, not the model.
     */
    fun isStreamStored(data: StreamDataModel?, streamType: String): Boolean {
        val userId = AppSettings.preferences?.getString("userId", "-1")?:"-1"
        val tableName = SqlQueries.getTableName(streamType)
        val userIdValue = DatabaseUtils.sqlEscapeString(userId)

        val query =  if (data?.streamType == "series") {
            val login = AppSettings.preferences?.getString("login_type", "xtream code api")?: "xtream code api"

            if (login == "xtream code m3u") {
                "SELECT COUNT(*) FROM $tableName WHERE stream_id=${DatabaseUtils.sqlEscapeString(data.streamId.toString())} AND userid=$userIdValue LIMIT 1"
            } else {
                "SELECT COUNT(*) FROM $tableName WHERE series_id=${DatabaseUtils.sqlEscapeString(data.seriesId.toString())} AND userid=$userIdValue LIMIT 1"
            }
        } else {
            "SELECT COUNT(*) FROM $tableName WHERE stream_id=${DatabaseUtils.sqlEscapeString(data?.streamId.toString())} AND userid=$userIdValue LIMIT 1"
        }

        var isAlreadyPresent = false
        try {
            database = writableDatabase
            // longForQuery reads the first column of the first row, which is the COUNT. Any
            // exception leaves the result false.
            isAlreadyPresent = DatabaseUtils.longForQuery(database, query, null).toInt() > 0
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.record(this, e.cause.toString())
            ErrorLogger.logError(e)
        }

        return isAlreadyPresent
    }

    /**
     * Drops only the movie, series, live, category and backdrop tables, keeping playlist and
     * favourite data. onCreate then recreates the dropped tables, and its IF NOT EXISTS leaves the
     * kept ones untouched. It also re-reads cacheEnabled. Errors are logged and swallowed.
     */
    fun resetStreamTables() {
        try {
            database = this.writableDatabase

            database?.execSQL("DROP TABLE IF EXISTS table_movies_stream")
            database?.execSQL("DROP TABLE IF EXISTS table_series_stream")
            database?.execSQL("DROP TABLE IF EXISTS table_live_stream")
            database?.execSQL("DROP TABLE IF EXISTS table_categories")
            database?.execSQL("DROP TABLE IF EXISTS table_back_drop")

            database?.let {
                onCreate(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.record(this, e.cause.toString())
        }
    }

    /**
     * Same as resetStreamTables, but it also drops the playlist stream, playlist category and
     * favourite tables, so every table onCreate knows about is rebuilt empty.
     */
    fun dropAllTables() {
        try {
            database = this.writableDatabase

            database?.execSQL("DROP TABLE IF EXISTS table_movies_stream")
            database?.execSQL("DROP TABLE IF EXISTS table_series_stream")
            database?.execSQL("DROP TABLE IF EXISTS table_live_stream")
            database?.execSQL("DROP TABLE IF EXISTS table_categories")
            database?.execSQL("DROP TABLE IF EXISTS table_back_drop")
            database?.execSQL("DROP TABLE IF EXISTS table_playlist_stream")
            database?.execSQL("DROP TABLE IF EXISTS table_playlist_categories")
            database?.execSQL("DROP TABLE IF EXISTS table_favorite")

            database?.let {
                onCreate(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.record(this, e.cause.toString())
        }
    }

    /**
     * This acts on the handle in `database`. A transaction marked successful is committed and any
     * other is rolled back. It does nothing when there is no handle or no open transaction.
     */
    fun endTransactionSafely() {
        val db = database
        if (db != null && db.inTransaction()) {
            db.endTransaction()
        }
    }

    /**
     * Passes categoryId as getStreams' first argument and streamType as its userId argument, and
     * returns a new list copy.
     */
    fun getAllStreamDataBy(categoryId: String?, type: String, streamType: String?): ArrayList<StreamDataModel> =
        ArrayList(getStreams(categoryId, type, streamType))

    /**
     * Passes categoryId to existsStream as its stream id, and turns null type or streamType into
     * empty strings.
     */
    fun checkStreamCount(categoryId: String?, type: String?, streamType: String?): Boolean =
        existsStream(categoryId, type ?: "", streamType ?: "")

    /**
     * Reads categories with a parameterised query and applies no lock filtering. table_categories
     * is filtered by category_type and ignores userId. The playlist table returns every user's
     * rows for userId "all" and otherwise only that user's. Example: ("movie", "7") reads
     * table_categories WHERE category_type='movie'. Exceptions are not caught here, and `use`
     * closes the cursor either way.
     */
    fun getCategoryList(categoryType: String, userId: String): ArrayList<CategoryModel> {
        val list = ArrayList<CategoryModel>()
        val table = if (categoryType == "playlist" || categoryType == "playlist_category") "table_playlist_categories" else "table_categories"
        val (where, args) = when {
            table == "table_categories" -> "category_type=?" to arrayOf(categoryType)
            userId == "all" -> null to null
            else -> "userid=?" to arrayOf(userId)
        }
        database = writableDatabase
        database?.query(table, null, where, args, null, null, null)?.use { c ->
            while (c.moveToNext()) {
                list.add(CategoryModel().apply {
                    category_id = c.getString(c.getColumnIndexOrThrow("category_id"))
                    category_name = c.getString(c.getColumnIndexOrThrow("category_name"))
                    category_type = c.getString(c.getColumnIndexOrThrow("category_type"))
                    // The userid column is read only for the playlist table, since
                    // table_categories is created without it and getColumnIndexOrThrow would
                    // throw.
                    if (table != "table_categories") this.userId = c.getString(c.getColumnIndexOrThrow("userid")) ?: ""
                })
            }
        }
        return list
    }

    /**
     * Runs the query from SqlQueries.buildSortedQuery inside a transaction and maps each row with
     * cursorToModel using type. Lock filtering applies only when tvArchive is "-1" to "-4" and
     * rows were found. With the cache disabled the result is empty. After an exception, the rows
     * read so far are returned.
     */
    fun getStreams(tvArchive: String?, type: String, userId:String?): ArrayList<StreamDataModel> {
        database = this.writableDatabase
        database?.beginTransaction()

        var someList: ArrayList<StreamDataModel> = ArrayList()

        var cursor: Cursor? = null

        try {
            val query = SqlQueries.buildSortedQuery(tvArchive, type,userId)
            Log.i("query", "$type $query")
            cursor = database?.rawQuery(query, null)
            if (cursor?.moveToFirst() == true) {
                do {
                    val model = cursorToModel(cursor,type)
                    someList.add(model)

                } while (cursor.moveToNext())
            }
            // The transaction is marked successful before filtering, so a later failure still
            // commits on end.
            database?.setTransactionSuccessful()

            if(cacheEnabled){
                if (someList.isNotEmpty() && tvArchive != null) {
                    when (tvArchive) {
                        "-1", "-2", "-3", "-4" -> someList = removeLockedStreams(someList,userId?:"")
                    }
                }
            } else {
                someList.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.record(this, e.cause.toString())
            ErrorLogger.logError(e)
        } finally {
            cursor?.close()
            endTransactionSafely()
        }

        return someList
    }

    /**
     * Picks the query by type. "tv_archive" and "tv_archive_category" read the live categories.
     * Playlist types read every user's playlist categories for seriesType "all". For "series",
     * "live" or "movie" they read the current user's categories of that type, and otherwise all of
     * the current user's. Any other type reads table_categories rows whose category_type equals
     * type.
     */
    @SuppressLint("Range")
    fun getCategories2(type: String, seriesType: String?, removeLocked:Boolean = true): ArrayList<CategoryModel> {
        val list = ArrayList<CategoryModel>()

        database = this.readableDatabase
        var cursor: Cursor? = null

        try {
            database?.beginTransaction()

            val userId = AppSettings.preferences?.getString("userId", "-1")?:"-1"

            val query = when (type) {
                "tv_archive_category", "tv_archive" -> "SELECT * FROM table_categories WHERE category_type ='live'"
                "playlist", "playlist_category" -> {
                    if (seriesType == "all") {
                        "SELECT * FROM table_playlist_categories"
                    } else if (seriesType == "series" || seriesType == "live" || seriesType == "movie") {
                        "SELECT * FROM table_playlist_categories WHERE userid='$userId' AND category_type='$seriesType'"
                    } else {
                        "SELECT * FROM table_playlist_categories WHERE userid='$userId'"
                    }
                }

                else -> "SELECT * FROM table_categories WHERE category_type ='$type'"
            }
            ErrorLogger.record(this, "$type $query")
            cursor = database?.rawQuery(query, null)

            if (cursor?.moveToFirst() == true) {
                do {
                    val model = CategoryModel()

                    // userid is read only for playlist types, because table_categories has no
                    // userid column.
                    if (type == "playlist_category" || type == "playlist") model.userId = cursor.getString(cursor.getColumnIndex("userid"))

                    model.category_type = cursor.getString(cursor.getColumnIndex("category_type"))
                    model.category_id = cursor.getString(cursor.getColumnIndex("category_id"))
                    model.category_name = cursor.getString(cursor.getColumnIndex("category_name"))
                    list.add(model)

                } while (cursor.moveToNext())
            }

            database?.setTransactionSuccessful()

            // Only the six listed movie, series and live types are filtered, and only when rows
            // were found. Returning from inside try still runs finally, so the cursor closes and
            // the transaction commits.
            if(removeLocked){
                when (type) {
                    "movie_category", "movie", "series", "series_category", "live_category", "live" -> {
                        if (list.isNotEmpty()) {
                            return removeLockedCategories(list, type, false)
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.record(this, e.cause.toString())
            ErrorLogger.logError(e, "StreamDataBase-> getCategories()")
        } finally {
            cursor?.close()
            endTransactionSafely()
        }
        return list
    }


    /**
     * Creates all eight tables with IF NOT EXISTS, which lets the reset, drop and upgrade paths
     * call it again to rebuild only the missing ones. It also stores the handle and is the only
     * place cacheEnabled is refreshed from MediaConfig.
     */
    override fun onCreate(db: SQLiteDatabase) {
        database = db

        db.execSQL("CREATE TABLE IF NOT EXISTS table_categories(category_id TEXT ,category_type TEXT ,category_name TEXT )")
        db.execSQL(SqlQueries.createTableSql("table_movies_stream"))
        db.execSQL(SqlQueries.createTableSql("table_series_stream"))
        db.execSQL(SqlQueries.createTableSql("table_live_stream"))
        db.execSQL(SqlQueries.createTableSql("table_favorite"))
        db.execSQL(SqlQueries.createTableSql("table_back_drop"))

        // Because category_id is the primary key, one id can exist only once across all users in
        // this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS table_playlist_categories(category_id TEXT PRIMARY KEY,category_name TEXT ,category_type TEXT ,userid TEXT )")
        db.execSQL("CREATE TABLE IF NOT EXISTS table_playlist_stream(id INTEGER PRIMARY KEY,num TEXT,userid TEXT,name TEXT,stream_type TEXT,stream_id TEXT,series_id TEXT,last_modified TEXT,stream_icon TEXT,added TEXT,category_id TEXT,playlist_category_id TEXT,category_name TEXT,container_extension TEXT,plot TEXT,casts TEXT,director TEXT,genre TEXT,releaseDate TEXT,rating TEXT,rating_based_star TEXT,youtube_trailer TEXT,actors TEXT,cover TEXT,cover_big TEXT,movie_image TEXT,backdrop_path TEXT,description TEXT,epg_channel_id TEXT,tv_archive TEXT ,duration TEXT)")
        cacheEnabled = MediaConfig.getDataBase()
    }

    /**
     * Keeps the shared field pointing at the handle that was just opened.
     */
    override fun onOpen(db: SQLiteDatabase?) {
        super.onOpen(db)
        if (db != null) {
            database = db
        }
    }

    /**
     * Any database older than version 2 loses all eight tables, which are then recreated empty.
     * After that, logoutAndRestart runs with the helper's context. Errors are logged and
     * swallowed, and upgrades that start at version 2 or later change nothing.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            try {
                database = db
                listOf("table_movies_stream", "table_series_stream", "table_live_stream", "table_categories",
                    "table_back_drop", "table_playlist_stream", "table_playlist_categories", "table_favorite")
                    .forEach { db.execSQL("DROP TABLE IF EXISTS $it") }
                onCreate(db)
                logoutAndRestart(context)
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.record(this, e.cause.toString())
            }
        }
    }

    /**
     * Looks up one live row whose num column, not stream_id, equals the given value, with the
     * value escaped. LIMIT 1 means the loop runs at most once. Returns null when no row matches or
     * an exception occurs.
     */
    fun getLiveStream(streamID: String): StreamDataModel? {
        var model: StreamDataModel? = null
        var cursor: Cursor? = null
        try {
            val query = "SELECT * FROM table_live_stream WHERE num=${DatabaseUtils.sqlEscapeString(streamID)} AND stream_type='live' LIMIT 1"
            database = writableDatabase
            database?.beginTransaction()

            cursor = database?.rawQuery(query, null)
            if (cursor?.moveToFirst() == true) {
                do {
                    model = cursorToModel(cursor,"live")
                } while (cursor.moveToNext())
            }
            database?.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.record(this, e.cause.toString())
            ErrorLogger.logError(e)
        } finally {
            cursor?.close()
            endTransactionSafely()
        }
        return model
    }

    /**
     * Maps the current cursor row to a model without moving the cursor. stream_id and series_id
     * fall back to "" when NULL. userid, and for playlists playlist_category_id, are read only for
     * the "playlist", "playlist_category" and "favourite" types.
     */
    @SuppressLint("Range")
    fun cursorToModel(cursor: Cursor,streamType:String): StreamDataModel {
        val streamDataModel = StreamDataModel()
        streamDataModel.num = cursor.getString(cursor.getColumnIndex("num")).toIntOrZero()
        streamDataModel.name = cursor.getString(cursor.getColumnIndex("name"))
        streamDataModel.streamType = cursor.getString(cursor.getColumnIndex("stream_type"))
        streamDataModel.streamId = cursor.getString(cursor.getColumnIndex("stream_id")) ?: ""
        streamDataModel.seriesId = cursor.getString(cursor.getColumnIndex("series_id")) ?: ""
        streamDataModel.streamIcon = cursor.getString(cursor.getColumnIndex("stream_icon"))
        streamDataModel.added = cursor.getString(cursor.getColumnIndex("added"))
        streamDataModel.categoryId = cursor.getString(cursor.getColumnIndex("category_id"))
        streamDataModel.containerExtension = cursor.getString(cursor.getColumnIndex("container_extension"))
        streamDataModel.actors = cursor.getString(cursor.getColumnIndex("actors"))
        streamDataModel.casts = cursor.getString(cursor.getColumnIndex("casts"))
        streamDataModel.duration = cursor.getString(cursor.getColumnIndex("duration"))
        streamDataModel.director = cursor.getString(cursor.getColumnIndex("director"))
        streamDataModel.plot = cursor.getString(cursor.getColumnIndex("plot"))
        // packageName comes from two LoginPrefs strings, not from the row. With both missing it is
        // "com.example." + "demoplayer", giving "com.example.demoplayer".
        streamDataModel.packageName =
            (LoginPrefs.preferences?.getString("startPart", "com.example.")
                ?: "com.example.") + (LoginPrefs.preferences?.getString("endPart", "demoplayer") ?: "demoplayer")
        streamDataModel.youtubeTrailer = cursor.getString(cursor.getColumnIndex("youtube_trailer"))
        streamDataModel.backdropPath = cursor.getString(cursor.getColumnIndex("backdrop_path"))
        streamDataModel.genre = cursor.getString(cursor.getColumnIndex("genre"))
        streamDataModel.releaseDate = cursor.getString(cursor.getColumnIndex("releaseDate"))
        streamDataModel.rating = cursor.getString(cursor.getColumnIndex("rating"))
        streamDataModel.cover = cursor.getString(cursor.getColumnIndex("cover"))
        streamDataModel.coverBig = cursor.getString(cursor.getColumnIndex("cover_big"))
        streamDataModel.categoryName = cursor.getString(cursor.getColumnIndex("category_name"))
        streamDataModel.movieImage = cursor.getString(cursor.getColumnIndex("movie_image"))
        streamDataModel.categoryName = cursor.getString(cursor.getColumnIndex("category_name"))
        streamDataModel.epgChannelId = cursor.getString(cursor.getColumnIndex("epg_channel_id"))
        streamDataModel.tvArchive = cursor.getString(cursor.getColumnIndex("tv_archive"))

       when (streamType) {
           "playlist_category","playlist" ->{
               streamDataModel.playlistCategoryId = cursor.getString(cursor.getColumnIndex("playlist_category_id"))
               streamDataModel.userId = cursor.getString(cursor.getColumnIndex("userid")) ?:""
           }
           "favourite" ->{
               streamDataModel.userId= cursor.getString(cursor.getColumnIndex("userid")) ?:""
           }
       }
        return streamDataModel
    }

    /**
     * Works like getStreams but uses SqlQueries.buildLimitedQuery with limit, and passes
     * streamType to removeLockedStreams. Locks are applied only for tvArchive "-1" to "-4", a
     * disabled cache returns an empty list, and after an exception the rows read so far are
     * returned.
     */
    fun getStreamsPage(tvArchive: String?, type: String, limit: Int, streamType: String): ArrayList<StreamDataModel> {
        var someList: ArrayList<StreamDataModel> = ArrayList()

        var cursor: Cursor? = null

        try {
            database = this.writableDatabase
            database?.beginTransaction()

            val query = SqlQueries.buildLimitedQuery(tvArchive, type, limit, streamType)
            cursor = database?.rawQuery(query, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        val model = cursorToModel(cursor,type)
                        someList.add(model)

                    } while (cursor.moveToNext())
                }
            }
            // Here too the transaction is marked successful before lock filtering, so the finally
            // block commits even if filtering fails.
            database?.setTransactionSuccessful()

            if(cacheEnabled){
                if (someList.isNotEmpty() && tvArchive != null) {
                    when (tvArchive) {
                        "-1", "-2", "-3", "-4" -> someList = removeLockedStreams(someList,streamType)
                    }
                }
            } else {
                someList.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.record(this, e.cause.toString())
            ErrorLogger.logError(e)
        } finally {
            cursor?.close()
            endTransactionSafely()
        }

        return someList
    }

}
