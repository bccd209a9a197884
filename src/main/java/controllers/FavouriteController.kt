/*
 * Builds a dialog with one radio group for each track kind: video, audio and subtitles. Each group
 * offers an Off choice plus the track the IJK player currently has selected. Changes go to the
 * listener for that kind, which also receives the view, the selected index and the dialog.
 */
package controllers

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import app.player.ui.AudioTrackCheckedListener
import app.player.ui.IjkPlayerUtils
import app.player.ui.SubtitleTrackCheckedListener
import app.player.ui.VideoTrackCheckedListener
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD

object FavouriteController {
    @JvmStatic
    fun showSettings(activity: Activity, view: IJKPlayerVOD) {
        val dialog = Dialog(activity)
        val box = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val ijk = view.mediaPlayer?.let { IjkPlayerUtils.getIjkPlayer(it) }
        // Each pair couples the track type passed to getSelectedTrack with the view id given to
        // that group's Off button.
        for ((type, off) in listOf(1 to 111, 2 to 1111, 3 to 11111)) {
            // The value is -1 when there is no media player or no selected track of this type; the
            // group then holds only Off, and Off is checked.
            val selected = ijk?.getSelectedTrack(type) ?: -1
            val group = RadioGroup(activity)
            group.addView(RadioButton(activity).apply { id = off; text = "Off" })
            if (selected >= 0) group.addView(RadioButton(activity).apply { id = selected; text = "Track $selected" })
            // The current track's button is checked when one exists, so the dialog opens showing
            // the player's actual state.
            group.check(if (selected >= 0) selected else off)
            group.setOnCheckedChangeListener(when (type) {
                1 -> VideoTrackCheckedListener(view, selected, dialog)
                2 -> AudioTrackCheckedListener(view, selected, dialog)
                else -> SubtitleTrackCheckedListener(view, selected, dialog)
            })
            box.addView(group)
        }
        dialog.setContentView(box)
        dialog.show()
    }
}
