package holders

import com.velbevel.ndplayer.models.FileModel

/** The audio playlist handed from the file list to the player. */
class AudioListHolder {
    var list: List<FileModel> = ArrayList()

    companion object {
        // Null until something assigns it; readers must handle a missing holder.
        var instance: AudioListHolder? = null
    }
}
