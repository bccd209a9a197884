/*
 * Plays a movie, playlist item, timeshift URL or series episode full-screen in an IJK-based video
 * view, with a control overlay driven by a TV remote. onCreate reads the intent's "type" extra and
 * builds either streamList (from streamDataBase) or episodeList (from the intent). It passes the
 * starting id to playStream, which resolves currentIndex and calls playCurrentItem; that builds a
 * URL, looks up a saved position and either shows the resume dialog or calls startPlayback. The
 * same streamType and login_type checks pick the active list again in navigation, completion and
 * position saving, so currentIndex must index whichever list is active. Main-thread handlers drive
 * the overlay auto-hide and batched seeks; releasePlayer saves the position and, on a full clean,
 * clears every handler.
 */
package com.velbevel.devplayer.player.myplayer.activities

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import app.ui.BaseActivity3 as BaseActivity
import interfaces.DialogActionListener as ChoiceCallback
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD
import com.velbevel.devplayer.viewmodels.PlayerViewModel
import com.velbevel.goiptv.R
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton
import controllers.FavouriteController
import app.ui2.AutoPlayDialog
import listeners.BaseFragment
import dialogs.ResumeDialog as SortDialog
import app.prefs.AppSettings
import app.prefs.StreamDatabase
import services.MediaPlayerHolder
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import app.utils.AppFlags
import app.utils.buildSeriesUrl
import app.utils.buildStreamUrl
import app.utils.getCurrentTimeFormatted
import app.utils.integerToLong
import app.player.ui.PlayerMediaController

/**
 * Serves as the click listener for every control button and as the AutoPlayDialog listener, so
 * onAutoPlayFinish and onAutoPlayCancel arrive here.
 */
