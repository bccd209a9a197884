package ui

import app.prefs.ExternalPlayerDatabase
import callbacks.DialogDismissCallback
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity

/** A confirmed choice stores the app as an external player and closes the list. */
class PlayerConfirmListener(
    private val activity: ShowExternalPlayerListActivity,
    private val appName: String?,
    private val packageName: String?
) : DialogDismissCallback {
    override fun onConfirmed() {
        // The saved row goes through a fresh ExternalPlayerDatabase, replacing the activity's
        // adapter.
        activity.adapter = ExternalPlayerDatabase(activity)
        activity.adapter.addExternalPlayer(appName, packageName)
        // Finishes only after the player is stored.
        activity.finish()
    }
}
