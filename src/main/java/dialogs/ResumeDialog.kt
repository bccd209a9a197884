package dialogs

import android.app.AlertDialog
import android.content.Context
import interfaces.DialogActionListener

/** Asks whether to resume [title]: 1 = start over, 2 = resume, 3 = closed without a choice. */
object ResumeDialog {
    @JvmStatic
    fun show(context: Context, title: String?, listener: DialogActionListener) {
        var chosen = false
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage("Resume playback?")
            .setPositiveButton("Resume") { _, _ -> chosen = true; listener.onAction(2) }
            .setNegativeButton("Start over") { _, _ -> chosen = true; listener.onAction(1) }
            .setOnDismissListener { if (!chosen) listener.onAction(3) }
            .show()
    }
}
