package callbacks

import com.velbevel.ndplayer.models.FileModel

/** The options of a local file row. */
interface FileOptionCallback {
    fun onIgnore(model: FileModel)
    fun openFile(model: FileModel)
    fun shareFile(model: FileModel)
    /**
     * position identifies the row in the list.
     */
    fun confirmDelete(model: FileModel, position: Int)
}
