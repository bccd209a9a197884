/*
 * Small callbacks that drive StreamLivePlayerActivity: Runnables, an Rx Callable and Consumer
 * pair, LiveData observers and click listeners. They read and write the activity's shared
 * streamList, currentIndex, currentCategory and currentStream. When a stream changes, streamList
 * is set first, then currentIndex within it, and only then is playSelectedStream called, sometimes
 * after releasePlayer. CategoryStreamsCallable reads a category's streams and
 * CategoryStreamsConsumer installs them. The observers copy EPG values into views found by id.
 * Each class that has a kind picks its behaviour by it, and kinds that are not listed do nothing.
 */
package playback

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import app.extensions.gone
import app.extensions.invisible
import app.ui.ToastUtils
import app.ui2.LiveCategoryDialog
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.goiptv.R
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable

/** Kind 0: opens the channel menu for the current stream; kind 1: plays the zapped channel number. */
class LiveActivityTask(private val target: StreamLivePlayerActivity, private val kind: Int) : Runnable {
    override fun run() {
        target.apply {
            when (kind) {
                // Nothing opens when no stream is current. Showing the menu through a transaction
                // added to the back stack lets Back pop it, and the dialog is also kept in
                // channelMenuFragment.
                0 -> currentStream?.let {
                    channelMenuFragment = LiveCategoryDialog.newInstance(it, currentCategory)
                    channelMenuFragment?.show(supportFragmentManager.beginTransaction().addToBackStack(null), "dialog")
                }
                1 -> {
                    findViewById<View>(R.id.ll_channel_zapping)?.gone()
                    // Compares the typed digits with channel numbers as text, so "07" does not
                    // find channel 7. The buffer is cleared either way, so the next digit starts a
                    // new number.
                    val index = streamList.indexOfFirst { it.num.toString() == channelNumberBuffer.toString() }
                    channelNumberBuffer.clear()
                    // An unknown number only shows noChannelMessage; the current channel keeps
                    // playing.
                    if (index < 0) ToastUtils.show(noChannelMessage, 3000, 3) else {
                        // The old player is released before the new index is set and played.
                        releasePlayer()
                        currentIndex = index
                        playSelectedStream()
                    }
                }
            }
        }
    }
}

/** Streams of the current category, read from the stream table off the main thread. */
class CategoryStreamsCallable(resetIndex: Boolean, private val target: StreamLivePlayerActivity) :
    Callable<ArrayList<StreamDataModel>> {
    /**
     * Reads currentCategory when it runs, so a null category passes a null id.
     */
    override fun call(): ArrayList<StreamDataModel> =
        target.streamDataBase.getStreams(target.currentCategory?.category_id, target.liveType, "live")
}

/** Takes the category's streams; the index is reset and playback started when asked. */
class CategoryStreamsConsumer(
    private val target: StreamLivePlayerActivity, private val resetIndex: Boolean, private val startPlayback: Boolean
) : Consumer<ArrayList<StreamDataModel>> {
    override fun accept(list: ArrayList<StreamDataModel>) {
        target.streamList = list
        // Without a reset, the old index is kept and now points into the new list.
        if (resetIndex) target.currentIndex = 0
        if (startPlayback) {
            target.releasePlayer()
            target.playSelectedStream()
        }
    }
}

/** Kind 0: the category's streams arrived, the current stream is played; kind 1: next program time. */
class PlayerDataObserver(private val target: StreamLivePlayerActivity, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> target.apply {
                @Suppress("UNCHECKED_CAST")
                streamList = (value as? ArrayList<StreamDataModel>) ?: arrayListOf()
                // An empty result still plays: the current stream alone becomes the list. With no
                // current stream, the list stays empty.
                if (streamList.isEmpty()) currentStream?.let { streamList.add(it) }
                // indexOfFirst gives -1 when the current stream is missing, and maxOf turns that
                // into 0, the first stream.
                currentIndex = maxOf(0, streamList.indexOfFirst { it.streamId == currentStream?.streamId })
                playSelectedStream()
            }
            // The text is written as given, so null clears it.
            1 -> target.findViewById<TextView>(R.id.exo_next_channel_time)?.text = value as String?
        }
    }
}

/** Kind 0: the EPG list of the current stream; kind 1: the current program's progress. */
class PlayerStatusObserver(private val target: StreamLivePlayerActivity, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // A null value, or anything that is not a list, leaves an empty EPG list.
                @Suppress("UNCHECKED_CAST")
                target.epgList = (value as? ArrayList<EpgListing>) ?: arrayListOf()
            }
            // A null progress resets the bar to 0.
            1 -> target.findViewById<ProgressBar>(R.id.progress_time_line)?.progress = value as Int? ?: 0
        }
    }
}

/** Kind 0: the current program's name; kind 1: the next program's name. */
class PlayerContentObserver(private val target: StreamLivePlayerActivity, private val kind: Int) : Observer<String?> {
    override fun onChanged(value: String?) {
        // Any kind other than 0 writes the next programme's name.
        val id = if (kind == 0) R.id.tvCurrentProgramName else R.id.tvNextChannelName
        target.findViewById<TextView>(id)?.text = value
    }
}

/** Kind 1: the next category's streams (the mirror of ScreenClickListener kind 18), unless a retry is pending. */
class PlayerViewClickListener(private val target: StreamLivePlayerActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> target.apply {
                // While a retry is pending the tap is ignored, so the category cannot change
                // beneath it.
                if (isRetryPending) return
                // With no categories nothing happens. The step wraps around: on the last of 5
                // categories, pos 4 gives (4+1)%5 = 0, the first. A current category missing from
                // the list gives pos -1, which also leads to 0.
                categoryList?.takeIf { it.isNotEmpty() }?.let { categories ->
                    val pos = categories.indexOfFirst { it.category_id == currentCategory?.category_id }
                    currentCategory = categories[(pos + 1) % categories.size]
                    getSelectedCategoryStreams(true, false)
                }
            }
        }
    }
}

/** Kind 1: closes the category panel. */
class ControlClickListener(private val target: StreamLivePlayerActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> target.findViewById<View>(R.id.ll_showCategory)?.invisible()
        }
    }
}

/** Plays the stream picked in the channel menu from the picked list. */
class StreamPlayTask(
    private val target: StreamLivePlayerActivity,
    private val model: StreamDataModel?,
    private val category: CategoryModel?,
    private val lists: ArrayList<StreamDataModel>
) : Runnable {
    override fun run() {
        // All three are set before playSelectedStream runs. A model that is not found in lists
        // falls back to index 0.
        target.currentCategory = category
        target.streamList = lists
        target.currentIndex = maxOf(0, lists.indexOfFirst { it.streamId == model?.streamId })
        target.playSelectedStream()
    }
}
