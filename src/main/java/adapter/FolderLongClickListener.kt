package adapter

import android.view.View
import app.localmedia.adapters.FolderAdapter
import com.velbevel.ndplayer.models.FolderModel

/** Folder row long click; 1 opens the folder as a click does. */
class FolderLongClickListener(private val adapter: FolderAdapter, private val folder: FolderModel, private val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        when (kind) {
            1 -> FolderClickListener.openFolder(adapter, folder)
        }
        // The long press is always consumed, so no click follows, even for other kinds.
        return true
    }
}
