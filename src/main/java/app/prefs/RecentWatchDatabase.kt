/*
 * Keeps a per-user recent-watch history for streams and series episodes in a local SQLite database
 * with two tables: table_recent_watches and table_series_recent_watch. Writers turn models into
 * ContentValues through toStreamValues or toEpisodeValues and insert with replace-on-conflict, so
 * each stream or episode holds one row per user. Readers run parameterised queries and map rows
 * back into models through readStreamModel or readEpisodeModel. Each lookup reads the current user
 * from AppPrefs "userId", falling back to "-1" when the key or preferences object is absent. Each
 * method that opens a handle stores it in the database field, which closeDatabase and
 * endTransactionIfActive later act on.
 */
package app.prefs

import app.prefs.AppSettings as AppPrefs
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.user.status.ErrorLogger as AppCommon
import app.user.status.ErrorLogger
import app.utils.parseIntSafe
import app.utils.parseLongSafe
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel

/**
 * categoryRepo is only used by filterLockedStreams, which asks it for the category list used to
 * drop streams from getRecentWatches results.
 */
class RecentWatchDatabase(context: Context?, val categoryRepo: ParentalControlDb) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Holds the last handle opened by any method here; it is overwritten on each call, so
     * closeDatabase and endTransactionIfActive act on whichever handle was opened most recently,
     * and stay no-ops while it is still null.
     */
    var database: SQLiteDatabase? = null

    fun endTransactionIfActive() {
        // Ending only when inTransaction is true avoids the exception that endTransaction throws
        // when no transaction is open on that handle.
        database?.let { if (it.inTransaction()) it.endTransaction() }
    }

    /**
     * Reports whether the current user has a row in table_recent_watches for the given id,
     * returning false on any exception as well as on no match.
     */
    fun containsWatch(episodeId: String?, type: String?): Boolean {
        var contains = false
        var cursor: Cursor? = null
        try {
            database = readableDatabase
            // A type of exactly "series" matches the id against series_id; every other value,
            // including null, matches it against stream_id.
            val query: String = if (type == "series") {
                "SELECT *FROM " + TABLE_RECENT_WATCHES_WHERE + COL_SERIES_ID + "=? AND userid=?"
            } else {
                "SELECT *FROM " + TABLE_RECENT_WATCHES_WHERE + COL_STREAM_ID + "=? AND userid=?"
            }
            val userId = AppPrefs.preferences?.getString("userId", "-1") ?: "-1"
            // A null episodeId becomes the string "null" through toString, so it only matches a
            // row whose id column holds that text.
            cursor = database?.rawQuery(query, arrayOf(episodeId.toString(), userId))
            if ((cursor?.count ?: 0) > 0) {
                contains = true
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            ErrorLogger.logError(this, exception.cause.toString())
            AppCommon.showError(exception)
        } finally {
            cursor?.close()
        }
        return contains
    }
    /**
     * Same result as hasEpisodeWatch; it only forwards the call.
     */
    fun isEpisodeSaved(episodeId: Int?) = hasEpisodeWatch(episodeId)

    /**
     * Looks in table_series_recent_watch, not table_recent_watches, for an episode_id row owned by
     * the current user; the Int id is compared as text because episode_id is a TEXT column.
     */
    fun hasEpisodeWatch(episodeId: Int?): Boolean {
        var hasWatch = false
        var cursor: Cursor? = null
        try {
            database = this.writableDatabase
            val query = ("SELECT *FROM "
                    + TABLE_SERIES_RECENT_WATCHES_WHERE + COL_EPISODE_ID + "=? AND userid=?")
            Log.i("query", " $query")
            cursor = database?.rawQuery(
                query,
                arrayOf(episodeId.toString(), AppPrefs.preferences?.getString("userId", "-1") ?: "-1")
            )
            if ((cursor?.count ?: 0) > 0) {
                hasWatch = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(this, e.cause.toString())
            AppCommon.showError(e)
        } finally {
            cursor?.close()
        }
        return hasWatch
    }

    /**
     * Deletes the current user's row for the given id and returns the number of rows removed, or
     * -1 when an exception is caught or no handle was obtained.
     */
    fun deleteWatch(episodeId: String?, type: String?): Int {
        var rowsAffected = -1
        try {
            database = this.writableDatabase
            // Both "recent_watch_series" and "series" key the delete on series_id; any other type
            // keys it on stream_id, mirroring containsWatch.
            val whereClause: String = if (type == "recent_watch_series" ||
                type == "series"
            ) {
                COL_SERIES_ID
            } else {

                COL_STREAM_ID
            }

            // The elvis return leaves the method with -1 before rowsAffected is assigned when
            // database is null.
            rowsAffected = (database?.delete(
                TABLE_RECENT_WATCHES,
                "$whereClause=? AND userid=?",
                arrayOf(episodeId.toString(), AppPrefs.preferences?.getString("userId", "-1") ?: "-1")
            ) ?: return -1)
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(this, e.cause.toString())
            AppCommon.showError(e)
        }
        return rowsAffected
    }


    /**
     * Drops every table and rebuilds the current schema on the writable handle, discarding all
     * users' history.
     */
    fun resetTables() {
        try {
            val db: SQLiteDatabase? = writableDatabase
            database = db
            db?.apply {
                execSQL("DROP TABLE IF EXISTS table_recent_watches")
                execSQL("DROP TABLE IF EXISTS table_series_recent_watch")
                // This third table is dropped but onCreate never creates it, so after a reset it
                // no longer exists.
                execSQL("DROP TABLE IF EXISTS table_series_recent_watch_without_episode")
                onCreate(db)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(this, e.cause.toString())
            AppCommon.showError(e)
        }
    }


    /**
     * stream_id with userid is the primary key of table_recent_watches, so each user keeps one row
     * per stream. The same holds for episode_id in the series table.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Both statements use IF NOT EXISTS, so calling this again from resetTables or onUpgrade
        // on a database that already has the tables leaves them untouched.
        try {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS table_recent_watches(" +
                        "id INTEGER," +
                        "num TEXT," +
                        "userid TEXT," +
                        "name TEXT," +
                        "stream_type TEXT," +
                        "stream_id TEXT," +
                        "series_id TEXT," +
                        "last_modified TEXT," +
                        "stream_icon TEXT," +
                        "added TEXT," +
                        "category_id TEXT," +
                        "category_name TEXT," +
                        "container_extension TEXT," +
                        "plot TEXT," +
                        "casts TEXT," +
                        "director TEXT," +
                        "genre TEXT," +
                        "releaseDate TEXT," +
                        "rating TEXT," +
                        "rating_based_star TEXT," +
                        "youtube_trailer TEXT," +
                        "actors TEXT," +
                        "cover TEXT," +
                        "cover_big TEXT," +
                        "movie_image TEXT," +
                        "backdrop_path TEXT," +
                        "description TEXT," +
                        "epg_channel_id TEXT," +
                        "tv_archive TEXT ," +
                        "watchtime TEXT ," +
                        "episode_id TEXT ," +
                        "season TEXT ," +
                        "duration TEXT," +
                        "PRIMARY KEY(stream_id, userid)" +
                        ")"
            )

            // Unlike table_recent_watches, this table gets no id value from the insert path in
            // addEpisodeRecentWatch, so its id column is left null for rows written there.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS table_series_recent_watch(" +
                        "id INTEGER ," +
                        "episode_id TEXT," +
                        "userid TEXT," +
                        "name TEXT," +
                        "title TEXT," +
                        "stream_icon TEXT," +
                        "added TEXT," +
                        "container_extension TEXT," +
                        "plot TEXT," +
                        "casts TEXT," +
                        "season TEXT," +
                        "director TEXT," +
                        "genre TEXT," +
                        "releaseDate TEXT," +
                        "rating TEXT," +
                        "movie_image TEXT," +
                        "backdrop_path TEXT," +
                        "watchtime TEXT," +
                        "duration TEXT," +
                        "PRIMARY KEY(episode_id, userid)" +
                        ")"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            AppCommon.showError(e)
        }
    }

    /**
     * Versions below 2 are rebuilt; version 2 rows move into the tables keyed by id and user. Any
     * later version bump needs its own branch or the schema stays as it is.
     */
    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, i: Int, i1: Int) {
        // i is the old version and i1 the new one; the branches are exclusive, so a database at
        // version 1 is only rebuilt and never runs the rename-and-copy branch.
        if (i < 2) {
            try {
                // Stores the handle passed in; calling writableDatabase from inside onUpgrade is
                // not allowed, so the tables are dropped and recreated on this handle directly.
                this.database = sqLiteDatabase
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS table_recent_watches")
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS table_series_recent_watch")
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS table_series_recent_watch_without_episode")
                onCreate(sqLiteDatabase)
            } catch (e: Exception) {
                e.printStackTrace()
                AppCommon.showError(e)
            }
        } else if (i < 3) {
            // Version 2 to 3: each table is renamed aside, recreated with the current schema, and
            // refilled from the renamed copy.
            val tables = arrayOf("table_recent_watches", "table_series_recent_watch")
            tables.forEach { sqLiteDatabase.execSQL("ALTER TABLE $it RENAME TO ${it}_v2") }
            onCreate(sqLiteDatabase)
            tables.forEach {
                // INSERT ... SELECT * copies by column position, so the version 2 tables must have
                // the same columns in the same order as the ones onCreate builds, or the insert
                // fails or shifts values into wrong columns.
                sqLiteDatabase.execSQL("INSERT INTO $it SELECT * FROM ${it}_v2")
                sqLiteDatabase.execSQL("DROP TABLE ${it}_v2")
            }
        }
    }

    /**
     * Returns recent stream rows newest first, because addStreamToRecent gives each insert the
     * highest id and the query sorts by id descending.
     */
    fun getRecentWatches(type: String): ArrayList<StreamDataModel> {
        var list = ArrayList<StreamDataModel>()
        var selectionArgs: Array<String>? = null
        // "all" applies no WHERE clause, so it returns rows of every user and every stream_type;
        // any other value filters by the current user and uses type as the stream_type match.
        val query = if (type == "all") {
            "SELECT * FROM $TABLE_RECENT_WATCHES ORDER BY $COL_ID DESC"
        } else {
            // Argument order must follow the placeholders: userid first, stream_type second.
            selectionArgs = arrayOf(AppPrefs.preferences?.getString("userId", "-1") ?: "-1", type)
           ("SELECT * FROM " + TABLE_RECENT_WATCHES_WHERE + COL_ST_USERID + "=? AND "
                    + COL_STREAM_TYPE + "=? ORDER BY " + COL_ID + " DESC")
        }
        var cursor: Cursor? = null
        try {
            val db = readableDatabase.also { database = it }
            cursor = db?.rawQuery(query, selectionArgs)
            // moveToFirst returns false on an empty result, so the do-while loop only runs when
            // there is at least one row.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(readStreamModel(cursor))
                } while (cursor.moveToNext())
            }
            // The same type string, including "all", is passed on as the category type for
            // filtering.
            list = filterLockedStreams(list, type)
        } catch (exception: Exception) {
            exception.printStackTrace()
            ErrorLogger.logError(this, exception.cause.toString())
            AppCommon.showError(exception)
        } finally {
            cursor?.close()
        }
        return list
    }

    /**
     * Returns the streams whose categoryId matches none of the category_id values returned by
     * categoryRepo for this type; on an exception it falls back to the unfiltered input.
     */
    fun filterLockedStreams(
        streams: ArrayList<StreamDataModel>,
        type: String
    ): ArrayList<StreamDataModel> {
        // An empty input yields a new empty list rather than the same instance.
        if (streams.isEmpty()) return ArrayList()

        return try {
            val lockedCategories = categoryRepo.getCategories(type, false)
            // With no categories to exclude the input list itself is returned, not a copy.
            if (lockedCategories.isEmpty()) return streams

            val filteredList = ArrayList<StreamDataModel>()
            // Removals happen on this copy while the loops iterate the original, so the list being
            // iterated is never modified.
            filteredList.addAll(streams)

            // Remove locked streams using for loops
            for (lockedCategory in lockedCategories) {
                for (stream in streams) {
                    // Example: with categories [5, 9] and streams in categories 5, 7, 9, only the
                    // stream in category 7 remains in filteredList.
                    if (lockedCategory.category_id == stream.categoryId) {
                        filteredList.remove(stream)
                    }
                }
            }
            filteredList
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logMessage("Filter unlock list of  $type", e.message.toString())
            streams
        }
    }

    /**
     * getColumnIndex may return -1 when a column is absent, which this lint suppression silences;
     * every column read here must therefore exist in table_recent_watches or getString throws.
     */
    @SuppressLint("Range")
    fun readStreamModel(cursor: Cursor): StreamDataModel {
        val streamDataModel = StreamDataModel()
        streamDataModel.num =
            parseIntSafe(cursor.getString(cursor.getColumnIndex(COL_NUM)))
        streamDataModel.name = cursor.getString(cursor.getColumnIndex(COL_SD_NAME))
        streamDataModel.streamType = cursor.getString(cursor.getColumnIndex(COL_STREAM_TYPE))
        // Null stream_id and series_id become empty strings, while most other text fields keep
        // null.
        streamDataModel.streamId = cursor.getString(cursor.getColumnIndex(COL_STREAM_ID)) ?: ""
        streamDataModel.seriesId = cursor.getString(cursor.getColumnIndex(COL_SERIES_ID)) ?: ""
        streamDataModel.streamIcon = cursor.getString(cursor.getColumnIndex(COL_STREAM_ICON))
        streamDataModel.added = cursor.getString(cursor.getColumnIndex(COL_ADDED))
        streamDataModel.categoryId = cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID))
        streamDataModel.containerExtension =
            cursor.getString(cursor.getColumnIndex(COL_CONTAINER_EXTENSION))
        streamDataModel.actors = cursor.getString(cursor.getColumnIndex(COL_ACTORS))
        streamDataModel.casts = cursor.getString(cursor.getColumnIndex(COL_CASTS))
        streamDataModel.duration = cursor.getString(cursor.getColumnIndex(COL_DURATION))
        streamDataModel.director = cursor.getString(cursor.getColumnIndex(COL_DIRECTOR))
        streamDataModel.plot = cursor.getString(cursor.getColumnIndex(COL_PLOT))
        streamDataModel.youtubeTrailer =
            cursor.getString(cursor.getColumnIndex(COL_YOUTUBE_TRAILER))
        streamDataModel.backdropPath = cursor.getString(cursor.getColumnIndex(COL_BACKDROP_PATH))
        streamDataModel.genre = cursor.getString(cursor.getColumnIndex(COL_GENRE))
        // packageName is never read from the row; it is rebuilt from LoginPrefs each time, with the
        // literal defaults used when a key or the preferences object is missing.
        streamDataModel.packageName = (LoginPrefs.preferences?.getString("startPart", "com.velbevel.")
            ?: "com.velbevel.") +
                (LoginPrefs.preferences?.getString("endPart", "goiptv")
                    ?: "goiptv")
        streamDataModel.releaseDate = cursor.getString(cursor.getColumnIndex(COL_RELEASE_DATE))
        streamDataModel.rating = cursor.getString(cursor.getColumnIndex(COL_RATING))
        streamDataModel.cover = cursor.getString(cursor.getColumnIndex(COL_COVER))
        streamDataModel.coverBig = cursor.getString(cursor.getColumnIndex(COL_COVER_BIG))
        streamDataModel.categoryName =
            cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME))
        streamDataModel.movieImage = cursor.getString(cursor.getColumnIndex(COL_MOVIE_IMAGE))
        streamDataModel.categoryName =
            cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME))
        streamDataModel.epgChannelId =
            cursor.getString(cursor.getColumnIndex(COL_EPG_CHANNEL_ID))
        streamDataModel.tvArchive = cursor.getString(cursor.getColumnIndex(COL_TV_ARCHIVE))
        // watchtime stays a string on this model, whereas readEpisodeModel parses it to a Long.
        streamDataModel.watchtime = cursor.getString(cursor.getColumnIndex(COL_WATCHTIME))
        streamDataModel.userId =
            cursor.getString(cursor.getColumnIndex(COL_ST_USERID)) ?: ""
        streamDataModel.episodeId =
            parseIntSafe(cursor.getString(cursor.getColumnIndex(COL_EPISODE_ID)))
        streamDataModel.season =
            parseIntSafe(cursor.getString(cursor.getColumnIndex(COL_SEASON)))
        return streamDataModel
    }

    /**
     * Reads title, which exists only in table_series_recent_watch, so this mapper only works on
     * cursors from that table.
     */
    @SuppressLint("Range")
    fun readEpisodeModel(cursor: Cursor): EpisodeSeasonModel {
        val model = EpisodeSeasonModel()
        model.name = cursor.getString(cursor.getColumnIndex(COL_SD_NAME))
        model.added = cursor.getString(cursor.getColumnIndex(COL_ADDED))
        model.containerExtension =
            cursor.getString(cursor.getColumnIndex(COL_CONTAINER_EXTENSION))
        model.cast = cursor.getString(cursor.getColumnIndex(COL_CASTS))
        model.duration = cursor.getString(cursor.getColumnIndex(COL_DURATION))
        model.plot = cursor.getString(cursor.getColumnIndex(COL_PLOT))
        model.backdropPath = cursor.getString(cursor.getColumnIndex(COL_BACKDROP_PATH))
        model.releaseDate = cursor.getString(cursor.getColumnIndex(COL_RELEASE_DATE))
        model.rating = cursor.getString(cursor.getColumnIndex(COL_RATING))
        model.movieImage = cursor.getString(cursor.getColumnIndex(COL_MOVIE_IMAGE))
        // extraInfo is stored in the stream_icon column by toEpisodeValues, so reading it back
        // from stream_icon keeps the round trip consistent.
        model.extraInfo = cursor.getString(cursor.getColumnIndex(COL_STREAM_ICON))
        model.title = cursor.getString(cursor.getColumnIndex(COL_TITLE))
        model.season =
            parseIntSafe(cursor.getString(cursor.getColumnIndex(COL_SEASON)))
        model.id = parseIntSafe(
            cursor.getString(cursor.getColumnIndex(COL_EPISODE_ID))
        )
        model.watchtime =
            parseLongSafe(cursor.getString(cursor.getColumnIndex(COL_WATCHTIME)))
        model.userId = cursor.getString(cursor.getColumnIndex(COL_ST_USERID))
        return model
    }

    /**
     * Inserts or replaces the current user's row for this stream and returns the new rowid, or -1
     * when the insert fails.
     */
    fun addStreamToRecent(stream: StreamDataModel): Long {
        val db = writableDatabase
        database = db
        val userId = AppPrefs.preferences?.getString("userId", "-1") ?: "-1"
        val values = toStreamValues(stream, userId)
        // The id is one more than the table's current maximum, 1 when the table is empty. Example:
        // with ids 1, 2, 3, re-adding the stream held in id 2 replaces that row with id 4, moving
        // it to the top of getRecentWatches.
        values.put("id", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(id), 0) + 1 FROM table_recent_watches", null))
        // CONFLICT_REPLACE deletes the existing row with the same (stream_id, userid) before
        // inserting, so there is never more than one row per stream per user.
        return db.insertWithOnConflict("table_recent_watches", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Same behaviour as addStreamToRecent; it only forwards the call.
     */
    fun addRecentWatch(stream: StreamDataModel): Long = addStreamToRecent(stream)

    fun addEpisodeRecentWatch(episode: EpisodeSeasonModel): Long {
        val db = writableDatabase
        database = db
        val values = toEpisodeValues(episode, AppPrefs.preferences?.getString("userId", "-1") ?: "-1")
        // A repeated (episode_id, userid) pair replaces the older row, keeping a single entry per
        // episode per user.
        return db.insertWithOnConflict("table_series_recent_watch", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Prefers the user id already on the episode and only uses the preferences value, or "-1",
     * when that id is empty; seriesId does not affect the result.
     */
    fun getSeriesValues(episode: EpisodeSeasonModel, seriesId: String?): ContentValues =
        toEpisodeValues(episode, episode.userId.ifEmpty { AppPrefs.preferences?.getString("userId", "-1") ?: "-1" })

    fun closeDatabase() {
        // Closes only the handle most recently stored in database; a later call to any method
        // reopens one through the helper.
        database?.close()
    }

    /**
     * Builds the row for table_recent_watches; id is not included here and is added by
     * addStreamToRecent.
     */
    fun toStreamValues(stream: StreamDataModel, userId: String): ContentValues {
        return ContentValues().apply {
            put(COL_NUM, stream.num)
            put(COL_SD_NAME, stream.name)
            put(COL_STREAM_ID, stream.streamId)
            put(COL_SERIES_ID, stream.seriesId)
            put(COL_STREAM_ICON, stream.streamIcon)
            put(COL_ADDED, stream.added)
            put(COL_PLOT, stream.plot)
            put(COL_CASTS, stream.casts)
            put(COL_DIRECTOR, stream.director)
            put(COL_GENRE, stream.genre)
            put(COL_RELEASE_DATE, stream.releaseDate)
            put(COL_RATING, stream.rating)
            put(COL_RATING_BASED_STAR, stream.ratingBasedStar)
            put(COL_YOUTUBE_TRAILER, stream.youtubeTrailer)
            put(COL_ACTORS, stream.actors)
            put(COL_COVER, stream.cover)
            put(COL_COVER_BIG, stream.coverBig)
            put(COL_DESCRIPTION, stream.description)
            put(COL_DURATION, stream.duration)
            put(COL_BACKDROP_PATH, stream.backdropPath)
            put(COL_LAST_MODIFIED, stream.lastModified)
            put(COL_MOVIE_IMAGE, stream.movieImage)
            put(COL_ST_USERID, userId)
            put(COL_EPG_CHANNEL_ID, stream.epgChannelId)
            put(COL_EPISODE_ID, stream.episodeId)
            put(COL_SEASON, stream.season)
            put(COL_CONTAINER_EXTENSION, stream.containerExtension)
            // A null categoryId is stored as "-2" and a null streamType as "movie", so
            // getRecentWatches with type "movie" also returns streams saved without a type.
            put(COL_CATEGORY_ID, stream.categoryId ?: "-2")

            put(COL_STREAM_TYPE, stream.streamType ?: "movie")
            // category_name and tv_archive are never written here, so rows inserted through this
            // path read back null for those fields in readStreamModel.
            put(COL_WATCHTIME, stream.watchtime)
        }
    }

    /**
     * Builds the row for table_series_recent_watch; every column written here exists in that
     * table, which insertWithOnConflict requires.
     */
    fun toEpisodeValues(episode: EpisodeSeasonModel, userId: String): ContentValues {
        return ContentValues().apply {
            put(COL_SD_NAME, episode.name)
            put(COL_EPISODE_ID, episode.id)
            // A null extraInfo is stored as an empty string rather than null.
            put(COL_STREAM_ICON, episode.extraInfo ?: "")
            put(COL_ADDED, episode.added)
            put(COL_PLOT, episode.plot)
            put(COL_CASTS, episode.cast)
            put(COL_RELEASE_DATE, episode.releaseDate)
            put(COL_RATING, episode.rating)
            put(COL_DURATION, episode.duration)
            put(COL_BACKDROP_PATH, episode.backdropPath)
            put(COL_MOVIE_IMAGE, episode.movieImage)
            put(COL_ST_USERID, userId)
            put(COL_SEASON, episode.season)
            put(COL_TITLE, episode.title)
            put(COL_WATCHTIME, episode.watchtime)
            put(COL_CONTAINER_EXTENSION, episode.containerExtension)
        }
    }

    companion object {
        private const val DATABASE_NAME = "recent_watch_database.db"
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new
         * versions on the next open.
         */
        private const val DATABASE_VERSION = 3



        private const val TABLE_RECENT_WATCHES = "table_recent_watches"
        /**
         * Ends with "WHERE " so callers append a column condition directly after it.
         */
        private const val TABLE_RECENT_WATCHES_WHERE = "$TABLE_RECENT_WATCHES WHERE "
        private const val COL_NUM = "num"
        private const val COL_SD_NAME = "name"
        private const val COL_STREAM_TYPE = "stream_type"
        private const val COL_STREAM_ID = "stream_id"
        private const val COL_SERIES_ID = "series_id"
        private const val COL_STREAM_ICON = "stream_icon"
        private const val COL_ADDED = "added"
        private const val COL_CATEGORY_ID = "category_id"
        private const val COL_CATEGORY_NAME = "category_name"
        private const val COL_CONTAINER_EXTENSION = "container_extension"
        private const val COL_PLOT = "plot"
        private const val COL_CASTS = "casts"
        private const val COL_DIRECTOR = "director"
        private const val COL_GENRE = "genre"
        private const val COL_RELEASE_DATE = "releaseDate"
        private const val COL_RATING = "rating"
        private const val COL_RATING_BASED_STAR = "rating_based_star"
        private const val COL_YOUTUBE_TRAILER = "youtube_trailer"
        private const val COL_ACTORS = "actors"
        private const val COL_COVER = "cover"
        private const val COL_COVER_BIG = "cover_big"
        private const val COL_MOVIE_IMAGE = "movie_image"
        private const val COL_BACKDROP_PATH = "backdrop_path"
        private const val COL_DURATION = "duration"
        private const val COL_TV_ARCHIVE = "tv_archive"
        private const val COL_EPG_CHANNEL_ID = "epg_channel_id"
        private const val COL_WATCHTIME = "watchtime"
        private const val COL_ST_USERID = "userid"
        private const val COL_EPISODE_ID = "episode_id"
        private const val COL_SEASON = "season"

        private const val COL_LAST_MODIFIED = "last_modified"

        private const val COL_DESCRIPTION = "description"


        // Constants for table_series_recent_watch
        private const val TABLE_SERIES_RECENT_WATCHES = "table_series_recent_watch"
        /**
         * Same pattern as TABLE_RECENT_WATCHES_WHERE, used by hasEpisodeWatch to append the
         * episode_id condition.
         */
        private const val TABLE_SERIES_RECENT_WATCHES_WHERE = "$TABLE_SERIES_RECENT_WATCHES WHERE "
        private const val COL_TITLE = "title"

        /**
         * Sort key for getRecentWatches; only addStreamToRecent assigns it, as max plus one.
         */
        private const val COL_ID = "id"
    }
}
