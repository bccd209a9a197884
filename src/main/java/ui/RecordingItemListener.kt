/*
 * Tapping a recording starts FilePlayerActivity from the recordings screen, with the tapped
 * FileModel in the "model" extra.
 */
package ui

import android.content.Intent
import app.localmedia.adapters.FileAdapter
import com.velbevel.devplayer.activities.RecordingActivity
import com.velbevel.ndplayer.models.FileModel
import com.velbevel.ndplayer.player.FilePlayerActivity

class RecordingItemListener(private val activity: RecordingActivity) : FileAdapter.OnFileClickListener {
    override fun onFileClick(file: FileModel, position: Int) {
        activity.startActivity(Intent(activity, FilePlayerActivity::class.java).putExtra("model", file))
    }
}
