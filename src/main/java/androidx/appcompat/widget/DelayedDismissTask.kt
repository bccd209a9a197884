/*
 * A Runnable to be posted for later: kind 4 needs a Dialog as target, and any other kind does
 * nothing.
 */
package androidx.appcompat.widget

import android.app.Dialog

/** App-own delayed task: the kind picks what runs on the target. 4: a dialog is dismissed. */
class DelayedDismissTask(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            4 -> (target as Dialog).dismiss()
        }
    }
}