class MyMoviePlayerActivity : BaseActivity(),
    View.OnClickListener,
    BaseFragment, AutoPlayDialog.AutoPlayListener {

    /**
     * Player view used by every playback path; it is looked up by id in onCreate and null-checked
     * at each use.
     */
    var videoView: IJKPlayerVOD? = null
    /**
     * Holds the single pending delayed seek posted by showSeekOverlay; removing its tasks on each
     * press is what merges repeated presses into one seek.
     */
    var seekHandler: Handler? = null
    /**
     * Milliseconds of seek requested but not yet applied; reset to 0 once the delayed seek runs.
     * For example, three right releases with the overlay hidden give 600000 and show "+600s".
     */
    var seekOffset: Int = 0
    /**
     * Active list for non-series types, and for series when login_type is the m3u value;
     * currentIndex indexes this list in those cases.
     */
    var streamList: ArrayList<StreamDataModel>? = null
    var currentStream: StreamDataModel? = null
    /**
     * Episodes passed in the intent for series under any other login type; currentIndex indexes
     * this list then.
     */
    var episodeList: List<EpisodeSeasonModel>? = null
    var currentEpisode: EpisodeSeasonModel? = null
    /**
     * Position in the active list; starts at NO_VALUE and wraps at both ends during prev/next
     * navigation.
     */
    var currentIndex = NO_VALUE
    var displayText: TextView? = null
    var controlsLayout: RelativeLayout? = null
    /**
     * Memo of views found by id, filled lazily by getCachedView.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Queried in onCreate to build streamList for the current category and type.
     */
    lateinit var streamDataBase: StreamDatabase
    /**
     * Each handler below is bound to the main looper in onCreate. releasePlayer(true) clears all
     * of them, while prev/next clears only navigationHandler.
     */
    var navigationHandler: Handler? = null
    var controlsHideHandler: Handler? = null
    var timeUpdateHandler: Handler? = null
    var decoderHandler: Handler? = null
    var retryHandler: Handler? = null
    var overlayHandler: Handler? = null
    var vlcSeekBar: SeekBar? = null
    /**
     * Copied onto the video view before each startPlayback and on every resume.
     */
    var playWhenReady = true
    /**
     * Holds the intent "type" value, which onCreate may rewrite: to "series" for episode lists, or
     * to "movie" for recent-watch types in the non-series branch. Every later branch tests the
     * rewritten value.
     */
    var streamType: String = "movie"
    /**
     * True before anything plays and after onComplete; while it is true, releasePlayer and
     * savePosition store no position. playCurrentItem sets it to false.
     */
    var isPlaybackEnded = true
    /**
     * False between onPause and onPostResume, so onComplete does not begin a dialog fragment
     * transaction while the activity is paused.
     */
    var canShowDialog = true

    /**
     * Supplies saved watch positions and stores new ones; scoped to this activity.
     */
    val viewModel: PlayerViewModel by viewModels()

    /**
     * Returns the cached view for id, otherwise looks it up and caches it. A view that is not
     * found returns null and is not cached, so it is searched for again on the next call.
     */
    fun getCachedView(id: Int): View? {
        return viewCache[id]
            ?: findViewById<View?>(id)?.also { view ->
                viewCache[id] = view
            }
    }

    /**
     * Order matters here: the no-title feature is requested before super.onCreate and
     * setContentView, and the view fields and media controller are wired before any playback
     * starts. Each branch below ends in at most one playStream or startPlayback call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stream_player_ijk_activity)
        // Cleared so that onComplete may offer the auto-play dialog; onBackPressed,
        // onAutoPlayFinish and onDestroy set it back to true.
        AppFlags.isBufferingDone = false
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
        navigationHandler = Handler(Looper.getMainLooper())
        controlsHideHandler = Handler(Looper.getMainLooper())
        timeUpdateHandler = Handler(Looper.getMainLooper())
        decoderHandler = Handler(Looper.getMainLooper())
        retryHandler = Handler(Looper.getMainLooper())
        seekHandler = Handler(Looper.getMainLooper())
        overlayHandler = Handler(Looper.getMainLooper())
        videoView = findViewById(R.id.video_view)
        vlcSeekBar = findViewById(R.id.vlcSeekbar)
        displayText = findViewById(R.id.txtDisplay)
        controlsLayout = findViewById(R.id.controls)
        val mediaController = PlayerMediaController(this, false)
        videoView?.setMediaController(mediaController)

        // Passes the seek bar, display text and this activity to the player view before any stream
        // is opened.
        videoView?.initPlayer(this, videoView, vlcSeekBar, displayText, this)

         // A failure to load or link the native ijkplayer libraries is only logged, and setup
         // continues.
         try {
            // init player
             IjkMediaPlayer.loadLibrariesOnce(null)
             // Paired with native_profileEnd in releasePlayer.
             IjkMediaPlayer.native_profileBegin("libijkplayer.so")
        } catch (e: UnsatisfiedLinkError) {
             e.printStackTrace()
        }catch (e: Exception) {
            e.printStackTrace()
        }


        (getCachedView(R.id.exo_next) as? AppCompatImageView)?.setOnClickListener(this)
        (getCachedView(R.id.exo_prev) as? AppCompatImageView)?.setOnClickListener(this)
        (getCachedView(R.id.exo_play) as? AppCompatImageView)?.setOnClickListener(this)
        (getCachedView(R.id.exo_pause) as? AppCompatImageView)?.setOnClickListener(this)
        (getCachedView(R.id.btn_aspect_ratio) as? AppCompatImageView)?.setOnClickListener(this)
        (getCachedView(R.id.btn_list) as? AppCompatImageView)?.setOnClickListener(this)
        (getCachedView(R.id.exo_subtitle) as? AppCompatImageView)?.setOnClickListener(this)
        (getCachedView(R.id.exo_info) as? AppCompatImageView)?.setOnClickListener(this)
        (getCachedView(R.id.vlc_exo_audio) as? AppCompatImageView)?.setOnClickListener(this)
        (getCachedView(R.id.exo_ffwd) as? AppCompatImageView)?.setOnClickListener(this)
        (getCachedView(R.id.exo_rew) as? AppCompatImageView)?.setOnClickListener(this)
        (getCachedView(R.id.exo_decoder_hw) as? TextView)?.setOnClickListener(this)
        (getCachedView(R.id.exo_decoder_sw) as? TextView)?.setOnClickListener(this)
        (getCachedView(R.id.btn_settings) as? AppCompatImageView)?.setOnClickListener(this)

        (getCachedView(R.id.ll_seekbar_time) as? LinearLayout)?.visibility = View.VISIBLE
        (getCachedView(R.id.btn_channel_menu) as? AppCompatImageView)?.visibility = View.GONE
        (getCachedView(R.id.ll_liveProgress) as? LinearLayout)?.visibility = View.GONE
        // The decoder preference defaults to true when preferences or the key are missing. The
        // visible label shows the current decoder, and tapping it switches to the other one.
        val hw: Boolean = AppSettings.preferences?.getBoolean(
            "decoder",
            true
        ) ?: true
        if (hw) {
            (getCachedView(R.id.exo_decoder_hw) as TextView).setVisibility(View.VISIBLE)
            (getCachedView(R.id.exo_decoder_sw) as TextView).setVisibility(View.GONE)
        } else {
            (getCachedView(R.id.exo_decoder_hw) as TextView).setVisibility(View.GONE)
            (getCachedView(R.id.exo_decoder_sw) as TextView).setVisibility(View.VISIBLE)
        }
        (getCachedView(R.id.tvDateTime) as? TextView)?.text = getCurrentTimeFormatted()
        // A missing type extra falls back to "movie".
        streamType = getIntent()?.getStringExtra("type") ?: "movie"

        // Timeshift plays a raw URL from the intent at position 0 with no list, so prev/next are
        // hidden and only the seek buttons remain. An empty URL starts nothing, and the return
        // skips all list setup.
        if (streamType == "timeshift") {
            val timeShiftService: String? = getIntent()?.getStringExtra("url")
            val title: String? = getIntent().getStringExtra("title")
            setTitleText(title ?: "")
            (getCachedView(R.id.exo_next) as? AppCompatImageView)?.visibility = View.GONE
            (getCachedView(R.id.exo_prev) as? AppCompatImageView)?.visibility = View.GONE
            (getCachedView(R.id.exo_rew) as? AppCompatImageView)?.visibility = View.VISIBLE
            (getCachedView(R.id.exo_ffwd) as? AppCompatImageView)?.visibility = View.VISIBLE
            if (!timeShiftService.isNullOrEmpty()) {
                startPlayback(timeShiftService, 0L)
            }
            return
        }

        // Series handling splits on login type. The m3u value plays a StreamDataModel from
        // streamList; any other value plays an EpisodeSeasonModel from the intent's episode_list.
        if (streamType == "recent_watch_series" || streamType == "series") {
            // isXtreamApi is true only when login_type equals "xtream code m3u"; a missing
            // preference yields the default value, which makes it false. The same check recurs in
            // playStream, playCurrentItem, findStreamIndex, onClick, savePosition and onComplete.
            val isXtreamApi =
                (AppSettings.preferences?.getString(
                    "login_type",
                    "xtream code api"
                ) ?: "xtream code api") == "xtream code m3u"
            if (isXtreamApi) {
                currentStream = getIntent().getParcelableExtra("model")
                // A missing model closes the player. Controls are hidden first, so onBackPressed
                // takes its releasing branch and finishes instead of only hiding the overlay.
                if (currentStream == null) {
                    hideControls()
                    onBackPressed()
                } else {
                    streamList = ArrayList()
                    // Loads the category's streams so prev/next can move through them.
                    streamList = streamDataBase.getStreams(currentStream!!.categoryId, streamType, currentStream?.streamType)

                    // With no category results, the list holds just the current item, so
                    // navigation wraps onto that same item.
                    if (streamList.isNullOrEmpty()) {
                        streamList = ArrayList<StreamDataModel>().apply {
                            add(currentStream!!)
                        }
                    }
                    currentStream?.let { streamModel ->
                        PlayerSelectedSinglton.getInstance().setPlayerType(streamModel.streamType)
                        // A non-playable item starts no playback.
                        if (streamModel.isPlayable()){

                            playStream(streamModel.streamId)
                        }

                    }
                }
            } else {
                // Forced to "series" so that later checks take the episodeList path even when the
                // activity was launched as recent_watch_series.
                streamType = "series"
                currentEpisode = getIntent().getParcelableExtra<EpisodeSeasonModel?>("episode_model")
                currentStream = getIntent().getParcelableExtra<StreamDataModel?>("model")
                episodeList =
                    getIntent().getParcelableArrayListExtra<EpisodeSeasonModel>("episode_list")
                // Either an empty episode list or a missing episode closes the screen through
                // hideControls and onBackPressed.
                if (episodeList.isNullOrEmpty()) {
                    hideControls()
                    onBackPressed()
                }
                if (currentEpisode == null) {
                    hideControls()
                    onBackPressed()
                } else {
                    currentEpisode?.let {
                        // The id is passed as a string because findStreamIndex compares it with
                        // each episode's id.toString().
                        playStream(it.id.toString())
                    }
                }
            }
        } else {
            // Non-series path (movie, playlist, recent-watch movie and other types): a missing
            // model closes and finishes at once.
            currentStream = getIntent().getParcelableExtra("model")
            if (currentStream == null) {
                hideControls()
                onBackPressed()
                finish()
                return
            }
            streamList = ArrayList()
            // A category_id extra of "-3" is used as given. Any other value is replaced by the
            // model's category, using playlistCategoryId (default "-1") for playlists.
            var categoryId: String? =
                getIntent()?.getStringExtra("category_id")
            if (categoryId != "-3"){
                categoryId =
                    if (streamType == "playlist") currentStream?.playlistCategoryId ?: "-1" else currentStream?.categoryId
            }

            // Recent-watch types are queried and played as "movie".
            if (streamType == "recent_watch_series" || streamType == "recent_watch_movie"){
                streamType = "movie"
            }

            // Queries with the rewritten streamType and the model's own streamType.
            streamList =
                streamDataBase.getStreams(categoryId, streamType, (if (currentStream != null) currentStream!!.streamType else null))

            // Same single-item fallback as in the series branch.
            if (streamList.isNullOrEmpty()) {

                streamList = ArrayList<StreamDataModel>().apply {
                    add(currentStream!!)
                }

            }
            currentStream?.let {
                if (it.isPlayable()){
                    playStream(it.streamId)
                }
            }
            return
        }
    }

    /**
     * Resolves streamId to currentIndex in whichever list the type and login type make active,
     * then plays that item. An empty active list closes the screen instead. An id that is not
     * found maps to index 0, so the first item plays.
     */
    fun playStream(streamId: String?) {
        if (streamType == "series") {
            val isXtreamApi =
                (AppSettings.preferences?.getString(
                    "login_type",
                    "xtream code api"
                ) ?: "xtream code api") == "xtream code m3u"
            if (isXtreamApi) {
                if (streamList.isNullOrEmpty()) {
                    hideControls()
                    onBackPressed()
                } else {
                    currentIndex = findStreamIndex(streamId)
                    playCurrentItem()
                }
            } else {
                if (episodeList.isNullOrEmpty()) {
                    hideControls()
                    onBackPressed()
                } else {
                    currentIndex = findStreamIndex(streamId)
                    playCurrentItem()
                }
            }
        } else {
            if (streamList.isNullOrEmpty()) {
                hideControls()
                onBackPressed()
            } else {
                currentIndex = findStreamIndex(streamId)
                playCurrentItem()
            }
        }
    }

    /**
     * Plays the item at currentIndex from the active list. If a watch time is already stored for
     * it, the resumeEnable preference (default false) decides between asking through
     * showResumeDialog and resuming at once; otherwise playback starts at 0. Any exception, such
     * as an index outside the list, is logged and nothing plays.
     */
    fun playCurrentItem() {
        try {
            // Cleared before the lookup so that a later releasePlayer saves this item's position.
            isPlaybackEnded = false
            if (streamType == "series") {
                val isXtreamApi =
                    (AppSettings.preferences?.getString(
                        "login_type",
                        "xtream code api"
                    ) ?: "xtream code api") == "xtream code m3u"
                if (isXtreamApi) {
                    if (streamList.isNullOrEmpty()) return
                    currentStream = streamList!![currentIndex]
                    setTitleText(currentStream?.name)
                    // In this branch the streamId itself is used as the URL, without
                    // buildStreamUrl.
                    var url = currentStream?.streamId ?: ""
                    // Only when viewModel.matches accepts the id and type is the saved movie watch
                    // time fetched.
                    if (viewModel.matches(currentStream?.streamId, currentStream?.streamType)) {
                        val seekTime = viewModel.getMovieWatchTime(currentStream?.streamId)
                        // A non-playable item starts nothing, even when a saved time exists.
                        if (currentStream?.isPlayable() == true){
                            if (AppSettings.preferences?.getBoolean(
                                    "resumeEnable",
                                    false
                                ) ?: false
                            ) {
                                showResumeDialog(currentStream?.name, seekTime, url)

                            } else {

                                startPlayback(url, seekTime)
                            }
                        }

                    } else {
                        if (currentStream?.isPlayable() == true){
                            startPlayback(url, 0L)
                        }

                    }
                } else {
                    if (episodeList.isNullOrEmpty()) return
                    currentEpisode = episodeList!![currentIndex]
                    setTitleText(currentEpisode?.title)
                    // buildSeriesUrl turns the episode into its playback URL.
                    val url = buildSeriesUrl(currentEpisode)
                    // Episode resume data comes from the recent-watch DAO rather than matches, and
                    // this path has no isPlayable check.
                    if (viewModel.repository.recentWatchDao.isEpisodeSaved(currentEpisode?.id)) {
                        val seekTime = viewModel.getSeriesWatchTime(currentEpisode?.id)
                        if (AppSettings.preferences?.getBoolean(
                                "resumeEnable",
                                false
                            ) ?: false
                        ) {
                            showResumeDialog(
                                currentEpisode?.title,
                                seekTime,
                                url
                            )
                        } else {
                            startPlayback(url, seekTime)
                        }
                    } else {
                        startPlayback(url, 0L)
                    }
                }
            }else{
                if (streamList.isNullOrEmpty()) return
                currentStream = streamList!![currentIndex]
                setTitleText(currentStream?.name)
                // Non-series items get their URL from buildStreamUrl.
                val url = buildStreamUrl(currentStream)
                if (viewModel.matches(currentStream?.streamId, currentStream?.streamType)) {
                    val seekTime = viewModel.getMovieWatchTime(currentStream?.streamId)
                    if (currentStream?.isPlayable() == true){
                        if (AppSettings.preferences?.getBoolean(
                                "resumeEnable",
                                false
                            ) ?: false
                        ) {
                            showResumeDialog(currentStream?.name, seekTime, url)
                        } else {
                            startPlayback(url, seekTime)
                        }
                    }
                } else {
                    // An item without saved data starts at 0, whatever isPlayable returns.
                    startPlayback(url, 0L)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Searches the active list linearly and returns the first match, or 0 when nothing matches. It
     * dereferences the active list with !!, so callers check that the list is non-empty first, as
     * playStream does.
     */
    fun findStreamIndex(streamId: String?): Int {
        if (streamType == "series") {
            val isXtreamApi =
                (AppSettings.preferences?.getString(
                    "login_type",
                    "xtream code api"
                ) ?: "xtream code api") == "xtream code m3u"
            if (isXtreamApi) {
                for (i in streamList!!.indices) if (streamList!![i].streamId == streamId) return i
            } else {
                for (i in episodeList!!.indices) if (episodeList!![i].id.toString() == streamId) return i
            }
        } else {
            for (i in streamList!!.indices) if (streamList!![i].streamId == streamId) return i
        }
        return 0
    }

    /**
     * A null or empty title leaves the previous title on screen.
     */
    fun setTitleText(title: String?) {

        if (!title.isNullOrEmpty()) {
            (getCachedView(R.id.exo_title) as? TextView)?.text = title
        }
    }

    /**
     * Opens url on the player view for a start at seekTime milliseconds. Pending progress updates
     * are cancelled, current playback is stopped, and the view reopens the new URI with its retry
     * counter reset before start. seekWhenPrepared is cleared, so the resume position reaches the
     * view only through setProgress and setCurrentPositionSeekbar.
     */
    fun startPlayback(url: String?, seekTime: Long) {
        if (videoView != null) {

            // setProgress receives true only for a positive resume time.
            videoView?.setProgress(seekTime > 0)
            videoView?.setCurrentPositionSeekbar(seekTime.toInt())


            // Cancels progress updates still queued for the previous media.
            videoView?.progressHandler?.removeCallbacksAndMessages(null)
            val videoUri = Uri.parse(url)

            videoView?.uri = videoUri
            videoView?.seekWhenPrepared = 0
            videoView?.playWhenReady = playWhenReady
            // Every URL, including timeshift and episode URLs, is opened with media type "movie".
            videoView?.mediaType = "movie"
            // The old stream is stopped before openVideo, so the new URI replaces it.
            videoView?.stopPlayback()
            videoView?.openVideo()
            videoView?.requestLayout()
            videoView?.invalidate()
            videoView?.retryCount = 0
            videoView?.start()
        }
    }

    /**
     * Nothing plays until the user chooses. Option 1 starts from the beginning, 2 resumes at
     * seekTime, 3 leaves through onBackPressed, and any other value does nothing.
     */
    fun showResumeDialog(item: String?, seekTime: Long, url: String?) {
        SortDialog.show(this, item, object : ChoiceCallback {
            override fun onAction(selectedPosition: Int) {
                when (selectedPosition) {
                    1 -> startPlayback(url, 0L)
                    2 -> startPlayback(url, seekTime)
                    3 -> onBackPressed()
                }
            }
        })
    }


    /**
     * Routes every registered control. The navigation, aspect, settings and seek buttons restart
     * the 7 s auto-hide timer, while play and pause go through showControls.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.exo_prev -> {
                cancelHideControls()
                scheduleHideControls()

                (getCachedView(R.id.exo_prev) as? AppCompatImageView)?.requestFocus()
                // Saves the current item's position and releases its player without clearing the
                // handlers, so the hide just scheduled still fires.
                releasePlayer(doClean = false)
                navigationHandler?.removeCallbacksAndMessages(null)

                if (streamType == "series") {
                    val isXtreamApi =
                        (AppSettings.preferences?.getString(
                            "login_type",
                            "xtream code api"
                        ) ?: "xtream code api") == "xtream code m3u"
                    if (isXtreamApi) {
                        // Wraps to the last item from index 0. With 5 items, 0 becomes 4 and 3
                        // becomes 2.
                        currentIndex = if (currentIndex == 0) streamList!!.size - 1 else currentIndex - 1
                    } else {
                        currentIndex = if (currentIndex == 0) episodeList!!.size - 1 else currentIndex - 1
                    }
                } else {
                    currentIndex = if (currentIndex == 0) streamList!!.size - 1 else currentIndex - 1
                }
                playCurrentItem()
            }

            R.id.exo_play -> {
                // showControls makes the overlay visible before the pause button takes focus.
                showControls()
                videoView?.start()
                showPauseButton()
                (getCachedView(R.id.exo_pause) as? AppCompatImageView)?.requestFocus()
            }

            R.id.exo_pause -> {
                showControls()
                videoView?.pause()
                showPlayButton()
                (getCachedView(R.id.exo_play) as? AppCompatImageView)?.requestFocus()
            }

            R.id.exo_next -> {
                cancelHideControls()
                scheduleHideControls()

                (getCachedView(R.id.exo_next) as? AppCompatImageView)?.requestFocus()
                releasePlayer(doClean = false)
                navigationHandler?.removeCallbacksAndMessages(null)

                if (streamType == "series") {
                    val isXtreamApi =
                        (AppSettings.preferences?.getString(
                            "login_type",
                            "xtream code api"
                        ) ?: "xtream code api") == "xtream code m3u"
                    // Wraps past the end to 0: with 5 items, 4 becomes 0. An empty list leaves
                    // currentIndex unchanged, and playCurrentItem then returns early.
                    if (isXtreamApi) {
                        if (!streamList.isNullOrEmpty()) {
                            if (currentIndex == streamList!!.size - 1) currentIndex = 0 else currentIndex++
                        }
                    } else {
                        if (!episodeList.isNullOrEmpty()) {
                            if (currentIndex == episodeList!!.size - 1) currentIndex = 0 else currentIndex++
                        }
                    }
                } else {
                    if (!streamList.isNullOrEmpty()) {
                        if (currentIndex == streamList!!.size - 1) currentIndex = 0 else currentIndex++
                    }
                }
                playCurrentItem()
            }

            R.id.btn_aspect_ratio -> {


                cancelHideControls()
                scheduleHideControls()
                videoView?.toggleAspectRatio()
            }




            R.id.btn_settings -> {
                cancelHideControls()
                scheduleHideControls()
                // The settings sheet works on the live player view.
                videoView?.let { view ->
                FavouriteController.showSettings(this@MyMoviePlayerActivity,view)
                }
            }

            // Switches from hardware to software decoding. The software label takes focus, the
            // position is stored under seekTime, decoder is set to false, and the current URI is
            // reopened and started.
            R.id.exo_decoder_hw -> {
                (getCachedView(R.id.exo_decoder_sw) as? TextView)?.visibility = View.VISIBLE
                (getCachedView(R.id.exo_decoder_hw) as? TextView)?.visibility = View.GONE

                if (videoView != null) {
                    (getCachedView(R.id.exo_decoder_sw) as? TextView)?.requestFocus()

                    saveSeekTime()
                    AppSettings.editor?.putBoolean("decoder", false)
                    AppSettings.editor?.apply()
                    videoView?.openVideo()
                    videoView?.start()
                }
            }

            // Mirror of the case above, switching back to hardware decoding by setting decoder to
            // true.
            R.id.exo_decoder_sw -> {
                (getCachedView(R.id.exo_decoder_hw) as? TextView)?.visibility = View.VISIBLE
                (getCachedView(R.id.exo_decoder_sw) as? TextView)?.visibility = View.GONE

                if (videoView != null) {
                    (getCachedView(R.id.exo_decoder_hw) as? TextView)?.requestFocus()
                    saveSeekTime()
                    AppSettings.editor?.putBoolean("decoder", true)
                    AppSettings.editor?.apply()
                    videoView?.openVideo()
                    videoView?.start()
                }
            }

            R.id.exo_info -> videoView?.showMediaInfo()

            // Each tap adds 10 s to the pending seek; the rewind tap below subtracts 10 s.
            R.id.exo_ffwd -> {
                cancelHideControls()
                scheduleHideControls()
                showSeekOverlay(backward = false, big = false)
            }

            R.id.exo_rew -> {
                cancelHideControls()
                scheduleHideControls()
                showSeekOverlay(backward = true, big = false)
            }

            else -> {}
        }
    }

    /**
     * Only one of play and pause is visible at a time; pause shows while playing.
     */
    fun showPauseButton() {
        (getCachedView(R.id.exo_play) as? AppCompatImageView)?.visibility = View.GONE
        (getCachedView(R.id.exo_pause) as? AppCompatImageView)?.visibility = View.VISIBLE
    }

    fun showPlayButton() {
        (getCachedView(R.id.exo_pause) as? AppCompatImageView)?.visibility = View.GONE
        (getCachedView(R.id.exo_play) as? AppCompatImageView)?.visibility = View.VISIBLE
    }

    /**
     * Saves the position unless playback has ended. It then either stops and releases the player
     * or, when background play is enabled, hands the live media player to MediaPlayerHolder.
     * doClean also drops every pending handler task: it is true from back-press and onDestroy, and
     * false when switching items so the hide timer survives. Errors are logged.
     */
    fun releasePlayer(doClean: Boolean) {
        if (doClean) {
            navigationHandler?.removeCallbacksAndMessages(null)
            controlsHideHandler?.removeCallbacksAndMessages(null)
            timeUpdateHandler?.removeCallbacksAndMessages(null)
            decoderHandler?.removeCallbacksAndMessages(null)
            retryHandler?.removeCallbacksAndMessages(null)
            seekHandler?.removeCallbacksAndMessages(null)
            overlayHandler?.removeCallbacksAndMessages(null)
        }
        try {
            videoView?.let {
                // integerToLong converts the view's position; savePosition also ignores positions
                // of 100 ms or less.
                if (!isPlaybackEnded) savePosition(integerToLong(it.currentPosition))
                if (!it.backgroundPlayEnabled) {
                    it.stopPlayback()
                    it.release(true)
                    MediaPlayerHolder.setMediaPlayer(null)
                } else {
                    MediaPlayerHolder.setMediaPlayer(it.mediaPlayer)
                }
                // Ends the profiling session begun in onCreate.
                IjkMediaPlayer.native_profileEnd()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Stores the current position under the seekTime preference; called before a decoder switch
     * reopens the stream.
     */
    fun saveSeekTime() {
        videoView?.let {
            val seekTime = integerToLong(it.currentPosition)
            AppSettings.editor?.putLong("seekTime", seekTime)
            AppSettings.editor?.apply()
        }
    }

    override fun onBackPressed() {
        // The first back press only hides visible controls. A second one ends the session,
        // releases the player and finishes the activity.
        if (controlsLayout?.visibility == View.VISIBLE) {
            hideControls()
        }else{

            // Marks the player closed in PlayerState and sets isBufferingDone, which stops
            // onComplete from showing the auto-play dialog.
            utils.PlayerState.isPlayerClosed = true
            AppFlags.isBufferingDone = true
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
            releasePlayer(true)
            finish()
        }

    }

    /**
     * Back is consumed here and sent to onBackPressed. Center/Enter reveals hidden controls and
     * focuses pause or play according to the current playing state.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var handled = false


        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (controlsLayout?.visibility == View.GONE) {
                showControls()

                if (videoView != null && videoView!!.isPlaying()) {
                    (getCachedView(R.id.exo_pause) as? AppCompatImageView)?.requestFocus()
                } else {
                    (getCachedView(R.id.exo_play) as? AppCompatImageView)?.requestFocus()
                }
            }
            return true
        }

        when (keyCode) {
            // Up/down and channel keys toggle the overlay's visibility.
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                if (controlsLayout?.visibility == View.GONE) {
                    showControls()
                } else {
                    hideControls()
                }
                handled = true
            }

            // Rewind and fast-forward step 10 s on key down only; key up just consumes the key.
            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                (getCachedView(R.id.exo_rew) as? AppCompatImageView)?.performClick()
                handled = true

            }

            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> {
                (getCachedView(R.id.exo_ffwd) as? AppCompatImageView)?.performClick()
                handled = true

            }
            else -> return super.onKeyDown(keyCode, event)
        }
        return handled
    }

    /**
     * Left and right act on release. With the overlay hidden, each release adds a 200 s step to
     * the pending seek; with the overlay shown, they only restart the hide timer.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val isFirstPress = event.repeatCount == 0
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {

                if (controlsLayout?.visibility == View.GONE) {
                    showSeekOverlay(backward = true, big = true)
                } else {
                    cancelHideControls()
                    scheduleHideControls()
                }
                return true

            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {

                if (controlsLayout?.visibility == View.GONE) {
                    showSeekOverlay(backward = false, big = true)
                } else {
                    cancelHideControls()
                    scheduleHideControls()
                }
                return true
            }

            // On a first press this toggles play and pause; on a repeated event it always pauses.
            // In each case the matching button takes focus and the overlay is shown.
            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                if (isFirstPress) {
                    if (!videoView!!.isPlaying()) {

                        videoView?.start()
                        showPauseButton()
                        (getCachedView(R.id.exo_pause) as? AppCompatImageView)?.requestFocus()
                        showControls()
                    } else {
                        videoView?.pause()
                        showPlayButton()
                        (getCachedView(R.id.exo_play) as? AppCompatImageView)?.requestFocus()
                        showControls()
                    }
                } else {
                    videoView?.pause()
                    showPlayButton()
                    (getCachedView(R.id.exo_play) as? AppCompatImageView)?.requestFocus()
                    showControls()
                }
                return true
            }

            // Starts playback only when paused; while already playing it does nothing but consume
            // the key.
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                if (isFirstPress) {
                    if (!videoView!!.isPlaying()) {
                        videoView?.start()
                        showPauseButton()
                        showControls()
                        (getCachedView(R.id.exo_pause) as? AppCompatImageView)?.requestFocus()
                    }
                }
                return true
            }

            // Stop is handled like pause, and nothing is released.
            KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP -> {
                if (isFirstPress) {
                    if (videoView != null && videoView!!.isPlaying()) {
                        videoView?.pause()
                        showPlayButton()
                        showControls()
                        (getCachedView(R.id.exo_play) as? AppCompatImageView)?.requestFocus()
                    }
                }
                return true
            }

            // Consumed so that releasing a seek key adds nothing to the step taken on key down.
            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD,
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> return true

            else -> return super.onKeyUp(keyCode, event)
        }
    }

    /**
     * Adds one step to seekOffset and shows the running total. Big steps are 200 s (D-pad with the
     * overlay hidden) and small steps 10 s (buttons and media keys). For example, two right
     * releases and one rewind tap give 200000 + 200000 − 10000 = 390000, shown as "+390s". Nothing
     * happens without a player view.
     */
    fun showSeekOverlay(backward: Boolean, big: Boolean) {
        videoView?.let {
            seekHandler?.removeCallbacksAndMessages(null)
            seekOffset += when {
                backward && big -> -200_000
                backward && !big -> -10_000
                !backward && big -> 200_000
                else -> 10_000
            }

            // Only positive totals get a plus sign, so a fast-forward tap followed by a rewind tap
            // gives 0 and shows "0s".
            val text =
                if (seekOffset > 0) "+${seekOffset / 1000}s"
                else "${seekOffset / 1000}s"

            (getCachedView(R.id.tv_seek_overlay) as? TextView)?.text = text

            (getCachedView(R.id.ll_seek_overlay) as? LinearLayout)?.visibility  = View.VISIBLE

            // The seek runs 1 s after the last press. Earlier pending seeks were removed above, so
            // a burst of presses ends in a single seek by the accumulated offset, and the next burst
            // starts from zero.
            seekHandler?.postDelayed({
                // The offset is applied to the position at the moment the delayed seek runs, not
                // at the first press.
                it.seekTo(it.currentPosition + seekOffset)
                seekOffset = 0
                (getCachedView(R.id.ll_seek_overlay) as? LinearLayout)?.visibility = View.GONE
            }, 1000)
        }
    }

    /**
     * Stores pos for the current item, ignoring it after completion or when pos is at most 100. A
     * stream typed "movie", or any stream under the m3u login type, is saved as a movie.
     * Everything else, including a null currentStream, goes to releasePlayerForSeries with the
     * current episode.
     */
    fun savePosition(pos: Long) {
        if (isPlaybackEnded || pos <= 100) return
        if (currentStream != null) {
            if (currentStream?.streamType == "movie") {
                viewModel.releasePlayerForMovies(currentStream, pos)
                return
            }
            val isXtreamApi =
                (AppSettings.preferences?.getString(
                    "login_type",
                    "xtream code api"
                ) ?: "xtream code api") == "xtream code m3u"
            if (isXtreamApi) {
                viewModel.releasePlayerForMovies(
                    currentStream,
                    pos
                )
                return
            }
        }
        viewModel.releasePlayerForSeries(
            currentStream,
            currentEpisode,
            pos
        )
    }

    /**
     * The finish call makes sure the activity ends even when controls were visible and
     * onBackPressed only hid them.
     */
    override fun onAutoPlayFinish() {
        AppFlags.isBufferingDone = true
        onBackPressed()
        finish()
    }

    /**
     * Runs when playback ends. It marks playback ended so no position is saved, reloads player
     * data and, unless auto-play is off, offers the next item's title in an AutoPlayDialog.
     */
    override fun onComplete() {
        isPlaybackEnded = true

        viewModel.loadPlayerData(currentStream, currentEpisode, streamType)

        // auto_play defaults to true, and only an explicit false returns here; a null preferences
        // object also continues.
        if (!(AppSettings.preferences?.getBoolean("auto_play", true) != false)) return

        // Returns only when the activity is both destroyed and finishing.
        if (isDestroyed && isFinishing) return
            // A true isBufferingDone, set when leaving or destroying, suppresses the dialog.
            if (!AppFlags.isBufferingDone) {

                var item = ""

                if (streamType == "series") {

                    val isXtreamApi =
                        (AppSettings.preferences?.getString(
                            "login_type",
                            "xtream code api"
                        ) ?: "xtream code api") == "xtream code m3u"

                    if (isXtreamApi) {
                        if (!streamList.isNullOrEmpty()) {
                            // The next title wraps as exo_next does: at the last index the first
                            // item's title is used, so index 4 of 5 gives item 0. A null name
                            // gives an empty title.
                            item =
                                if (currentIndex == streamList!!.size - 1) streamList!![0].name ?: "" else streamList!![currentIndex + 1].name ?: ""
                        }
                    } else {
                        if (!episodeList.isNullOrEmpty()) {
                            item =
                                if (currentIndex == episodeList!!.size - 1) episodeList!![0].title ?: "" else episodeList!![currentIndex + 1].title ?: ""
                        }
                    }

                } else {
                    if (!streamList.isNullOrEmpty()){
                        item =
                            if (currentIndex == streamList!!.size - 1) streamList!![0].name ?: "" else streamList!![currentIndex + 1].name ?: ""
                    }

                }

                try {
                    // Skipped while paused; the transaction goes on the back stack and the dialog
                    // is shown under tag "dialog".
                    if (canShowDialog) {
                        val ft = supportFragmentManager.beginTransaction()
                        ft.addToBackStack(null)


                        // The upcoming title is passed in the "title" argument.
                        val fragment = AutoPlayDialog()
                        val bundle = Bundle()
                        bundle.putString("title", item)
                        fragment.arguments = bundle
                        fragment.show(ft, "dialog")
                    }
                } catch (e: Exception){
                    e.printStackTrace()
                }

            }
    }


    fun hideControls() {
        controlsLayout?.visibility = View.GONE
    }

    /**
     * Cancelling first leaves only one hide pending after the 7 s timer restarts.
     */
    fun showControls() {
        cancelHideControls()
        updateControls()
        scheduleHideControls()
    }

    /**
     * Makes the overlay visible, focuses pause when it is showing and play otherwise, and
     * refreshes the clock text.
     */
    fun updateControls() {
        controlsLayout?.visibility = View.VISIBLE
        val pauseBtn = (getCachedView(R.id.exo_pause) as? AppCompatImageView)
        val playBtn = (getCachedView(R.id.exo_play) as? AppCompatImageView)

        if (pauseBtn != null && pauseBtn.visibility == View.VISIBLE) {
            pauseBtn.isFocusable = true
            pauseBtn.requestFocus()
        } else {
            playBtn?.isFocusable = true
            playBtn?.requestFocus()
        }
        (getCachedView(R.id.tvDateTime) as? TextView)?.text = getCurrentTimeFormatted()
    }

    /**
     * Hides the overlay after 7000 ms. Callers cancel first, since each call queues another hide.
     */
    fun scheduleHideControls() {
        controlsHideHandler?.postDelayed({ hideControls() }, 7000L)
    }

    fun cancelHideControls() {
        controlsHideHandler?.removeCallbacksAndMessages(null)
    }


    /**
     * Sets isBufferingDone so a late onComplete shows no dialog, then fully releases the player
     * and its handlers before the superclass teardown.
     */
    override fun onDestroy() {
        AppFlags.isBufferingDone = true
        releasePlayer(doClean = true)
        super.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        canShowDialog = false
    }

    override fun onPostResume() {
        super.onPostResume()
        // Dialogs are allowed again only once resume has completed.
        canShowDialog = true
    }


    /**
     * Clears isBufferingDone so a completion can offer auto-play again. It then shows the overlay,
     * resumes the view, reapplies playWhenReady and restarts the hide timer; if the view is not
     * playing, the play button is shown.
     */
    override fun onResume() {
        super.onResume()
        AppFlags.isBufferingDone = false
        updateControls()
        videoView?.resume()

        videoView?.let {
            if (it.statusText != null) {
                it.statusText?.visibility = View.VISIBLE
            }
        }

        videoView?.playWhenReady = playWhenReady

        cancelHideControls()
        scheduleHideControls()

        videoView?.let {
            it.resume()

            if (!it.isPlaying()) {

                (getCachedView(R.id.exo_pause) as? AppCompatImageView)?.visibility = View.GONE
                (getCachedView(R.id.exo_play) as? AppCompatImageView)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only pauses; the player is released in onDestroy or on back.
     */
    override fun onStop() {
        videoView?.pause()
        super.onStop()
    }
    /**
     * Moves to the next item by simulating a tap on exo_next, reusing its wrap-around logic.
     */
    override fun onAutoPlayCancel() {
        (getCachedView(R.id.exo_next) as? AppCompatImageView)?.performClick()
    }

    // Persistent state is deliberately not saved.
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
    }

    /**
     * NO_VALUE is 0, so before playStream runs, currentIndex already points at the first entry.
     */
    companion object {
        const val NO_VALUE: Int = 0
    }
}
