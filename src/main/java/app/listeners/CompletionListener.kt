/*
 * Declares a single no-argument callback, onComplete, for implementers to receive.
 */
package app.listeners

interface CompletionListener {
    fun onComplete()
}
