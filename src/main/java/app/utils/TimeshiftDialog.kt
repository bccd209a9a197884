package app.utils

import android.app.Activity
import android.app.AlertDialog

/** Lets the user pick one of the archive's days ("yyyy-MM-dd"), shown as display dates. */
fun showTimeshiftCategoryDialog(activity: Activity, days: List<String>, onSelected: (String) -> Unit) {
    // No days means no dialog, and onSelected is never called.
    if (days.isEmpty()) return
    AlertDialog.Builder(activity)
        .setItems(days.map { formatDisplayDate(it) }.toTypedArray()) { dialog, which ->
            dialog.dismiss()
            // which indexes the labels, so the raw day at that index is returned.
            onSelected(days[which])
        }
        .show()
}
