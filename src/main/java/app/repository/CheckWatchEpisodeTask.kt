package app.repository

class CheckWatchEpisodeTask(
    private val appRepository: AppRepository,
    private val episodeId: Int?
) {
    /**
     * The episode id may be null and is passed to the database as given.
     */
    suspend fun execute(): Int {
        return appRepository.recentWatchDatabase.hasEpisodeWatch(episodeId)
    }
}
