/*
 * Callback that closes a popup once a choice in it has been made.
 */
package adapter

interface PopupDismissListener {
    fun onDismiss()
}
