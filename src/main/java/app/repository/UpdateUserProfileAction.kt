/*
 * Writes model fields into the username, password, url and name columns of the multi_users row
 * whose userid matches the model, logging any Exception instead of throwing it.
 */
package app.repository

import android.content.ContentValues
import android.util.Log
import com.velbevel.devplayer.models.MultiUserDBModel
import java.util.Objects
import app.user.status.ErrorLogger as ExceptionLogger
import app.user.status.ErrorLogger

class UpdateUserProfileAction(private val  logRepository: LogRepositoryImp, private val model:MultiUserDBModel){
    /**
     * invoke is not declared operator, so callers must write invoke() explicitly; the row count
     * from the update is discarded.
     */
    suspend fun invoke(){
        val d1 = logRepository.multiUserDb
        val f1 = model
        Objects.requireNonNull(d1)
        try {
            d1.database = d1.writableDatabase
            val values = ContentValues()
            values.put("username", f1.p1)
            values.put("password", f1.p2)
            values.put("url", f1.p3)
            values.put("name", f1.name)
            val db = d1.database
            // When the database handle is null, the update is skipped and no error is raised.
            db?.update("multi_users", values, "userid=?", arrayOf(f1.userid.toString()))
        } catch (th: Exception) {
            th.printStackTrace()
            Log.e("MultiUserDatabase", "updateProfile()->$th")
            ErrorLogger.logError(d1, th.cause.toString())
            ExceptionLogger.logException(th, "updateProfile()")
        }
    }

}
