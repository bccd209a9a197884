package app.listeners

/**
 * Passes the new count as a plain Int on each change.
 */
interface DialogCallback {
    fun onCountChanged(count: Int)
}
