/*
 * Shows a file's options list and routes the pick to the callback. Deletion goes through a yes/no
 * confirmation before the callback deletes and refreshes. openFile plays the chosen file among the
 * screen's current files.
 */
package helpers

import adapter.FileClickListener
import androidx.appcompat.app.AlertDialog
import callbacks.ConfirmCallback
import callbacks.FileOptionCallback
import com.velbevel.goiptv.R
import com.velbevel.ndplayer.activities.DetailActivity
import com.velbevel.ndplayer.models.FileModel

/** The options of a local file (play, share, delete) and the delete confirmation. */
object SortDialog {
    fun show(activity: DetailActivity, model: FileModel, position: Int, callback: FileOptionCallback) {
        // Back or a touch outside the dialog reports onIgnore; picking an item does not.
        AlertDialog.Builder(activity).setTitle(model.name)
            .setItems(arrayOf("Play", "Share", activity.getString(R.string.delete))) { _, which ->
                when (which) {
                    // Items map by index: 0 plays, 1 shares, and any other index (the delete row)
                    // asks for confirmation, passing along the row's position.
                    0 -> callback.openFile(model)
                    1 -> callback.shareFile(model)
                    else -> callback.confirmDelete(model, position)
                }
            }
            .setOnCancelListener { callback.onIgnore(model) }
            .show()
    }

    /**
     * Plays the model within the adapter's current files; with no adapter, the list holds only the
     * model itself.
     */
    fun openFile(activity: DetailActivity, model: FileModel) =
        FileClickListener.play(activity, activity.adapter?.files ?: listOf(model), model)

    fun confirmDelete(activity: DetailActivity, callback: ConfirmCallback) {
        // No simply dismisses, so only Yes reaches the callback.
        AlertDialog.Builder(activity).setMessage(R.string.delete)
            .setPositiveButton(R.string.yes) { _, _ -> callback.deleteAndRefresh() }
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
