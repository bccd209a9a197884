/*
 * Replaces all stored EPG rows with the given list. invoke copies this object through create and
 * runs invokeSuspend right away, without using the scope. invokeSuspend sets the epgDataBase
 * helper's database field, drops and recreates the epg table, then inserts each non-null entry
 * inside one transaction. Errors are printed and logged, and endActiveTransaction runs in finally.
 */
package app.repository

import android.content.ContentValues
import app.epg.EpgEntry
import app.user.status.ErrorLogger as ErrorHelper
import app.user.status.ErrorLogger
import kotlinx.coroutines.CoroutineScope

class SaveEpgContinuation(val repository : AppRepository, val epgList: ArrayList<EpgEntry?>?) {
    fun create(): SaveEpgContinuation {
        return SaveEpgContinuation(repository,epgList)
    }

    fun invoke(scope: CoroutineScope) {
        val create = create()
        create.invokeSuspend()
    }

    fun invokeSuspend() {
        val dbHelper = repository.epgDataBase
        try {
            // Recreate the table before inserting the new entries
            dbHelper.database = dbHelper.writableDatabase
            dbHelper.database?.execSQL("DROP TABLE IF EXISTS epg")
            // The drop and create run before beginTransaction, so a failed insert loop leaves an
            // empty table rather than the old rows.
            dbHelper.database?.execSQL(dbHelper.createTableSql)

            dbHelper.database?.beginTransaction()
            var insertResult = -1L
            // One ContentValues is reused for every row; each row puts the same five keys,
            // overwriting the previous row's values.
            val contentValues = ContentValues()
            if (!epgList.isNullOrEmpty()) {
                for (i in 0 until epgList.count()) {
                    epgList[i]?.let { entry ->
                        contentValues.put("title", entry.title)
                        contentValues.put("start", entry.start)
                        contentValues.put("stop", entry.stop)
                        contentValues.put("description", entry.description)
                        // An empty or null channelId falls back to the title, e.g. channelId ""
                        // with title "News" stores channel_id "News".
                        contentValues.put("channel_id", if(!entry.channelId.isNullOrEmpty()) entry.channelId else entry.title)
                        // Only the last row's result is kept, and a null database gives 0.
                        insertResult = dbHelper.database?.insert("epg", null, contentValues) ?: 0L

                    }
                }
            }
            dbHelper.database?.setTransactionSuccessful()
            when {
                insertResult < 0L -> -1
                insertResult == 0L -> 0
                else -> 1
            }
        } catch (ignored: OutOfMemoryError) {
            ignored.printStackTrace()
            ErrorHelper.logError(dbHelper, ignored.cause.toString())
            ignored.message
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorHelper.logError(dbHelper, e.cause.toString())
            ErrorLogger.logErrorDefault(e)
        } finally {
            // Runs after success and after either catch.
            dbHelper.endActiveTransaction()
        }
    }
}
