/*
 * Handles file row taps. Kind 4 passes a tap through a one-second debounce and then calls play.
 * play stores a copy of the playlist in the audio or video singleton holder, creating that holder
 * if needed, and then starts FilePlayerActivity with the chosen file.
 */
package adapter

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import app.localmedia.adapters.FileAdapter
import com.velbevel.ndplayer.models.FileModel
import com.velbevel.ndplayer.player.FilePlayerActivity
import holders.AudioListHolder
import holders.VideoListHolder

/** File row click; 4 plays the file with the adapter's files as the playlist (taps within a second count once). */
class FileClickListener(private val adapter: FileAdapter, private val file: FileModel, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            4 -> {
                // lastClickTime lives on the adapter, so taps on any row of the same adapter share
                // one window. A tap at 5000 ms followed by one at 5600 ms gives a gap of 600 ms,
                // which is under 1000, so the second tap is ignored.
                val now = SystemClock.elapsedRealtime()
                if (now - adapter.lastClickTime < 1000) return
                adapter.lastClickTime = now
                play(adapter.context, adapter.files, file)
            }
        }
    }

    companion object {
        /**
         * "type_audio" sends the list to AudioListHolder, and every other type to VideoListHolder.
         * The list is copied, so later changes to the adapter's files do not change the playlist
         * being played.
         */
        fun play(context: Context, playlist: List<FileModel>, file: FileModel) {
            if (file.type == "type_audio") {
                (AudioListHolder.instance ?: AudioListHolder().also { AudioListHolder.instance = it }).list = ArrayList(playlist)
            } else {
                (VideoListHolder.instance ?: VideoListHolder().also { VideoListHolder.instance = it }).list = ArrayList(playlist)
            }
            // The holder is filled before the activity starts, so the player can read the playlist
            // when it opens.
            context.startActivity(Intent(context, FilePlayerActivity::class.java).putExtra("model", file))
        }
    }
}
