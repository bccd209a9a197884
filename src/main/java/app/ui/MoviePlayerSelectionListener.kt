/*
 * Handles a spinner selection on the player selection screen. It colours the shown item white and
 * saves the chosen external player's app name and package name under the movie player keys in
 * AppSettings.
 */
package app.ui

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.prefs.AppSettings
import com.velbevel.devplayer.activities.PlayerSelectionActivity
import com.velbevel.devplayer.models.ExternalPlayerModelClass

class MoviePlayerSelectionListener(val activity: PlayerSelectionActivity) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The first child is the displayed item; if it is not a TextView, recoloring is skipped.
        val tv = try {
            parent?.getChildAt(0) as TextView
        } catch (e: Exception) {
            // A failed cast is only logged; tv stays null, and the choice is still saved below.
            e.printStackTrace()
            null
        }
        tv?.let { tv ->
            tv.setTextColor(Color.WHITE)
        }
        // The position must index playerList, and the cast throws if that element has another
        // type.
        val player = activity.playerList[position] as ExternalPlayerModelClass
        // When editor is null, all three calls are skipped and nothing is saved.
        AppSettings.editor?.putString("movie_player_name", player.appName)
        // The key casing differs from "movie_player_name", so readers must use the exact strings.
        AppSettings.editor?.putString("Movie_player_package_name", player.packageName)
        AppSettings.editor?.apply()
    }

    /**
     * Nothing is cleared here, so the last saved player stays chosen.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
