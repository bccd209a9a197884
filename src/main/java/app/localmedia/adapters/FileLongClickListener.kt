package app.localmedia.adapters

import android.view.View
import com.velbevel.ndplayer.models.FileModel

/** File row long click: the screen's listener shows the file's options. */
class FileLongClickListener(
    private val file: FileModel,
    private val sizeText: String,
    private val adapter: FileAdapter,
    private val position: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        // A long press reports onFileClick with the position bound at creation, the same event a
        // tap would send.
        adapter.listener.onFileClick(file, position)
        // Returning true consumes the press, so no click follows it.
        return true
    }
}
