/*
 * Saves the series layout code from LiveDashboardListener.dashboardView as
 * "seriesDashboardContentView"; skipped while AppSettings.editor is null.
 */
package app.ui

import android.widget.RadioGroup
import app.prefs.AppSettings

object SeriesDashboardListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        AppSettings.editor?.putInt("seriesDashboardContentView", LiveDashboardListener.dashboardView(checkedId))?.apply()
    }
}
