/*
 * Deletes one saved stream from the stream database on the IO dispatcher, after clearing the cache
 * for its stream type.
 */
package app.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

import app.utils.clearCacheForType
import com.velbevel.devplayer.models.StreamDataModel

class RemoveFromStreamSuspend(
    private val model: StreamDataModel,
    private val playlistRepository: AppRepository,
    private val userId: String
) : suspend CoroutineScope.() -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val categoryType = model.streamType
        // Series are removed by series id, all other streams by stream id
        val seriesId = when (categoryType) {
            "series" -> {
                model.seriesId
            }
            else -> {
                model.streamId
            }
        }
        clearCacheForType(model.streamType)
        return playlistRepository.streamDatabase.deleteStream(seriesId, categoryType, userId)
    }
}

suspend fun AppRepository.removeFromStreamSuspend(model: StreamDataModel, type: String) =
    withContext(dispatchers.io, RemoveFromStreamSuspend(model, this, type))
