/*
 * Removes a recent-watch entry by stream id and type and returns the helper's deleteWatch result
 * unchanged.
 */
package app.repository

internal class DeleteMovieWatchTimeContinuation(
    private val repository: AppRepository,
    private val streamId: String?,
    private val streamType: String?,
) {
    suspend operator fun invoke(): Int {
        return repository.recentWatchDatabase.deleteWatch(streamId, streamType)
    }
}
