/*
 * Loads one multi-user row by userid and maps it with readUser.
 */
package app.repository

import android.database.Cursor
import android.util.Log
import app.user.status.logException
import app.user.status.logError
import com.velbevel.devplayer.models.MultiUserDBModel

class MultiUserQuery(
    private val repository: LogRepositoryImp,
    private val userId: String
) {

    fun getUser(): MultiUserDBModel? {
        val db = repository.multiUserDb
        val database = db.writableDatabase
        val selectQu = "SELECT *FROM multi_users WHERE userid=?"
        Log.i("query","MultiUser $selectQu")
        var cursorUniversal: Cursor? = null

        var multiUser: MultiUserDBModel? = null
        try {
            // The id is passed as a bound argument, not concatenated into the SQL. Only the first
            // matching row is read.
            cursorUniversal = database?.rawQuery(selectQu, arrayOf(userId))
            if (cursorUniversal != null && cursorUniversal.moveToFirst()) {
                multiUser =
                    db.readUser(cursorUniversal)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            db.logError(e.cause.toString())
            e.logException()
        } finally {
            cursorUniversal?.close()
        }
        return multiUser
    }
}
