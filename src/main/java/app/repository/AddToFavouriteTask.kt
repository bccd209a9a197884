/*
 * Saves one stream with the type "favourite" and then calls clearCacheForType with that stream's
 * type.
 */
package app.repository

import app.utils.clearCacheForType
import com.velbevel.devplayer.models.StreamDataModel

class AddToFavouriteTask(
    private val stream: StreamDataModel,
    private val appRepository: AppRepository,
) {
    suspend fun execute() {
        // addStreams takes a list, so the single stream is wrapped in a one-element list.
        val arrayListStreams = arrayListOf<StreamDataModel>()
        arrayListStreams.add(stream)
        appRepository.streamDatabase.addStreams(
            list = arrayListStreams,
            type = "favourite"
        )
        // This runs only after addStreams returns.
        clearCacheForType(stream.streamType)
    }
}
