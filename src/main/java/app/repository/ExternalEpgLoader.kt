/*
 * When invoked, asks the repository's EPG helper for external EPG data for the given stream id and
 * model.
 */
package app.repository

import com.velbevel.devplayer.models.StreamDataModel

class ExternalEpgLoader(
    private val repository: AppRepository,
    private val streamId: Int,
    private val streamData: StreamDataModel
) {
    suspend operator fun invoke(): StreamDataModel? =
        repository.epgHelper.getExternalEPG(streamId, streamData)
}
