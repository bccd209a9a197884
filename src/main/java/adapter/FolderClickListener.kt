/*
 * Opens DetailActivity for a folder. The extras pass the media type, the folder's name and its
 * path.
 */
package adapter

import android.content.Intent
import android.view.View
import app.localmedia.adapters.FolderAdapter
import com.velbevel.ndplayer.activities.DetailActivity
import com.velbevel.ndplayer.models.FolderModel
import media.MediaTypeState

/** Folder row click; 11 opens the folder's files of the tab shown. */
class FolderClickListener(private val adapter: FolderAdapter, private val folder: FolderModel, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            11 -> openFolder(adapter, folder)
        }
    }

    companion object {
        /**
         * Reads MediaTypeState.type at the moment of the tap: 1 sends "type_audio", and any other
         * value sends "type_video".
         */
        fun openFolder(adapter: FolderAdapter, folder: FolderModel) = adapter.context.startActivity(
            Intent(adapter.context, DetailActivity::class.java).putExtra("type", if (MediaTypeState.type == 1) "type_audio" else "type_video")
                .putExtra("folder_name", folder.name).putExtra("folder_path", folder.path)
        )
    }
}
