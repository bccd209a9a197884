/*
 * On confirm, an item with id up to 3 clears the recent-watch entries of its type, and a higher id
 * clears that type's favourites. A null type does nothing.
 */
package ui

import callbacks.DialogDismissCallback
import com.velbevel.devplayer.activities.ClearActivity
import models.DeleteItem

class DeleteConfirmListener(private val item: DeleteItem, private val activity: ClearActivity) : DialogDismissCallback {
    override fun onConfirm() {
        val type = item.type ?: return
        if (item.id <= 3) activity.viewModel.deleteRecentWatch(type) else activity.viewModel.deleteAllFavourite(type)
    }
}
