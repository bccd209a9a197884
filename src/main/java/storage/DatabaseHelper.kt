/*
 * SQLite store of resume data for local media: one table keyed by media id, holding name,
 * duration, path, type, watch time and folder name.
 */
package storage

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** Resume positions of local files: table_audio_video, one row per media id. */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "audio_video.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE table_audio_video (id TEXT PRIMARY KEY, name TEXT, duration INTEGER, path TEXT, " +
                "type TEXT, watchtime INTEGER, foldername TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Counts the rows whose id matches the bound argument; since id is the primary key, the count
     * is 0 or 1.
     */
    fun hasEntry(id: String): Boolean =
        DatabaseUtils.queryNumEntries(readableDatabase, "table_audio_video", "id=?", arrayOf(id)) > 0
}
