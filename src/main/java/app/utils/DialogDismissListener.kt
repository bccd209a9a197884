/*
 * Adapts a Dialog to PopupDismissListener so that a popup dismiss event closes that dialog.
 */
package app.utils

import adapter.PopupDismissListener
import android.app.Dialog

/**
 * [PopupDismissListener] that dismisses [dialog].
 */
class DialogDismissListener(
    val dialog: Dialog
) : PopupDismissListener {
    override fun onDismiss() {
        dialog.dismiss()
    }
}
