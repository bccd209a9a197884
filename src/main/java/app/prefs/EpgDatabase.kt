/*
 * Holds programme guide rows in one epg table of epgdatabase.db, created on first open, with start
 * and stop kept as text and each row tied to a channel through channel_id.
 */
package app.prefs

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class EpgDatabase(context: Context) : SQLiteOpenHelper(context, "epgdatabase.db", null, 1) {
    var database: SQLiteDatabase? = null

    val createTableSql =
        "CREATE TABLE IF NOT EXISTS epg(" +
                "id_epg_auto INTEGER PRIMARY KEY," +
                "title TEXT," +
                "start TEXT," +
                "stop TEXT," +
                "description TEXT," +
                "channel_id TEXT)"

    /**
     * Ends a transaction still open on the database field; when the field is null or no
     * transaction is active, nothing happens.
     */
    fun endActiveTransaction() {
        database?.apply {
            if (inTransaction()) {
                endTransaction()
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
