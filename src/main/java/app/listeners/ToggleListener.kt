/*
 * Declares one callback passing a single Boolean, isData, to the implementer.
 */
package app.listeners

interface ToggleListener {
    fun onToggle(isData: Boolean)
}
