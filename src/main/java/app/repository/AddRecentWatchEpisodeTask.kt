/*
 * Records one episode in the recent-watch database. The class implements a suspend CoroutineScope
 * lambda, so instances can be passed where such a block is expected.
 */
package app.repository

import kotlinx.coroutines.CoroutineScope

import com.velbevel.devplayer.models.EpisodeSeasonModel

class AddRecentWatchEpisodeTask (
    private val appRepository: AppRepository,
    private val episode: EpisodeSeasonModel
) : suspend CoroutineScope.() -> Long {
    /**
     * The scope argument is not used, and the result is the Long that addEpisodeRecentWatch
     * returns.
     */
    override suspend fun invoke(scope: CoroutineScope): Long {
        return appRepository.recentWatchDatabase.addEpisodeRecentWatch(episode)
    }
}
