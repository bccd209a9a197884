/*
 * Reports whether the recent-watch database holds a watch entry for the given episode id, and can
 * be used as a suspend CoroutineScope block.
 */
package app.repository

import kotlinx.coroutines.CoroutineScope

class CheckWatchEpisodeTask(
    private val appRepository: AppRepository,
    private val episodeId: Int?
) : suspend CoroutineScope.() -> Boolean {
    /**
     * A null episodeId is passed through unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return appRepository.recentWatchDatabase.hasEpisodeWatch(episodeId)
    }
}
