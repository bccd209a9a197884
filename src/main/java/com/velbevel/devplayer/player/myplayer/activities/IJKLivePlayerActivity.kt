/*
 * Plays live TV and radio streams full screen through an IJK video view and lets the user zap
 * through a category's channel list with on-screen buttons, remote keys and a channel dialog.
 * onCreate reads the stream model, type and category from the intent, loads that category's
 * streams into channelList and selects the starting channel. selectChannel and the next/prev
 * handlers set channelIndex, and playCurrentChannel turns that index into a title, a logo, a
 * stream URL and an EPG refresh. Several main-looper handlers drive timed UI such as the 7-second
 * controls auto-hide, the seek overlay and the number-key overlay, and releasePlayer clears them
 * all before it stops or hands off the player. The view model pushes stream lists and EPG data
 * back into fields through LiveData observers registered in onCreate.
 */
package com.velbevel.devplayer.player.myplayer.activities

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction

import com.bumptech.glide.Glide
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD
import com.velbevel.devplayer.viewmodels.PlayerViewModel
import com.velbevel.goiptv.R

import app.ui.BaseActivity2 as BaseActivity
import listeners.BaseFragment
import app.prefs.AppSettings
import app.prefs.StreamDatabase
import storage.CategoryRepository
import app.ui.ToastUtils
import app.ui2.LiveCategoryDialog
import app.utils.AdsLoader
import app.utils.AppFlags
import app.utils.buildStreamUrl
import app.utils.getCurrentTimeFormatted
import app.utils.integerToLong
import app.utils.showEpgDialog
import app.utils.showRecordingDialog
import app.extensions.hide
import app.extensions.show
import controllers.FavouriteController.showSettings
import tasks.PlayerReleaseBlock
import services.MediaPlayerHolder as PlayerCleanup
import app.player.ui.PlayerMediaController

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Full-screen live player screen; it is its own click listener for every control button and is
 * handed to the player as a BaseFragment callback in initPlayer.
 */
class IJKLivePlayerActivity : BaseActivity(), View.OnClickListener, BaseFragment {

    private var seekHandler: Handler? = null
    var player: IJKPlayerVOD? = null
    /**
     * Running total of the rewind and fast-forward presses in milliseconds, for example +20000
     * after two forward presses; seekBy sets it back to 0 after one second without a press.
     */
    private var seekOffsetMs = 0

    var channelList: ArrayList<StreamDataModel>? = null
    var currentModel: StreamDataModel? = null
    /**
     * Position in channelList of the channel being played; next and prev wrap it around both ends
     * of the list.
     */
    private var channelIndex = 0
    private var displayText: TextView? = null

    var channelDialog: LiveCategoryDialog? = null

    var currentCategory: CategoryModel? = null

    lateinit var streamDataBase: StreamDatabase

    private val viewModel: PlayerViewModel by viewModels()
    lateinit var helper: CategoryRepository
    private var seekBar: SeekBar? = null
    var controlsHideHandler: Handler? = null
    private var overlayHandler: Handler? = null
    private var pendingHandler: Handler? = null
    private var playbackHandler: Handler? = null
    private var epgHandler: Handler? = null
    /**
     * Every handler declared here is created on the main looper in onCreate, so its posted
     * runnables can touch views directly.
     */
    private var retryHandler: Handler? = null  // Cleared by releasePlayer
    private var fullScreen = true
    /**
     * Replaced in onCreate by the intent's "type" extra, with "live" when that is absent; "radio"
     * hides the channel menu and "series" changes how selectChannel and indexOfStreamId behave.
     */
    private var type: String = "movie"
    /**
     * Digits typed on the remote, shown in the zapping overlay until 3 seconds pass with no new
     * digit.
     */
    private var channelNumberBuffer = StringBuilder()
    /**
     * Unlike the other handlers this one is built when the activity object is constructed, so it
     * is never null and releasePlayer does not clear it.
     */
    private var zapHandler = android.os.Handler(android.os.Looper.getMainLooper())
    /**
     * Replaced on each EPG emission, with a null list becoming empty; the EPG button does nothing
     * while it is empty.
     */
    private var epgListings: List<EpgListing> = ArrayList()
    var lockedMessage: String = ""
    var noChannelMessage: String = ""
    /**
     * Set in onPause so that onResume restarts playback only if it was running when the screen was
     * left.
     */
    private var wasPlayingOnPause = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // The title feature must be requested before any content is attached, which is why this
        // comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stream_player_ijk_activity)
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
        AppFlags.isBufferingDone = false
        // These observers copy each view model emission into a field, so channelList and the
        // program fields follow the latest LiveData value while the activity is started.
        viewModel.streamsLiveData.observe(this) { item: ArrayList<StreamDataModel> ->
            channelList = item
        }
        viewModel.epgLiveData.observe(this) { epgList: List<EpgListing>? ->
            this.epgListings = epgList ?: ArrayList()
        }
        viewModel.currentProgramName.observe(this) { item: String ->
            currentProgramName = item
        }

