/*
 * Declares two no-argument callbacks, onStop and onStart, for implementers to handle.
 */
package app.listeners

interface LifecycleListener {
    fun onStop()
    fun onStart()
}
