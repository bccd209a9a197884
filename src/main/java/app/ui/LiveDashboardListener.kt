/*
 * Saves a radio choice for one setting picked by kind: 0 the live dashboard layout, 1 the movie
 * one, and any other kind the clock format, "HH:mm" for the 24-hour radio and "hh:mm a" otherwise.
 * The companion holds one shared instance per kind.
 */
package app.ui

import android.widget.RadioGroup
import app.prefs.AppSettings
import com.velbevel.goiptv.R

class LiveDashboardListener(private val kind: Int) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Without a settings editor the change is not saved.
        val editor = AppSettings.editor ?: return
        when (kind) {
            0 -> editor.putInt("liveDashboardView", dashboardView(checkedId))
            1 -> editor.putInt("movieDashboardContentView", dashboardView(checkedId))
            else -> editor.putString("time_format", if (checkedId == R.id.radio_24) "HH:mm" else "hh:mm a")
        }
        editor.apply()
    }

    companion object {
        @JvmField val liveDashboard = LiveDashboardListener(0)
        @JvmField val movieDashboard = LiveDashboardListener(1)
        @JvmField val timeFormat = LiveDashboardListener(2)

        /**
         * Vertical radios map to 2, category-only radios to 3, and any other id to 1.
         */
        fun dashboardView(checkedId: Int) = when (checkedId) {
            R.id.radioLiveVertically, R.id.radioMovieVertically, R.id.radioSeriesVertically -> 2
            R.id.radioLiveOnlyCat, R.id.radioMovieOnlyCat, R.id.radioSeriesOnlyCat -> 3
            else -> 1
        }
    }
}
