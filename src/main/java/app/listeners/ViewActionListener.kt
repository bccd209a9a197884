/*
 * Declares three no-argument callbacks and one passing a Boolean selection state.
 */
package app.listeners

interface ViewActionListener {
    fun onHide()
    fun onShow()
    fun onCancel()
    fun onSelectionChanged(selected: Boolean)
}