        viewModel.nextProgramTime.observe(this) { item: String ->
            nextProgramTime = item
        }
        viewModel.nextProgramName.observe(this) { item: String ->
            nextProgramName = item
        }
        viewModel.currentProgramTime.observe(this) { item: String ->
            currentProgramTime = item
        }
        viewModel.programProgress.observe(this) { item: Int ->
            programProgress = item
        }
        seekHandler = Handler(Looper.getMainLooper())
        overlayHandler = Handler(Looper.getMainLooper())
        pendingHandler = Handler(Looper.getMainLooper())
        playbackHandler = Handler(Looper.getMainLooper())
        epgHandler = Handler(Looper.getMainLooper())
        controlsHideHandler = Handler(Looper.getMainLooper())
        retryHandler = Handler(Looper.getMainLooper())

        // The video view is wired to a media controller, the seek bar and the status text before
        // any stream is opened, since playUrl works on this same instance.
        player = findViewById(R.id.video_view)

        displayText = findViewById(R.id.txtDisplay)
        seekBar = findViewById(R.id.vlcSeekbar)
        val mediaController = PlayerMediaController(this, false)
        player?.setMediaController(mediaController)
        player?.initPlayer(this, player, seekBar, displayText, this)
        lockedMessage = this.getString(R.string.channel_locked)
        noChannelMessage = this.getString(R.string.no_channel_found)
        try {
            // Loads the native IJK libraries; a link error is only printed, so the screen still
            // opens even if playback later fails.
            IjkMediaPlayer.loadLibrariesOnce(null)
            IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<View?>(R.id.exo_next)?.setOnClickListener(this)
        findViewById<View?>(R.id.exo_prev)?.setOnClickListener(this)
        findViewById<View?>(R.id.exo_play)?.setOnClickListener(this)
        findViewById<View?>(R.id.exo_pause)?.setOnClickListener(this)
        findViewById<View?>(R.id.btn_aspect_ratio)?.setOnClickListener(this)
        findViewById<View?>(R.id.btn_list)?.setOnClickListener(this)
        findViewById<View?>(R.id.exo_subtitle)?.setOnClickListener(this)
        findViewById<View?>(R.id.exo_info)?.setOnClickListener(this)
        findViewById<View?>(R.id.vlc_exo_audio)?.setOnClickListener(this)
        findViewById<View?>(R.id.exo_ffwd)?.setOnClickListener(this)
        findViewById<View?>(R.id.exo_rew)?.setOnClickListener(this)
        findViewById<View?>(R.id.exo_decoder_hw)?.setOnClickListener(this)
        findViewById<View?>(R.id.exo_decoder_sw)?.setOnClickListener(this)
        findViewById<View?>(R.id.btn_settings)?.setOnClickListener(this)
        findViewById<View?>(R.id.exo_recording)?.setOnClickListener(this)
        findViewById<View?>(R.id.btn_channel_menu)?.setOnClickListener(this)
        findViewById<View?>(R.id.btn_channel_menu)?.show()
        findViewById<View?>(R.id.buttonEpg)?.setOnClickListener(this)
        // Live mode has no seeking or recording here: rewind, fast-forward, the time row and the
        // record button are hidden and the live progress row is shown instead.
        findViewById<View?>(R.id.exo_rew)?.hide()
        findViewById<View?>(R.id.exo_ffwd)?.hide()
        findViewById<View?>(R.id.ll_seekbar_time)?.hide()
        findViewById<View?>(R.id.exo_recording)?.hide()
        findViewById<View?>(R.id.ll_liveProgress)?.show()

        // A missing preference counts as true, so on a fresh install the hardware decoder button
        // is the one shown.
        if (AppSettings.preferences?.getBoolean("decoder", true) ?: true) {
            findViewById<View?>(R.id.exo_decoder_hw)?.show()
            findViewById<View?>(R.id.exo_decoder_sw)?.hide()
        } else {
            findViewById<View?>(R.id.exo_decoder_hw)?.hide()
            findViewById<View?>(R.id.exo_decoder_sw)?.show()
        }
        findViewById<TextView?>(R.id.tvDateTime)?.text = getCurrentTimeFormatted()

        try {
            type = intent?.getStringExtra("type") ?: "live"
            currentModel = intent?.getParcelableExtra<StreamDataModel?>("model")

            if (type == "radio") {
                findViewById<View?>(R.id.btn_channel_menu)?.hide()

            }
            // When a model arrives, its category is used, except that the category id "-3" from
            // the intent is kept as is; for example intent id "-3" lists streams for "-3", while
            // intent id "7" still lists streams for the model's own category.
            currentModel?.let { model: StreamDataModel ->
                currentCategory = CategoryModel()
                val categoryId = intent?.getStringExtra("category_id")
                if (categoryId != null) {
                    if (categoryId == "-3") {
                        currentCategory?.category_id = categoryId
                    } else {
                        currentCategory?.category_id = currentModel?.categoryId
                    }
                } else {
                    currentCategory?.category_id = currentModel?.categoryId
                }
                channelList = ArrayList()
                channelList = streamDataBase.getStreams(currentCategory?.category_id, type, "live")
                // If the database has nothing for that category the list falls back to just the
                // passed model, so next and prev keep replaying it.
                if (channelList.isNullOrEmpty()) {
                    channelList = ArrayList()
                    channelList?.add(model)
                }
                if (model.isPlayable()) {
                    selectChannel(model.streamId)
                }
            } ?: run {
                AppFlags.isBufferingDone = true
                channelList = ArrayList()
                channelList = streamDataBase.getStreams("all", type, "live")
                if (!channelList.isNullOrEmpty()) {
                    selectChannel(channelList!![0].streamId)
                }
            }

        } catch (exception: Exception) {
            exception.printStackTrace()
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // refreshOverlay makes the controls visible again, and the hide timer is then cancelled
        // and rescheduled so they disappear 7 seconds after resuming.
        refreshOverlay()
        player?.refreshState()
        player?.statusText?.show()
        player?.isFullScreen = fullScreen

        cancelControlsHide()
        scheduleControlsHide()
        if (wasPlayingOnPause) {
            wasPlayingOnPause = false
            player?.start()
        }
        // If playback is not running after the resume, the play button is shown in place of pause
        // so the visible button matches the player state.
        player?.let { p ->
            p.refreshState()
            if (!p.isPlaying) {
                findViewById<View?>(R.id.exo_pause)?.hide()
                findViewById<View?>(R.id.exo_play)?.show()
            }
        }
        // Ensure correct button has focus on resume
        updatePlayPauseFocus()
    }

    override fun onPause() {
        super.onPause()
        // Records whether playback was running before pausing, so onResume can tell a user pause
        // from one caused by leaving the screen.
        wasPlayingOnPause = player?.isPlaying == true
        player?.pause()
    }
    override fun onStop() {
        player?.pause()
        super.onStop()
    }

    override fun onDestroy() {
        // releasePlayer runs before super.onDestroy so that no handler callback fires against the
        // stopped player.
        releasePlayer()
        AppFlags.isBufferingDone = true
        super.onDestroy()
    }

    override fun onComplete() {}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.exo_rew -> seekBy(backward = true)
            R.id.exo_ffwd -> seekBy(backward = false)
            R.id.btn_aspect_ratio -> player?.toggleAspectRatio()
            // The hardware button switches to the software decoder: the preference is set to
            // false, the current position is saved as "seekTime", and the video is reopened so the
            // new decoder setting can take effect; the software button does the reverse with true.
            R.id.exo_decoder_hw -> {
                findViewById<View?>(R.id.exo_decoder_sw)?.show()
                findViewById<View?>(R.id.exo_decoder_hw)?.hide()
                if (player != null) {
                    findViewById<View?>(R.id.exo_decoder_sw)?.requestFocus()
                    savePlaybackPosition()
                    AppSettings.editor?.putBoolean("decoder", false)
                    AppSettings.editor?.apply()
                    player?.openVideo()
                    player?.start()
                }
            }

            R.id.exo_decoder_sw -> {
                findViewById<View?>(R.id.exo_decoder_hw)?.show()
                findViewById<View?>(R.id.exo_decoder_sw)?.hide()
                if (player != null) {
                    findViewById<View?>(R.id.exo_decoder_hw)?.requestFocus()
                    savePlaybackPosition()
                    AppSettings.editor?.putBoolean("decoder", true)
                    AppSettings.editor?.apply()
                    player?.openVideo()
                    player?.start()
                }
            }

            R.id.btn_channel_menu -> showChannelMenu()
            R.id.exo_recording -> {
                // Recording needs storage permission, and a second recording is refused with a
                // 3-second toast while the stored status reads "processing".
                if (AdsLoader.requestStoragePermissions(this)) {
                    val stauts = AppSettings.preferences?.getString("recording_current_status", "") ?: ""
                    if (stauts == "processing") {
                        ToastUtils.show(this.getString(R.string.recording_running), 3000, 3)
                    } else {
                        currentModel?.let { model ->
                            showRecordingDialog(this, model)
                        }
                    }
                }
            }

            R.id.btn_settings -> player?.let { showSettings(this, it) }
            R.id.exo_info -> player?.showMediaInfo()
            R.id.vlc_exo_audio -> {}
            R.id.buttonEpg -> {
                if (epgListings.isNotEmpty()) {
                    showEpgDialog(this, epgListings)
                }
            }

            // When the controls are hidden the first press only shows them; a press while they are
            // visible stops the current stream and steps forward, wrapping from the last index to
            // 0, so with 5 channels index 4 becomes 0.
            R.id.exo_next -> {
                val controls = findViewById<RelativeLayout?>(R.id.controls)
                if (controls?.visibility == View.GONE) {
                    showControls()
                } else {
                    findViewById<View>(R.id.exo_next)?.requestFocus()
                    controlsHideHandler?.removeCallbacksAndMessages(null)
                    releasePlayer()
                    // Full cleanup: removeCallbacksAndMessages clears both controlsHideHandler and overlayHandler
                    if (channelList.isNullOrEmpty().not()) {
                        if (channelIndex == channelList!!.lastIndex) {
                            channelIndex = 0
                        } else {
                            channelIndex += 1
                        }
                    }
                    playCurrentChannel()
                }
            }

            // Same two-step behaviour as next, but stepping backwards, where index 0 wraps to the
            // last index, so with 5 channels index 0 becomes 4.
            R.id.exo_prev -> {
                val controls = findViewById<RelativeLayout?>(R.id.controls)
                if (controls?.visibility == View.GONE) {
                    showControls()
                } else {
                    findViewById<View>(R.id.exo_prev)?.requestFocus()
                    releasePlayer()
                    controlsHideHandler?.removeCallbacksAndMessages(null)
                    // Full cleanup: removeCallbacksAndMessages clears both controlsHideHandler and overlayHandler
                    if (channelList.isNullOrEmpty().not()) {
                        if (channelIndex == 0) {
                            channelIndex = channelList!!.lastIndex
                        } else {
                            channelIndex -= 1
                        }
                    }
                    playCurrentChannel()
                }
            }

            R.id.btn_list -> {}
            R.id.exo_play -> {
                // Play and pause swap the two buttons and move focus to the one now shown, so a
                // remote's center key can toggle straight back.
                player?.start()

                showPauseButton()
                findViewById<View?>(R.id.exo_pause)?.requestFocus()
            }

            R.id.exo_pause -> {
                player?.pause()
                showPlayButton()
                findViewById<View?>(R.id.exo_play)?.requestFocus()
            }
        }
    }

    /** Toggle the channel selection dialog */
    private fun showChannelMenu() {
        // When an existing dialog passes these checks it is dismissed; otherwise a new dialog
        // for the current model and category is added to the back stack.
        if (channelDialog?.isAdded == true && channelDialog?.isRemoving == false) {
            channelDialog?.dismiss()
        } else {
            currentModel?.let { model ->
                val showListDialogFragment: FragmentTransaction =
                    supportFragmentManager.beginTransaction()
                showListDialogFragment.addToBackStack(null)
                // The new dialog is built from the current model and category and becomes the
                // instance checked on the next toggle.
                channelDialog = LiveCategoryDialog.Companion.newInstance(model, currentCategory )
                channelDialog?.show(showListDialogFragment, "dialog")
            }
        }
    }

    /** Accumulate a ±10 second seek offset and show the overlay */
    @SuppressLint("SetTextI18n")
    private fun seekBy(backward: Boolean) {
        // Seeking is ignored unless a player exists and is playing.
        val p = player ?: return
        if (!p.isPlaying) return

        // Reset any in-progress timer then start a fresh 1-second window
        seekHandler?.removeCallbacksAndMessages(null)

        // Accumulate — each press adds ±10s to the running total
        if (backward) seekOffsetMs -= 10_000 else seekOffsetMs += 10_000

        // Positive totals get a plus sign and others print as they are, for example +20s after two
        // forward presses, -30s after three backward presses and 0s after one of each.
        if (seekOffsetMs > 0) {
            findViewById<TextView>(R.id.tv_seek_overlay)?.text = "+${seekOffsetMs / 1000}s"
        } else {
            findViewById<TextView>(R.id.tv_seek_overlay)?.text = "${seekOffsetMs / 1000}s"
        }
        findViewById<LinearLayout?>(R.id.ll_seek_overlay)?.show()

        // Reset counter after 1 s of no interaction
        seekHandler?.postDelayed({
            seekOffsetMs = 0
            findViewById<LinearLayout?>(R.id.ll_seek_overlay)?.hide()
            findViewById<TextView>(R.id.tv_seek_overlay)?.text = "10s"
        }, 1000)
    }

    /**
     * Series streams under any login type other than "xtream code m3u" leave the screen, as does
     * an empty channel list; otherwise the matching channel is played.
     */
    fun selectChannel(streamId: String?) {
        if (type == "series" && (AppSettings.preferences?.getString("login_type", "xtream code api") ?: "xtream code api") != "xtream code m3u") {
            onBackPressed()

        } else if (channelList.isNullOrEmpty().not()) {
            channelIndex = indexOfStreamId(streamId)
            playCurrentChannel()
        } else {
            onBackPressed()
        }
    }

    /**
     * Returns the first index whose streamId equals the given id, or 0 when none matches, so an
     * unknown id plays the first channel. For series under a non-m3u login it throws instead, a
     * path that selectChannel never reaches since it leaves first.
     */
    fun indexOfStreamId(streamId: String?): Int {
        if (type == "series") {
            if ((AppSettings.preferences?.getString("login_type", "xtream code api") ?: "xtream code api") != "xtream code m3u") {
                throw NullPointerException()
            }
            for (i in channelList!!.indices) {
                if (channelList!![i].streamId == streamId) {
                    return i
                }
            }
            return 0
        } else {
            for (i in channelList!!.indices) {
                if (channelList!![i].streamId == streamId) {
                    return i
                }
            }
        }
        return 0
    }

    private fun playCurrentChannel() {
        try {
            if (channelList.isNullOrEmpty().not()) {
                // channelIndex must be inside the list here; an out-of-range index throws and is
                // only printed by the catch below, so nothing plays.
                val model = channelList!![channelIndex]
                currentModel = model
                // The title is the channel number and name joined by a dash, for example
                // "12-News"; a null name gives "12-".
                val channelTitle = ("${model.num}-${model.name ?: ""}")
                when {

                    channelTitle.isNotEmpty() -> {
                        findViewById<TextView>(R.id.exo_title)?.text = channelTitle
                    }

                    else -> {
                        findViewById<TextView>(R.id.exo_title)?.text = ""
                    }
                }
                loadChannelLogo(model.streamIcon)
                val url = buildStreamUrl(model)
                // The EPG refresh below runs even when the model is not playable, so the program
                // info still follows the selected channel.
                if (model.isPlayable()) {
                    playUrl(url)
                }
                viewModel.refreshEpg(model, 4, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Filled by the view model observers registered in onCreate.
     */
    private var currentProgramName = ""
    private var nextProgramName = ""
    private var currentProgramTime = ""
    private var nextProgramTime = ""
    private var programProgress = 0


    private fun loadChannelLogo(logoUrl: String?) {
        // A null or empty logo URL, or a layout without the logo view, falls back to the app logo;
        // Glide also shows the app logo while loading and if loading fails.
        if (logoUrl.isNullOrEmpty().not() && findViewById<ImageView?>(R.id.ivChannelLogo) != null) {
            Glide.with(this)
                .load(logoUrl)
                .placeholder(R.drawable.ic_app_logo)
                .error(R.drawable.ic_app_logo)
                .into(findViewById<ImageView?>(R.id.ivChannelLogo)!!)
        } else
            findViewById<ImageView?>(R.id.ivChannelLogo)?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_app_logo
                )
            )

    }

    /**
     * Restarts the shared video view on a new URL: the player's pending UI callbacks are cleared,
     * the start position is set to 0, the old playback is stopped before the new one is opened,
     * and the retry counter is reset before start.
     */
    fun playUrl(url: String?) {
        player?.let { p ->
            val overlaySwDecoder = p.isFullScreen
            // Both branches leave fullScreen equal to the player's current isFullScreen, which is
            // then written back to the player.
            fullScreen = if (overlaySwDecoder) {
                p.isFullScreen
            }else {
                false
            }
            p.uiHandler?.removeCallbacksAndMessages(null)
            p.uri = Uri.parse(url)
            p.seekWhenPrepared = 0
            p.isFullScreen = fullScreen
            p.mediaType = "live"
            p.stopPlayback()
            p.openVideo()
            p.requestLayout()
            p.invalidate()
            p.retryCount = 0
            p.start()
        }
    }

    private fun showPlayButton() {
        findViewById<View?>(R.id.exo_pause)?.hide()
        findViewById<View?>(R.id.exo_play)?.show()
    }

    private fun showPauseButton() {
        findViewById<View?>(R.id.exo_play)?.hide()
        findViewById<View?>(R.id.exo_pause)?.show()
    }

    /**
     * The first back press only hides the controls; the next one leaves the screen with the fade
     * animation.
     */
    override fun onBackPressed() {
        val controls: RelativeLayout? = findViewById(R.id.controls)
        if (controls?.visibility == View.VISIBLE) {
            hideControls()
            return
        }
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
    }

    private fun hideControls() {
        findViewById<RelativeLayout?>(R.id.controls)?.hide()
        // The p2p layout is hidden together with the controls.
        findViewById<View?>(R.id.p2pLayout)?.hide()
    }

    private fun savePlaybackPosition() {
        player?.let { p ->
            val currentPosition = integerToLong(p.currentPosition)
            AppSettings.editor?.putLong("seekTime", currentPosition)
            AppSettings.editor?.apply()
        }
    }

    /**
     * Stops all timed UI and then either shuts down or keeps the native player. The next and prev
     * handlers call it before switching channels, and onDestroy calls it when the screen closes.
     */
    fun releasePlayer() {
        // Clear all scheduled handler callbacks before touching the player.
        controlsHideHandler?.removeCallbacksAndMessages(null)
        overlayHandler?.removeCallbacksAndMessages(null)
        pendingHandler?.removeCallbacksAndMessages(null)
        playbackHandler?.removeCallbacksAndMessages(null)
        epgHandler?.removeCallbacksAndMessages(null)
        seekHandler?.removeCallbacksAndMessages(null)
        retryHandler?.removeCallbacksAndMessages(null)
        try {
            player?.let { p ->
                if (p.currentPosition > 20) {
                    GlobalScope.launch(block = PlayerReleaseBlock(viewModel, currentModel))
                }

                // Without background play the player is stopped, released and cleared from the
                // holder; with it, the underlying media player is handed to the holder and
                // playback is left running.
                if (!p.backgroundPlayEnabled) {
                    p.stopPlayback()
                    p.release(true)
                    PlayerCleanup.setMediaPlayer(null)
                } else {
                    PlayerCleanup.setMediaPlayer(p.mediaPlayer)
                }

                IjkMediaPlayer.native_profileEnd()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Schedule auto-hiding of the controls overlay after 7 seconds. */
    private fun scheduleControlsHide() {
        // Posted on overlayHandler, which cancelControlsHide clears in full, so callers cancel and
        // then schedule to keep a single pending hide.
        overlayHandler?.postDelayed({
            hideControls()
        }, 7000L)
    }

    /** Cancel the pending auto-hide of the controls. */
    private fun cancelControlsHide() {
        overlayHandler?.removeCallbacksAndMessages(null)
    }

    /** Show controls panel and start the auto-hide countdown. */
    private fun showControls() {
        // Cancelling first means repeated calls push the hide back to a full 7 seconds instead of
        // stacking several timers.
        cancelControlsHide()
        refreshOverlay()
        scheduleControlsHide()
    }

    /** Show the controls overlay and refresh EPG and the clock. */
    private fun refreshOverlay() {
        // Smart visibility: only ensure visible, never toggle
        findViewById<RelativeLayout?>(R.id.controls)?.show()

        // Focus the matching Play/Pause button
        updatePlayPauseFocus()

        // The false flag here differs from the true that playCurrentChannel passes when a channel
        // starts, so showing the overlay can refresh the EPG without repeating a channel change.
        currentModel?.let { model ->
            viewModel.refreshEpg(model, 4, false)
        }
        findViewById<TextView>(R.id.tvDateTime)?.text = getCurrentTimeFormatted()
    }

    /**
     * Ensures the correct Play/Pause button is focused based on player state.
     * Call this whenever controls become visible.
     */
    private fun updatePlayPauseFocus() {
        // Focusable is set before requestFocus because Android does not give focus to a view that
        // is not focusable.
        val playing = player?.isPlaying == true
        if (playing) {
            findViewById<View>(R.id.exo_pause)?.apply {
                isFocusable = true
                requestFocus()
            }
        } else {
            findViewById<View>(R.id.exo_play)?.apply {
                isFocusable = true
                requestFocus()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {

            // Up and down act exactly like pressing next or prev, so the first press with hidden
            // controls only reveals them.
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP -> {
                findViewById<View>(R.id.exo_next).performClick()
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                findViewById<View>(R.id.exo_prev).performClick()
                return true
            }

            // Center and Enter are consumed on key down as well as key up, which keeps the default
            // click on the focused button from running here.
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                val controls = findViewById<RelativeLayout?>(R.id.controls)
                if (controls?.visibility == View.GONE) {
                    showControls()
                    updatePlayPauseFocus()
                }
                return true
            }

            KeyEvent.KEYCODE_MENU -> {
                showChannelMenu()
                return true
            }

            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // A repeatCount of 0 marks the first event of a key press; later repeats are treated
        // differently below.
        val isFirstEvent = event.repeatCount == 0
        when (keyCode) {
            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                // Toggles playback: a first press while paused starts it, and any other case,
                // including repeats and a null player, pauses it; both paths show the controls and
                // focus the button that reverses the action.
                if (isFirstEvent && player?.isPlaying == false) {
                    showControls()
                    player?.start()
                    showPauseButton()
                    findViewById<View?>(R.id.exo_pause)?.requestFocus()
                } else {
                    showControls()
                    player?.pause()
                    showPlayButton()
                    findViewById<View?>(R.id.exo_play)?.requestFocus()
                }
                return true
            }

            // Stop only pauses a playing stream; it never releases the player, and repeats are
            // consumed without action.
            KeyEvent.KEYCODE_MEDIA_STOP -> {
                return if (isFirstEvent) {
                    if ((player?.isPlaying) == true) {
                        showControls()
                        player?.pause()
                        showPlayButton()
                        findViewById<View?>(R.id.exo_play)?.requestFocus()
                    }
                    true
                } else true


            }

            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                return if (isFirstEvent) {
                    if ((player?.isPlaying) == true) {
                        showControls()
                        player?.pause()
                        showPlayButton()
                        findViewById<View?>(R.id.exo_play)?.requestFocus()

                    }
                    true
                } else true


            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                return if (isFirstEvent) {
                    // Play only starts a paused stream on the first event; a playing stream or a
                    // repeat is consumed without action.
                    if (!player!!.isPlaying) {
                        showControls()
                        player?.start()
                        showPauseButton()
                        findViewById<View?>(R.id.exo_pause)?.requestFocus()
                    }
                    true
                } else true

            }

            KeyEvent.KEYCODE_MENU -> {
                showChannelMenu()
                return true
            }
            // Number keys 0–9: add to channel buffer and update overlay
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                // The digit is the key code minus KEYCODE_0, so pressing 1 then 2 within 3 seconds
                // shows "12".
                channelNumberBuffer.append(keyCode - KeyEvent.KEYCODE_0)

                findViewById<View?>(R.id.ll_channel_zapping)?.show()
                zapHandler.removeCallbacksAndMessages(null)

                findViewById<TextView?>(R.id.tv_channel_zapping)?.text = channelNumberBuffer

                // Every digit replaces the pending timeout, so the overlay hides and the buffer
                // empties 3 seconds after the last digit.
                zapHandler.postDelayed({
                    // Timeout reached, reset layout
                    findViewById<View?>(R.id.ll_channel_zapping)?.hide()
                    channelNumberBuffer.clear()
                }, 3000)

                return true
            }

            // LEFT/Right key: show controls if hidden and restart the auto-hide timer
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                val controls = findViewById<RelativeLayout?>(R.id.controls)
                if (controls?.visibility == View.GONE) {
                    showControls()
                }
                // The hide timer restarts even when the controls were already visible, so
                // navigating between buttons keeps them on screen.
                cancelControlsHide()
                scheduleControlsHide()
                return true
            }

            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                val controls = findViewById<RelativeLayout?>(R.id.controls)
                if (controls?.visibility == View.GONE) {
                    showControls()
                    updatePlayPauseFocus()
                }
                return true
            }

            else -> return super.onKeyUp(keyCode, event)
        }
    }

    companion object {
        private const val INITIAL_POSITION = 0
    }

}
