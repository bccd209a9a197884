/*
 * Both show overloads feed one AlertDialog builder and differ only in which callback receives the
 * answer code.
 */
package dialogs

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import callbacks.DialogCallback
import interfaces.DialogActionListener

/** Asks whether a title plays from its stored position (2), from the beginning (1); closing it answers 3. */
object ResumeDialog {
    @JvmStatic
    fun show(activity: Activity, title: String?, callback: DialogCallback) = ask(activity, title) { callback.onResult(it) }

    @JvmStatic
    fun show(context: Context, title: String?, listener: DialogActionListener) = ask(context, title) { listener.onAction(it) }

    private fun ask(context: Context, title: String?, answer: (Int) -> Unit) {
        // Back or a touch outside the dialog cancels it and fires the cancel listener with 3.
        // Tapping a button dismisses the dialog without cancelling it, so that answer is reported
        // only once.
        AlertDialog.Builder(context).setTitle(title).setMessage("Resume playback?")
            .setPositiveButton("Resume") { _, _ -> answer(2) }
            .setNegativeButton("Start over") { _, _ -> answer(1) }
            .setOnCancelListener { answer(3) }
            .show()
    }
}
