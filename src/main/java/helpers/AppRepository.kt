package helpers

import android.media.MediaScannerConnection
import com.velbevel.ndplayer.activities.DetailActivity

/** After a delete in the shown folder: MediaStore rescans the folder and the screen reloads its files. */
object AppRepository {
    fun refresh(activity: DetailActivity) {
        // scanFile returns before the scan ends, and the reload does not wait for it.
        MediaScannerConnection.scanFile(activity, arrayOf(activity.folderPath), null, null)
        activity.loadFiles()
    }
}
