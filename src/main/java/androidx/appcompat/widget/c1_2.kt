package androidx.appcompat.widget

import android.app.Dialog

/** App-own delayed task (merged by R8 under this name): the kind picks what runs on the target. 4: a dialog is dismissed. */
class c1_2(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        // Only kind 4 does anything. Its target must be a Dialog, or the cast throws.
        when (kind) {
            4 -> (target as Dialog).dismiss()
        }
    }
}
