package app.repository

import com.velbevel.devplayer.models.EpisodeSeasonModel

/**
 * Records an episode in the recent-watch database and returns the Long result.
 */
class AddRecentWatchEpisodeTask (
    private val appRepository: AppRepository,
    private val episode: EpisodeSeasonModel
) {
    suspend fun execute(): Long {
        return appRepository.recentWatchDatabase.addEpisodeRecentWatch(episode)
    }
}
