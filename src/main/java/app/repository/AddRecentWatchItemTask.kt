/*
 * Adds one stream to the recent-watch database and returns the Long that this database call
 * yields.
 */
package app.repository

import com.velbevel.devplayer.models.StreamDataModel

class AddRecentWatchItemTask(
    private val appRepository: AppRepository,
    private val stream: StreamDataModel
) {
    suspend fun execute(): Long {
        return appRepository.recentWatchDatabase.addStreamToRecent(stream)
    }
}
