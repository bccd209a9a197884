/*
 * Saves the spinner's chosen external player as the live player: each selection whitens the shown
 * text and writes the entry's app and package name to AppSettings.
 */
package app.ui

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.velbevel.devplayer.activities.PlayerSelectionActivity
import com.velbevel.devplayer.models.ExternalPlayerModelClass

import app.prefs.AppSettings

class PlayerSelectionListener(private val activity: PlayerSelectionActivity) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Shows the selected entry of the spinner in white
        try {
            (parent?.getChildAt(0) as TextView).setTextColor(Color.WHITE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // position indexes activity.playerList directly, so the spinner and that list must share
        // order; both keys are written in one apply.
        val epmc = activity.playerList[position] as ExternalPlayerModelClass
        AppSettings.editor?.putString("live_player_name", epmc.appName)
        AppSettings.editor?.putString("live_player_package_name", epmc.packageName)
        AppSettings.editor?.apply()
    }

}
