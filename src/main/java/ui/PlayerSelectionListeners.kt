/*
 * Spinner listener that saves the selected player's app name and package name to the settings
 * under a pair of keys. The series and catchup variants differ only in those keys.
 */
package ui

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.prefs.AppSettings
import com.velbevel.devplayer.activities.PlayerSelectionActivity

/** Stores the chosen player's name and package under the given keys. */
open class PlayerChoiceListener(
    private val activity: PlayerSelectionActivity,
    private val nameKey: String,
    private val packageKey: String
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (parent?.getChildAt(0) as? TextView)?.setTextColor(Color.WHITE)
        // position must index playerList in the order the adapter shows it. Both values go out in
        // one apply, and a null editor stores nothing.
        val player = activity.playerList[position]
        AppSettings.editor?.putString(nameKey, player.appName)
        AppSettings.editor?.putString(packageKey, player.packageName)
        AppSettings.editor?.apply()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

class SeriesPlayerSelectionListener(activity: PlayerSelectionActivity) :
    PlayerChoiceListener(activity, "series_player_name", "series_player_package_name")

class CatchupPlayerSelectionListener(activity: PlayerSelectionActivity) :
    PlayerChoiceListener(activity, "catchup_player_name", "catchup_player_package_name")
