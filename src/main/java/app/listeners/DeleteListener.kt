package app.listeners

import items.DeleteItem

/**
 * Delivers the chosen DeleteItem; the parameter is never null.
 */
interface DeleteListener {
    fun onItemSelected(deleteItem: DeleteItem)
}
