package app.ui

import app.utils.clearCachedLists
import callbacks.SortCallback
import com.velbevel.devplayer.activities.DashboardActivity

/** A category sort was chosen on the dashboard: the lists are read again in the new order. */
class CategoryPickerCallback(private val activity: DashboardActivity) : SortCallback {
    override fun clearCache() {
        // The cache is cleared before recreate so the new activity reads the lists again in the
        // new order.
        clearCachedLists()
        activity.recreate()
    }
}
