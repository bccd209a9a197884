/*
 * Declares one callback that hands the implementer a DeleteItem through onItemDelete.
 */
package app.listeners

import models.DeleteItem

interface DeleteListener {
    fun onItemDelete(item: DeleteItem)
}
