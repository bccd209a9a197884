/*
 * Writes a new parental-control password into the current user's row and reports whether any row
 * changed.
 */
package app.repository

import kotlinx.coroutines.CoroutineScope

import android.content.ContentValues
import java.util.Objects
import app.user.status.ErrorLogger as ExceptionLogger
import app.prefs.AppSettings
import app.user.status.ErrorLogger

/**
 * Because it is a suspend function with a CoroutineScope receiver, an instance can be passed as
 * the block of withContext or async.
 */
class UpdateParentalPasswordAction(private val repository: AppRepository, private val password:String) : suspend CoroutineScope.() -> Boolean{
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val d1 = repository.parentDatabase
        Objects.requireNonNull(d1)
        return try {
            d1.db = d1.writableDatabase
            val values = ContentValues()
            values.put("password", password)
            val db = d1.db
            val g = if (db != null) db.update("table_parental_controls_password",
                values,"userid=?",arrayOf(AppSettings.getPreferences()?.getString("userId", "-1") ?: "-1")
            )else  -1
            // True only when at least one row matched; a null database, no matching user row or
            // any Exception gives false.
            g > 0
        } catch (th: Exception) {
            th.printStackTrace()
            ErrorLogger.logError(d1, th.cause.toString())
            ExceptionLogger.logException(th)
            false
        }

    }
}
