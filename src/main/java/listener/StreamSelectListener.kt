package listener

import com.velbevel.devplayer.models.StreamDataModel

/** A row asks its adapter to drop its stream (removed from favourites, a playlist or recently watched). */
interface StreamSelectListener {
    fun removeItem(model: StreamDataModel?)
    /**
     * By default selecting a stream just removes it, unless an implementer overrides this.
     */
    fun onStreamSelected(streamDataModel: StreamDataModel?) = removeItem(streamDataModel)
}
