/*
 * Applies an update check result to the update screen. It stores the flag and labels the positive
 * button with the now_update text plus the version, or else with the check_update text. Without
 * that button, only the flag changes.
 */
package ui

import android.widget.Button
import com.velbevel.devplayer.activities.AppUpdateActivity
import com.velbevel.goiptv.R

class UpdateResultRunnable(
    private val activity: AppUpdateActivity,
    private val updateAvailable: Boolean,
    private val version: String
) : Runnable {
    override fun run() {
        activity.updateAvailable = updateAvailable
        activity.findViewById<Button>(R.id.btn_positive)?.text =
            if (updateAvailable) activity.getString(R.string.now_update) + " " + version else activity.getString(R.string.check_update)
    }
}
