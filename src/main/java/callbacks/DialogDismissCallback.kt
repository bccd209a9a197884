/*
 * onDone(true) reaches onConfirmed and onDone(false) reaches onCancelled; onDismiss counts as
 * true, and both hooks default to nothing.
 */
package callbacks

interface DialogDismissCallback {
    fun onDone(action: Boolean) = if (action) onConfirm() else onCancel()

    fun onConfirm() = onConfirmed()

    fun onCancel() = onCancelled()

    fun onConfirmed() {}

    fun onCancelled() {}

    fun onDismiss() = onDone(true)
}
