package ui

import android.content.DialogInterface
import com.velbevel.devplayer.activities.MovieDetailActivity

/** Closes the download question. */
class DialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}

/** Closes the permission question. */
class PermissionCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}

/** Kind 1: the movie download was confirmed, so storage access is checked and the download starts. */
class DownloadClickListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            // Other kinds only dismiss.
            1 -> (target as MovieDetailActivity).checkStoragePermission()
        }
        // Runs for every kind, after the permission check has been started.
        dialog.dismiss()
    }
}
