/*
 * Deletes one playlist category and its streams for the current user from StreamDatabase,
 * returning how many stream rows were removed.
 */
package app.repository

import app.prefs.AppSettings
import app.user.status.ErrorLogger

class DeletePlaylistTask(
    private val appRepository: AppRepository,
    private val categoryId: String
) {
    suspend fun run(): Int {
        val db = appRepository.streamDatabase
        val cat = categoryId
        // A missing preferences object or userId key falls back to "-1", which matches only rows
        // stored with that userid.
        val use = AppSettings.preferences?.getString("userId", "-1") ?: "-1"
        var value = 0
        db.writableDatabase.also { db.database = it }?.let { sq ->
            try {
                // The category row goes first; if this delete throws, the stream delete is skipped
                // and 0 is returned.
                sq.delete(
                    "table_playlist_categories", "category_id=?" + " AND " + "userid=?",
                    arrayOf(cat, use)
                )

                db.database?.let { sql ->
                    value =
                        sql.delete(
                            "table_playlist_stream", "playlist_category_id=?" + " AND " + "userid=?",
                            arrayOf(cat, use)
                        )
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                ErrorLogger.logErrorDefault(e)
            }
        }
        // Only the stream count is returned: deleting category "7" with 3 streams returns 3,
        // although the category row was removed too.
        return value
    }
}
