/*
 * Keeps saved user accounts in the multi_users table of MultiUsers.db, each row keyed by a
 * generated userid. addUser inserts a model's fields under a fresh id. userExists and getUserId
 * match a stored row on five columns through bound parameters. getAllUsers reads every row with
 * readUser inside a transaction. Errors are printed and, in some methods, passed to ErrorLogger,
 * and callers get false, "-1" or a partial list instead of an exception.
 */
package app.prefs

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.user.status.ErrorLogger as AppLogger
import app.user.status.ErrorLogger
import app.utils.logoutAndRestart
import com.velbevel.devplayer.models.MultiUserDBModel
import java.util.ArrayList
import java.util.Random
import java.util.UUID
import java.util.regex.Pattern

class MultiUserDatabase(var context: Context?) :
    SQLiteOpenHelper(context, "MultiUsers.db", null, 3) {
    /**
     * userid is the primary key, and nothing in this class writes auto_id, so it stays null in
     * every row.
     */
    var createTableSql: String =
        "CREATE TABLE IF NOT EXISTS multi_users(auto_id INTEGER ,name TEXT,username TEXT,password TEXT,type TEXT," +
                "image TEXT,userid TEXT PRIMARY KEY,url TEXT)"

    var database: SQLiteDatabase? = null

    fun addUser(model: MultiUserDBModel): Boolean {
        var isAdded = false
        try {
            database = this.writableDatabase
            val cv = ContentValues()
            // Each add gets a new random id, so the primary key never rejects a second copy of the
            // same details; userExists can detect such a copy beforehand.
            cv.put("userid", generateUserId())
            cv.put("username", model.p1)
            cv.put("password", model.p2)
            cv.put("url", model.p3)
            cv.put("name", model.name)
            cv.put("type", model.type)
            // insert returns the new row id, or -1 on failure, and a null database counts as 0, so
            // only a positive id means the row was added.
            isAdded = (database?.insert("multi_users", null, cv) ?: 0L) > 0L
        } catch (ex: SQLiteFullException) {
            ex.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log(this, e.cause.toString())
            ErrorLogger.logErrorDefault(e, null, 2)
        }
        return isAdded
    }

    fun userExists(model: MultiUserDBModel): Boolean {
        val selectQuery =
            "SELECT  * FROM multi_users WHERE " + "username =? AND name =?" +
                    " AND password =? AND url =? AND type =?"
        Log.i("query", " $selectQuery")
        var c: Cursor? = null
        var isUserExist = false
        try {
            database = this.writableDatabase
            c = database?.rawQuery(
                selectQuery,
                arrayOf(model.p1, model.name, model.p2, model.p3, model.type.toString())
            )
            // The elvis operator binds tighter than >, so this reads (count or 0) > 0, and a null
            // cursor gives false.
            isUserExist = c?.count ?: 0 > 0
        } catch (e: SQLException) {
            e.printStackTrace()
            AppLogger.log(this, e.cause.toString())
            ErrorLogger.logErrorDefault(e, null, 2)
            return false
        } finally {
            c?.close()
        }
        return isUserExist
    }


    // Random id with the dashes of the UUID stripped
    private fun generateUserId(): String {
        val userId = UUID.randomUUID().toString() + Random().nextInt(100)
        var result = ""
        // UUID text always contains dashes, so this branch is always taken and the empty default
        // is never returned.
        if (userId.contains("-")) {
            result = Pattern.compile("-").matcher(userId).replaceAll("")
        }
        return result
    }

    fun getAllUsers(): ArrayList<MultiUserDBModel> {
        val users = ArrayList<MultiUserDBModel>()
        val sqLiteDatabaseReadable = this.writableDatabase
        // The read runs inside a transaction on the writable handle; finally always ends it, and
        // it is marked successful only when the whole loop completes.
        sqLiteDatabaseReadable?.beginTransaction()
        val getUserQuery = "SELECT *FROM multi_users"
        Log.i("query", "MultiUser $getUserQuery")
        var c: Cursor? = null
        try {
            c = sqLiteDatabaseReadable?.rawQuery(getUserQuery, null)
            if (c != null && c.moveToFirst()) {
                do {
                    users.add(readUser(c))
                } while (c.moveToNext())
            }
            c?.close()
            sqLiteDatabaseReadable?.setTransactionSuccessful()
        } catch (ex: SQLiteFullException) {
            ex.printStackTrace()
            AppLogger.log(this, ex.cause.toString())
            ErrorLogger.logErrorDefault(ex, null, 2)
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log(this, e.cause.toString())
            ErrorLogger.logErrorDefault(e, null, 2)
        } finally {
            c?.close()
            sqLiteDatabaseReadable?.endTransaction()
        }
        return users
    }

    fun getUserId(multiUserDBModel: MultiUserDBModel): String {
        var userId: String = "-1"
        val selectQuery =
            "SELECT  * FROM multi_users WHERE  name =?" +
                    " AND username =?" + " AND password =? AND url =?" +
                    " AND type =? LIMIT 1"
        Log.i("query", " $selectQuery")
        var c: Cursor? = null
        try {
            database = this.writableDatabase
            c = database?.rawQuery(
                selectQuery,
                arrayOf(
                    multiUserDBModel.name,
                    multiUserDBModel.p1,
                    multiUserDBModel.p2,
                    multiUserDBModel.p3,
                    multiUserDBModel.type.toString()
                )
            )
            // LIMIT 1 leaves at most one row, so at most one userid is read; no match keeps "-1",
            // which is also returned on any error.
            if (c != null && c.moveToFirst()) {
                do {
                    userId = c.getString(c.getColumnIndex("userid"))
                } while (c.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return "-1"
        } finally {
            c?.close()
        }
        return userId
    }

    /**
     * Reads the row at the cursor's current position, so the cursor must already be on a row; each
     * column is looked up by name.
     */
    fun readUser(c: Cursor): MultiUserDBModel {
        val m = MultiUserDBModel()
        m.name = c.getString(c.getColumnIndex("name"))
        m.p1 = c.getString(c.getColumnIndex("username"))
        m.p2 = c.getString(c.getColumnIndex("password"))
        m.type = c.getString(c.getColumnIndex("type"))
        m.userid = c.getString(c.getColumnIndex("userid"))
        m.p3 = c.getString(c.getColumnIndex("url"))
        return m
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }


    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Moving to version 3 from any earlier version drops the table and recreates it empty,
        // losing every saved user, then calls logoutAndRestart; any failure is only printed.
        if (oldVersion < 3) {
            try {
                db.execSQL("DROP TABLE IF EXISTS multi_users")
                onCreate(db)
                logoutAndRestart(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
