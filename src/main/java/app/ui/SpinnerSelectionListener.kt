/*
 * Stores the selected item's text as "epg_time_shift" on each selection; onNothingSelected keeps
 * the stored value, and nothing is saved while AppSettings.editor is null.
 */
package app.ui

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import app.prefs.AppSettings

class SpinnerSelectionListener(activity: Activity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        AppSettings.editor?.putString("epg_time_shift", parent.getItemAtPosition(position).toString())?.apply()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
