package app.listeners

import com.velbevel.devplayer.models.StreamDataModel

/**
 * Removal may pass null, so implementations must handle a missing stream.
 */
interface StreamSelectListener {
    fun removeItem(model: StreamDataModel?)
}
