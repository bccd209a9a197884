/*
 * Declares two no-argument callbacks, onLoadStarted and onLoadFinished, for implementers to
 * handle.
 */
package app.listeners

interface DialogDismissCallback {
    fun onLoadStarted()
    fun onLoadFinished()
}
