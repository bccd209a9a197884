/*
 * Declares a no-argument refresh callback and one that receives a nullable SingleEPGModel.
 */
package app.listeners

import com.velbevel.devplayer.models.SingleEPGModel

interface EpgLoadCallback {
    fun onRefresh()
    fun onEpgLoaded(model: SingleEPGModel?)
}
