package dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import callbacks.DialogCallback

/** Asks whether a title plays from its stored position (2), from the beginning (1); closing it answers 3. */
object ResumeDialog {
    @JvmStatic
    fun show(activity: Activity, title: String?, callback: DialogCallback) {
        AlertDialog.Builder(activity).setTitle(title).setMessage("Resume playback?")
            .setPositiveButton("Resume") { _, _ -> callback.onResult(2) }
            .setNegativeButton("Start over") { _, _ -> callback.onResult(1) }
            .setOnCancelListener { callback.onResult(3) }
            .show()
    }
}
