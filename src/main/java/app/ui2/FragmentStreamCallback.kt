/*
 * Handles a stream picked in the live category dialog by acting on whichever player activity hosts
 * that dialog, then closes the dialog. In the first player, a preview only switches to the TV
 * layout. A real pick releases the player, creates a fresh main-thread handler and schedules a
 * StreamPlayTask to run one second later. In the second player, previews are ignored. A real pick
 * releases the player, stores the model, category and list, and selects a channel by category id.
 */
package app.ui2

import android.os.Handler
import android.os.Looper
import callbacks.StreamSelectCallback
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import playback.StreamPlayTask

class FragmentStreamCallback(
    private val host: LiveCategoryDialog
) : StreamSelectCallback {

    override fun onStreamsSelected(
        model: StreamDataModel?,
        category: CategoryModel?,
        lists: ArrayList<StreamDataModel>,
        isPreview: Boolean
    ) {
        val activity = host.activity

        // Both checks keep a dialog that has no activity or is detached from touching a player,
        // and the dismiss call below runs in every case.
        if (
            activity != null &&
            host.isAdded
        ) {

            when (activity) {

                is StreamLivePlayerActivity -> {

                    if (isPreview) {
                        activity.isTvLayout = true
                        activity.updateLayoutForMode()

                    } else {
                        activity.releasePlayer()

                        activity.overlayHandler =
                            Handler(Looper.getMainLooper())

                        activity.pendingRunnable?.let {
                            activity.overlayHandler
                                ?.removeCallbacks(it)
                        }

                        activity.pendingRunnable =
                            StreamPlayTask(
                                activity,
                                model,
                                category,
                                lists
                            )

                        activity.pendingRunnable?.let {
                            activity.overlayHandler
                                ?.postDelayed(it, 1000L)
                        }
                    }
                }

                is IJKLivePlayerActivity -> {

                    if (!isPreview) {

                        activity.releasePlayer()

                        activity.currentModel = model
                        activity.currentCategory = category
                        activity.channelList = lists

                        // When the model is null, category id "0" is used.
                        activity.selectChannel(
                            model?.categoryId
                                ?: "0"
                        )
                    }
                }
            }
        }

        host.dismiss()
    }

    override fun onDone() {
        // no-op
    }
}
