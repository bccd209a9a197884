/*
 * Parses the playlist at the given URL through the repository's local store, printing the stack
 * trace and returning null if any Exception occurs.
 */
package app.repository

import com.velbevel.devplayer.models.StreamDataModel
import app.listeners.MenuActionListener as M3uRequest

class GetM3uListAction(private val apiRepository: ApiRepository,private val url:String,private val request: M3uRequest ) {

    suspend operator fun invoke(): ArrayList<StreamDataModel>? {
        return try {
            apiRepository.localStore.parsePlaylist(url, request)
        } catch (th: Exception) {
            th.printStackTrace()
            null
        }
    }
}
