package holders

import com.velbevel.ndplayer.models.FileModel

/** The video playlist handed from the file list to the player. */
class VideoListHolder {
    var list: List<FileModel> = ArrayList()

    companion object {
        // Null until something assigns it; readers must handle a missing holder.
        var instance: VideoListHolder? = null
    }
}
