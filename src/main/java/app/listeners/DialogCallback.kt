package app.listeners

/**
 * Passes the dialog choice as a plain Int.
 */
interface DialogCallback {
    fun onSelected(choice: Int)
}
