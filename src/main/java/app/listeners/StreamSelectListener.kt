package app.listeners

import com.velbevel.devplayer.models.StreamDataModel

/**
 * Selection may pass null, so implementations must handle a missing stream.
 */
interface StreamSelectListener {
    fun onStreamSelected(streamDataModel: StreamDataModel?)
}
