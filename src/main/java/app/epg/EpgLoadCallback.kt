package app.epg

import com.velbevel.devplayer.models.SingleEPGModel

/**
 * Result of loading a single EPG; onSuccess and onFailure only forward to onLoaded and onError.
 */
interface EpgLoadCallback {
    fun onLoaded(result: SingleEPGModel?)
    fun onError()

    fun onSuccess(result: SingleEPGModel?) = onLoaded(result)
    fun onFailure() = onError()
}
