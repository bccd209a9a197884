/*
 * Removes the parental-control entries of one category that belong to the current user, and
 * returns true only when at least one row was deleted.
 */
package app.repository

import app.user.status.ErrorLogger
import app.user.status.ErrorLogger as AppLogger
import app.prefs.AppSettings

internal class DeleteParentalControlCategoryContinuation(private val repository: AppRepository, private val cat_id: String) {
    suspend operator fun invoke(): Boolean {
        var categoryId = cat_id
        val db = repository.parentDatabase
        var key = false
        try {
            // This helper holds its connection in a field called db, which is set to the writable
            // database before the delete.
            db.db = db.writableDatabase
            db.db?.let {
                val number = it.delete(
                    "table_parental_control",
                    "category_id=? AND userid=?",
                    arrayOf(
                        categoryId,
                        AppSettings.preferences?.getString(
                            "userId",
                            "-1"
                        ) ?: "-1"
                    )
                )
                // Zero deleted rows, a null connection or a caught exception all leave the result
                // false, so callers cannot tell a missing category from a failure.
                key = number > 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log(db, e.cause.toString())
            ErrorLogger.logErrorDefault(e)
        }
        return key
    }
}
