/*
 * Declares one callback that passes an Int page index to the implementer.
 */
package app.listeners

interface PageListener {
    fun onPageChanged(pageIndex: Int)
}
