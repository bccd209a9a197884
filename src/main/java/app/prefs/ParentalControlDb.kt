/*
 * Stores parental-control data for the current user in two SQLite tables. One table holds locked
 * categories (id, type, name) and the other holds a password row, and both are keyed by a userid
 * column read from AppSettings preferences, with "-1" used when no id is saved. The insert and
 * query methods open the writable database, build SQL with values escaped by
 * DatabaseUtils.sqlEscapeString, and catch every exception. On an exception they print and report
 * it, then return a default: false, an empty list or an empty string. Query rows become
 * CategoryModel objects through readCategory. Schema rebuilds drop both tables and rerun onCreate
 * through resetTables.
 */
package app.prefs

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velbevel.devplayer.models.CategoryModel
import app.user.status.ErrorLogger
import app.user.status.ErrorLogger as CrashReporter

class ParentalControlDb(context: Context?) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    private val TABLE_PARENTAL_CONTROL = "table_parental_control"
    private val TABLE_PARENTAL_CONTROL_PASSWORD = "table_parental_controls_password"

    /**
     * Shared handle assigned by getCategories, getPassword, existsCategory and onUpgrade;
     * resetTables opens the writable database only when it is still null.
     */
    var db: SQLiteDatabase? = null
    override fun onCreate(db: SQLiteDatabase?) {
        // Both tables start with an auto-assigned integer id followed by text columns, so the
        // category table's userid and category columns sit at indexes 1 to 4, which readCategory
        // uses as fallbacks.
        db?.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_PARENTAL_CONTROL(id INTEGER PRIMARY KEY,$userId TEXT ,$tbl_parental_control_category_id TEXT ,$tbl_parental_control_category_type TEXT ,$tbl_parental_control_category_name TEXT )")
        db?.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_PARENTAL_CONTROL_PASSWORD(id INTEGER PRIMARY KEY,$userId TEXT ,$password TEXT ,password_hint TEXT ,security_question TEXT ,security_answer TEXT )")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // An upgrade from version 1 drops and recreates both tables, discarding saved categories
        // and passwords; upgrades starting at 2 or later change nothing.
        if (oldVersion < 2) {
            try {
                // Points resetTables at the database handed to onUpgrade, so it does not ask the
                // helper to open the database again while the upgrade is still running.
                this.db = db
                resetTables()
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.logError(this, e.cause.toString())
                CrashReporter.report(e)
            }
        }
    }

    /*  --------------------- Add data in Parental Control or Parental Controls Password table --------------------------------- */
    fun insertEntry(model: CategoryModel, passwordTable: Boolean): Boolean {
        // Returns true only when insert yields a positive row id; insert gives -1 on failure, and
        // an exception also leaves the result false.
        val db = this.writableDatabase
        var flag = false
        if (db != null) {
            try {
                val contentValues = ContentValues()
                contentValues.put(
                    userId,
                    AppSettings.preferences?.getString("userId", "-1") ?: "-1"
                )
                // For the password table only the password column is filled, from model.extra;
                // category fields are ignored and the hint and security columns stay null.
                if (passwordTable) {
                    contentValues.put(password, model.extra)
                } else {
                    contentValues.put(tbl_parental_control_category_id, model.category_id)
                    contentValues.put(
                        tbl_parental_control_category_type,
                        model.category_type
                    )
                    contentValues.put(tbl_parental_control_category_name, model.category_name)
                }
                val id = db.insert(
                    if (passwordTable) TABLE_PARENTAL_CONTROL_PASSWORD else TABLE_PARENTAL_CONTROL,
                    null,
                    contentValues
                )
                flag = id > 0
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.logError(this, e.cause.toString())
                CrashReporter.report(e)
            }
        }
        return flag
    }

    /*  --------------------- Get List in Parental table --------------------------------- */
    fun getCategories(
        categoryType: String,
        passwordTable: Boolean
    ): ArrayList<CategoryModel> {
        val list = ArrayList<CategoryModel>()
        db = this.writableDatabase
        val userIdString =
            AppSettings.preferences?.getString("userId", "-1") ?: "-1"
        // Chooses the filter. The password table is filtered by user, and "all" returns every row
        // of the category table for any user. A non-empty type filters by user and type, and an
        // empty type returns all of the user's categories. Example: type "live" for user "7" gives
        // WHERE userid='7' AND category_type='live'.
        val selectQuery: String = if (passwordTable) {
            "SELECT * FROM $TABLE_PARENTAL_CONTROL_PASSWORD WHERE $userId=" + DatabaseUtils.sqlEscapeString(userIdString)
        } else if (categoryType == "all") {
            "SELECT * FROM $TABLE_PARENTAL_CONTROL"
        } else if (categoryType.isNotEmpty()) {
            "SELECT * FROM $TABLE_PARENTAL_CONTROL WHERE $userId=" + DatabaseUtils.sqlEscapeString(userIdString) + " AND " + tbl_parental_control_category_type + "=" + DatabaseUtils.sqlEscapeString(categoryType)
        } else {
            "SELECT * FROM $TABLE_PARENTAL_CONTROL WHERE $userId=" + DatabaseUtils.sqlEscapeString(userIdString)
        }
        var cursor: Cursor? = null
        try {
            cursor = db?.rawQuery(selectQuery, null)
            // moveToFirst is false on an empty result, so the list stays empty; otherwise every
            // row is read in cursor order.
            if (cursor?.moveToFirst() == true) {
                do {
                    list.add(readCategory(cursor))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(this, e.cause.toString())
            CrashReporter.report(e)
        } finally {
            cursor?.close()
        }
        return list
    }

    fun getParentalControlCategory(categoryType: String, passwordTable: Boolean) = getCategories(categoryType, passwordTable)

    /**
     * Maps insertEntry's Boolean to 1 for success and -1 for failure.
     */
    fun addParentalControlCategory(model: CategoryModel, passwordTable: Boolean): Long =
        if (insertEntry(model, passwordTable)) 1L else -1L

    /**
     * Maps existsCategory to 1 when a matching row exists and 0 otherwise.
     */
    fun checkPassword(categoryType: String?, categoryId: String?, passwordTable: Boolean): Int =
        if (existsCategory(categoryType, categoryId, passwordTable)) 1 else 0

    /*  --------------------- Get password from Parental Controls Password table --------------------------------- */
    fun getPassword(type: String): String? {
        var password: String = ""
        db = this.writableDatabase
        // "all" reads from the password table without a user filter; any other value restricts the
        // query to the current user.
        val selectQuery: String = if (type == "all") {
            "SELECT * FROM $TABLE_PARENTAL_CONTROL_PASSWORD"
        } else {
            "SELECT * FROM $TABLE_PARENTAL_CONTROL_PASSWORD WHERE $userId=" + DatabaseUtils.sqlEscapeString(AppSettings.preferences?.getString("userId", "-1") ?: "-1")
        }
        var cursor: Cursor? = null
        try {
            cursor = db?.rawQuery(selectQuery, null)
            // Only the first matching row is read; with no rows the empty string is returned.
            if (cursor?.moveToFirst() == true) password =
                cursor.getString(cursor.getColumnIndex("password"))
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(this, e.cause.toString())
            CrashReporter.report(e)
        } finally {
            cursor?.close()
        }
        return password
    }

    /*  --------------------- Exists entry in Parental Control table --------------------------------- */
    fun existsCategory(categoryType: String?, categoryId: String?, passwordTable: Boolean): Boolean {
        db = this.writableDatabase
        var flag = false
        try {
            val userIdString = AppSettings.preferences?.getString("userId", "-1") ?: "-1"
            // For the password table only the user is checked, and type and id are ignored;
            // otherwise user, type and id must all match. A null type or id becomes the text
            // "null" through toString, so it matches only a stored "null".
            val selectQuery =
                if (passwordTable) "SELECT COUNT(*) FROM $TABLE_PARENTAL_CONTROL_PASSWORD WHERE $userId=" + DatabaseUtils.sqlEscapeString(userIdString) else "SELECT COUNT(*) FROM $TABLE_PARENTAL_CONTROL WHERE $userId=" + DatabaseUtils.sqlEscapeString(userIdString) + " AND " + tbl_parental_control_category_type + "=" + DatabaseUtils.sqlEscapeString(categoryType.toString()) + " AND " + tbl_parental_control_category_id + "=" + DatabaseUtils.sqlEscapeString(categoryId.toString())
            // longForQuery returns the single COUNT value, so 0 gives false and any positive count
            // gives true.
            val queryCount = DatabaseUtils.longForQuery(db, selectQuery, null)
            flag = queryCount > 0L
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(this, e.cause.toString())
            CrashReporter.report(e)
        }
        return flag
    }

    /* ----------------- reseting the tables--------------------------------- */
    fun resetTables() {
        if (db == null) {
            db = this.writableDatabase
        }
        try {
            db?.let {
                // Drops both tables, then calls onCreate on the same handle so the schema is
                // rebuilt immediately.
                it.execSQL("DROP TABLE IF EXISTS $TABLE_PARENTAL_CONTROL_PASSWORD")
                it.execSQL("DROP TABLE IF EXISTS $TABLE_PARENTAL_CONTROL")
                onCreate(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorLogger.logError(this, e.cause.toString())
            CrashReporter.report(e)
        }
    }

    /**
     * Each field is looked up by column name first, with a fixed index used only when that name is
     * absent from the cursor.
     */
    fun readCategory(cursor: Cursor): CategoryModel {
        val data = CategoryModel()
        data.userId = cursor.getColumnString(userId, 1)
        data.category_id = cursor.getColumnString(tbl_parental_control_category_id, 2)
        data.category_type = cursor.getColumnString(tbl_parental_control_category_type, 3)
        data.category_name = cursor.getColumnString(tbl_parental_control_category_name, 4)
        return data
    }

    // Falls back to the given index when the column name is not found
    fun Cursor.getColumnString(columnName: String, index: Int): String {
        // getColumnIndex returns -1 for a missing column; for example, if category_type is absent,
        // the string at index 3 is read instead.
        return getString(getColumnIndex(columnName).let {
            if (it > -1) it else index
        })
    }

    companion object {
        /**
         * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases, which
         * acts only when oldVersion is below 2.
         */
        private const val DB_VERSION = 2
        private const val DB_NAME = "parental_controls_databases.db"

        private const val tbl_parental_control_category_id = "category_id"
        private const val tbl_parental_control_category_type = "category_type"
        private const val tbl_parental_control_category_name = "category_name"

        private const val userId = "userid"
        private const val password = "password"
    }
}
