/*
 * Shows a single-choice list with the current row checked; a tap reports the row index and closes
 * the dialog.
 */
package dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import callbacks.OnSortSelectedListener
import com.velbevel.goiptv.R

/** The local-media sort choice: 0 as listed, 1 by name, 2 by date (FileAdapter's order). */
object SortDialog {
    fun show(activity: Activity, current: Int, listener: OnSortSelectedListener) {
        val items = arrayOf("Default", activity.getString(R.string.sort_by_A_Z), activity.getString(R.string.sort_by_date))
        // A current value of -1 leaves no row checked, and the index passed to the listener
        // matches the items order.
        AlertDialog.Builder(activity).setSingleChoiceItems(items, current) { dialog, which ->
            listener.onSortSelected(which)
            dialog.dismiss()
        }.show()
    }
}
