/*
 * Stores the external player apps a user has picked in externalplayerdatabases.db, keyed by
 * package name. Each method fetches a handle into the shared database field before running its
 * statement. Adding, removing and looking up all work by package name, and getAllExternalPlayers
 * turns the rows into model objects. Failures in adding, looking up and listing are printed and
 * leave a default result instead of propagating.
 */
package app.prefs

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.velbevel.devplayer.models.ExternalPlayerModelClass

class ExternalPlayerDatabase(context: Context?) :
    SQLiteOpenHelper(context, "externalplayerdatabases.db", null, 3) {
    /**
     * packagename is the primary key, so a second row for the same package is rejected; id,
     * appicon and user_id_referred are never written here.
     */
    var createTableSql: String =
        "CREATE TABLE IF NOT EXISTS table_external_player(id INTEGER,appname TEXT,packagename TEXT PRIMARY KEY,appicon TEXT,user_id_referred TEXT)"


    var database: SQLiteDatabase? = null


    fun addExternalPlayer(appName: String?, packagename: String?) {
        try {
            database = this.writableDatabase

            val cv = ContentValues()
            cv.put("appname", appName)
            cv.put("packagename", packagename)
            // insert reports a constraint failure by returning -1 rather than throwing, so adding
            // a package already present leaves the old row unchanged.
            database?.insert("table_external_player", null, cv)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeExternalPlayer(packagename: String?) {
        database = this.writableDatabase
        // A null package becomes the string "null" here and matches no stored package; unlike the
        // other methods, errors here are not caught.
        database?.delete("table_external_player", "packagename=?", arrayOf(packagename.toString()))
    }

    fun hasPackage(packagename: String?): Boolean {
        var res = false
        val query = "SELECT COUNT(*) FROM table_external_player WHERE packagename=?"
        try {
            database = this.writableDatabase
            // COUNT(*) always yields exactly one row, so an absent package gives 0 and a false
            // result.
            val count: Long = DatabaseUtils.longForQuery(database, query, arrayOf(packagename.toString()))
            res = count.toInt() > 0

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return res
    }

    fun getAllExternalPlayers(): ArrayList<ExternalPlayerModelClass> {
        val externalPlayerModelClassArrayList: ArrayList<ExternalPlayerModelClass> = ArrayList()
        val selectQuery = "SELECT * FROM table_external_player"
        Log.i("query", "External Player $selectQuery")
        var c: Cursor? = null
        try {
            database = this.readableDatabase
            c = database?.rawQuery(selectQuery, null)
            if (c != null && c.moveToFirst()) {
                do {
                    val externalPlayerModelClass = ExternalPlayerModelClass()
                    externalPlayerModelClass.appName =
                        c.getString(c.getColumnIndex("appname"))
                    externalPlayerModelClass.packageName =
                        c.getString(c.getColumnIndex("packagename"))
                    if (externalPlayerModelClass.appName.isNotEmpty() && externalPlayerModelClass.packageName.isNotEmpty()) {
                        externalPlayerModelClassArrayList.add(externalPlayerModelClass)
                    }
                } while (c.moveToNext())
            }
        } catch (e: Exception) {
            // On any error the rows read so far are returned, and finally still closes the cursor.
            return externalPlayerModelClassArrayList
        } finally {
            c?.close()
        }
        return externalPlayerModelClassArrayList
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    /**
     * There are no upgrade steps, so a database from an older version keeps its existing table
     * unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

}
