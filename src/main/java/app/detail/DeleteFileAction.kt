package app.detail

import callbacks.ConfirmCallback
import com.velbevel.ndplayer.activities.DetailActivity
import com.velbevel.ndplayer.models.FileModel
import helpers.AppRepository
import java.io.File
import java.util.ArrayList

/**
 * Confirmation callback that deletes the file at filePath and drops the row at position from the
 * detail list.
 */
class DeleteFileAction(
    private val filePath: String,
    private val activity: DetailActivity,
    private val position: Int,
) : ConfirmCallback {
    override fun deleteAndRefresh() {
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }

        activity.adapter?.let { adapter ->
            try {
                // Copies the adapter's list into a new one so replaceFiles receives a different list
                // instance from the one it holds.
                val currentList = ArrayList<FileModel>().apply {
                    addAll(adapter.files)
                }
                // An out-of-range position throws here; the catch below skips the list update, but
                // the refresh still runs.
                currentList.removeAt(position)
                adapter.replaceFiles(currentList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs whether or not the file existed or the list update failed.
        AppRepository.refresh(activity)
    }
}
