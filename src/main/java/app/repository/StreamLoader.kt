/*
 * Acts as a suspending function with a CoroutineScope receiver that chooses a stream source from
 * the category id: recent watches, favourites or the regular stream query.
 */
package app.repository

import kotlinx.coroutines.CoroutineScope

import com.velbevel.devplayer.models.StreamDataModel

class StreamLoader(
    private val categoryId: String?,
    private val repository: AppRepository,
    private val streamType: String,
    private val sortOrder: String?,
) : suspend CoroutineScope.() -> ArrayList<StreamDataModel>? {
    override suspend fun invoke(scope: CoroutineScope): ArrayList<StreamDataModel>? {
        return when (categoryId) {
            "-4" -> {
                // For "-4", sortOrder is ignored and recent watches are read by stream type only.
                repository.getRecentWatch(streamType)
            }

            "-3" -> {
                // For "-3", the stream type is replaced with "favourite".
                repository.streamDatabase.getStreams(categoryId, "favourite", sortOrder)
            }

            else -> {
                // Any other id, including null, goes straight to getStreams with the caller's
                // stream type.
                repository.streamDatabase.getStreams(categoryId, streamType, sortOrder)
            }
        }
    }
}
