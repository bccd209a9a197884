/*
 * Reports a menu action by number. ProfileMenuCallback reads 0 as edit and any other value as
 * delete.
 */
package app.callbacks

interface EditDeleteCallback {
    fun onAction(action: Int)
}
