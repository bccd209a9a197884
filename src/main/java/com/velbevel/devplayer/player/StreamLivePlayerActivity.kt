/*
 * Plays live TV channels in a full-screen ExoPlayer activity and handles channel switching,
 * seeking, aspect ratio, EPG, recording and remote-control keys. The intent carries either a
 * category or a single stream, and onCreate asks PlayerViewModel to load the matching channels
 * through lifecycle-bound observers. playSelectedStream takes streamList[currentIndex], builds
 * streamUrl and calls playCurrentStream, which creates the player, an optional DRM session and a
 * media source chosen by content type. PlayerEventListener tracks readiness, and errors or the
 * ended state go through checkBufferingTimeout, which schedules delayed restarts up to
 * MAX_RETRIES. Switching streams needs releasePlayer first, because playCurrentStream returns
 * early while a player exists or while the global AppFlags.isBufferingDone flag is set.
 */
package com.velbevel.devplayer.player

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.PlayerViewModel
import com.velbevel.goiptv.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FILL
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton
import app.ui.DelayedOpenRunnable as PendingSeekRunnable
import app.ui.LayoutHelper as RecyclerViewUtils
import app.ui.ScreenClickListener as SharedClickListener
import app.ui.CallbackDispatcher as SharedStateObserver
import app.ui.ToastUtils
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.DataSource
import app.ui2.LiveCategoryDialog as ChannelMenuDialog
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID
import kotlin.math.max
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory
import com.google.android.exoplayer2.offline.FilteringManifestParser
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.util.EventLogger
import app.ui.BaseActivity3 as BasePlayerActivity
import playback.CategoryStreamsCallable
import playback.CategoryStreamsConsumer
import playback.ControlClickListener
import playerhelper.DelayedViewRunnable as HideViewTask
import playback.LiveActivityTask
import core.PlayerApp as PlayerApplication
import playback.PlayerContentObserver
import playback.PlayerDataObserver
import playback.PlayerStatusObserver
import playback.PlayerViewClickListener
import core.TrackSelectionHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import app.prefs.AppSettings
import storage.CacheHelper
import app.prefs.StreamDatabase
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import app.utils.AppFlags
import app.utils.showEpgDialog
import app.utils.showRecordingDialog
import app.utils.AdsLoader as PermissionUtils
import app.utils.buildStreamUrl
import app.utils.getCurrentTimeFormatted
import app.utils.applyTheme
import app.utils.CustomToast as ToastFactory
import app.extensions.invisible
import app.extensions.visible

/**
 * Implements the click listener for its own buttons, PlaybackPreparer so the PlayerView's retry
 * can call preparePlayback, and the controller visibility listener that refreshes EPG data, the
 * clock and button focus.
 */
class StreamLivePlayerActivity : BasePlayerActivity(), View.OnClickListener, PlaybackPreparer,
    PlayerControlView.VisibilityListener {


    /**
     * Upper bound for errorRetryCount. Once the count reaches it, checkBufferingTimeout shows the
     * error panel instead of posting another restart, so at most five delayed restarts run between
     * resets of the count.
     */
    private val MAX_RETRIES = 5

    private var recordingText: TextView? = null
    /**
     * Index into resizeModes. It is persisted under the aspectratio preference and advanced by the
     * aspect ratio button.
     */
    var aspectRatioIndex = 0
    private var channelLogo: ImageView? = null
    /**
     * Only the aspect ratio button updates this; onCreate maps the stored index straight to a
     * resize mode on the view without touching this field.
     */
    private var resizeMode = resizeModes[0]
    private var playButton: ImageButton? = null

    var action: String? = null
    private var pauseButton: ImageButton? = null
    /**
     * Set when the player reaches the ready state and cleared when a stream is selected.
     * releasePlayer saves the stream as recent only while this is true, so a stream that never
     * started is not recorded.
     */
    private var readyForPlayback = false

    private var epgButton: TextView? = null
    private var dateTimeText: TextView? = null

    private var currentProgramNameText: TextView? = null
    @JvmField var currentProgramTimeText: TextView? = null
    private var nextChannelNameText: TextView? = null
    private var nextChannelTimeText: TextView? = null
    private var programProgressBar: ProgressBar? = null

    /**
     * Holds the FrameworkMediaDrm created in buildDrmSessionManager, so that releasePlayer and the
     * next build can release it. The local variable of the same name in playCurrentStream is a
     * different object.
     */
    private var drmSessionManager: FrameworkMediaDrm? = null

    private var mediaSource: MediaSource? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Built once in onCreate from copied defaults and applied to every new DefaultTrackSelector.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Last TrackGroupArray that onTracksChanged checked. It is reset to null for each new player,
     * so the unsupported-track warnings can show again.
     */
    private var lastTrackGroups: TrackGroupArray? = null

    /**
     * Together with resumePosition, this is the point to resume from. C.INDEX_UNSET means start
     * fresh; playCurrentStream seeks here before prepare only when it is set.
     */
    private var resumeWindowIndex = 0
    private var resumePosition: Long = 0

    /**
     * Built by buildStreamUrl for the selected stream. playCurrentStream always plays this URL,
     * never the intent's data URI.
     */
    private var streamUrl: String? = null

    private var mainHandler: Handler? = null
    /**
     * Carries the delayed seek runnable from seekBy. Each press clears it, so only the runnable
     * from the last press fires.
     */
    private  var seekOverlayHandler: Handler? = null


    /**
     * Channels of the current category. currentIndex points into this list, and next and previous
     * wrap around at its ends.
     */
    var streamList = arrayListOf<StreamDataModel>()

    /**
     * Counts failed attempts since the last ready state or stream selection, and is compared with
     * MAX_RETRIES.
     */
    private var errorRetryCount = 0
    private var dataSourceFactory: DataSource.Factory? = null

    private var player: SimpleExoPlayer? = null

    var currentStream: StreamDataModel? = null

    var liveType = "movie"

    /**
     * Posts the delayed restarts from checkBufferingTimeout. onStop removes all of them, so no
     * restart runs after the activity stops.
     */
    private var delayedHandler: Handler? = null
    var epgList = arrayListOf<EpgListing>()

    /**
     * Digits typed on the remote for direct channel entry; the zapping overlay shows them.
     */
    val channelNumberBuffer = StringBuilder()

    /**
     * Schedules the zapping task. Each digit cancels and re-posts it, so the task fires 3000 ms
     * after the last digit.
     */
    private val zappingHandler = Handler(Looper.getMainLooper())

    var noChannelMessage: String = ""
    private var channelLockedMessage: String = ""
    var channelMenuFragment: ChannelMenuDialog? = null

    lateinit var cacheHelper: CacheHelper

    @JvmField var categoryList: ArrayList<CategoryModel>? = null
    var currentCategory: CategoryModel? = null
    var isTvLayout = false
    @JvmField var isRetryPending = false

    /**
     * Set when leaving through back or after a release in onPlayerError. onPlayerError and
     * checkBufferingTimeout stop restarting playback once it is true.
     */
    private var isExiting = false

    var pendingRunnable: Runnable? = null
    /**
     * Running seek offset in milliseconds, built up by fast forward and rewind presses and shown
     * in the seek overlay. The pending runnable receives the player and this activity.
     */
    var seekOffsetMs: Int = 0
    var overlayHandler: Handler? = null


    private var titleText: TextView? = null
    private var nextButton: ImageButton? = null
    private var prevButton: ImageButton? = null
    private var forwardButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var channelMenuButton: ImageButton? = null
    /**
     * Cache used by findCachedView, keyed by view id. It lives as long as the activity and keeps
     * the first view found for each id.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Looks the view up through the delegate once and caches it; missing views are not cached
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = delegate.findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        // T is not reified, so as? T never rejects a wrong type here. An id that names a view of
        // another type fails with a ClassCastException where the caller uses it.
        return view as? T
    }
    lateinit var streamDataBase: StreamDatabase

    @JvmField var currentIndex: Int = 0
    private var lastIndex: Int = 0
    /**
     * True until the first ready state after a player is built; that state then seeks to 0 once.
     * releasePlayer sets it back to true.
     */
    private var isInitialSeek = true
    private val playerViewModel: PlayerViewModel by viewModels()

    companion object {
        // The order matches aspectRatioIndex 0 to 4, the labels set in onClick and the mapping in
        // onCreate, so all four must stay in step.
        private val resizeModes = intArrayOf(
            RESIZE_MODE_FIT,
            RESIZE_MODE_FIXED_WIDTH,
            RESIZE_MODE_FIXED_HEIGHT,
            RESIZE_MODE_FILL,
            RESIZE_MODE_ZOOM
        )

        // A single cookie manager shared by all instances of the activity. onCreate installs it as
        // the process-wide CookieHandler, and its policy accepts cookies only from the original
        // server.
        private var cookieManager: CookieManager? = CookieManager()

        init {
            cookieManager?.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }
    }

    /**
     * Dismisses the channel menu when it is added and not being removed. Otherwise, unless the
     * activity is finishing or playback has been flagged done, it runs LiveActivityTask with 0 on
     * the UI thread.
     */
    private fun toggleChannelMenu() {

        if (channelMenuFragment?.isAdded == true && !channelMenuFragment!!.isRemoving) {
            channelMenuFragment?.dismiss()
        } else {

            if (!isFinishing) {
                if (!AppFlags.isBufferingDone)
                    runOnUiThread(LiveActivityTask(this, 0))

            }
        }
    }


    /**
     * Applies isTvLayout. TV mode removes the player padding and hides the category and EPG
     * panels. The other mode hides the controller, pads the player by 10, 20, 30 and 10 pixels,
     * and shows both panels.
     */
    fun updateLayoutForMode() {
        if (isTvLayout) {
            // Expand the video player
            findCachedView<RelativeLayout>(R.id.llPlayerLayout)?.setPadding(0, 0, 0, 0)
            findCachedView<LinearLayout>(R.id.ll_showCategory)?.invisible()
            findCachedView<RelativeLayout>(R.id.rlEPGLayout)?.invisible()
        } else {
            // Restore default padding or layout mode
            findCachedView<PlayerView>(R.id.playerView)?.hideController()
            findCachedView<RelativeLayout>(R.id.llPlayerLayout)?.setPadding(10, 20, 30, 10)
            findCachedView<LinearLayout>(R.id.ll_showCategory)?.visible()
            findCachedView<RelativeLayout>(R.id.rlEPGLayout)?.visible()
        }
    }

    /**
     * Builds and prepares a new player for streamUrl. The checks run in order: cleartext
     * permission, storage permission, DRM setup, then the ABR name. Any failure returns without a
     * player, and a DRM or ABR failure also finishes the activity. The track selector gets
     * trackSelectorParameters before the player is built, and the seek to the resume point happens
     * before prepare.
     */
    private fun playCurrentStream() {
        if (player != null)
            return
        if (AppFlags.isBufferingDone) return
        val intent = intent
        // A one-element array whose only entry is replaced by streamUrl, so streamUrl must be set
        // before this runs and is the only URI checked and played.
        val uris = arrayOf(intent.data)
        uris[0] = Uri.parse(streamUrl)

        // If cleartext traffic is not permitted for the URL, the user sees a toast and no player
        // is created.
        if (!Util.checkCleartextTrafficPermitted(*uris)) {
            val tv = getString(R.string.error_cleartext_not_permitted)
            ToastUtils.show(
                tv,
                3000, 3
            )
            return
        }

        // Util returns true when it had to request the read-storage permission; playback then
        // stops here without a player.
        if (Util.maybeRequestReadExternalStoragePermission(this, *uris)) {
            return
        }

        // drm_scheme is preferred when both extras exist. With neither extra, no DRM session
        // manager is used.
        val drmSchemeExtra =
            if (intent.hasExtra("drm_scheme")) "drm_scheme" else if (intent.hasExtra("drm_scheme_uuid")) "drm_scheme_uuid" else null

        // This local session manager goes to the player factory. It shadows the field, which
        // buildDrmSessionManager fills with the underlying FrameworkMediaDrm.
        var drmSessionManager: DefaultDrmSessionManager<FrameworkMediaCrypto>? = null
        if (drmSchemeExtra != null) {
            val drmLicenseUrl = intent.getStringExtra("drm_license_url")
            val keyRequestPropertiesArray = intent.getStringArrayExtra("drm_key_request_properties")
            val multiSession = intent.getBooleanExtra("drm_multi_session", false)
            var errorStringId: Int = R.string.error_drm_unknown

            // Below API 18 no DRM setup is attempted, and the not-supported message is shown.
            if (Util.SDK_INT < 18) {
                errorStringId = R.string.error_drm_not_supported
            } else {
                try {
                    val drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra))
                    if (drmSchemeUuid != null) {
                        drmSessionManager = buildDrmSessionManager(
                            drmSchemeUuid,
                            drmLicenseUrl ?: "",
                            keyRequestPropertiesArray,
                            multiSession
                        )
                    } else {
                        errorStringId = R.string.error_drm_unsupported_scheme
                    }
                } catch (e: UnsupportedDrmException) {
                    // reason 1: the scheme is not supported
                    if (e.reason == 1) {
                        errorStringId = R.string.error_drm_unsupported_scheme
                    }
                }
            }
            // Any DRM failure leaves this null; the activity then shows the chosen message and
            // finishes. For UnsupportedDrmException reasons other than 1, the message stays the
            // unknown-error default.
            if (drmSessionManager == null) {
                val i = getString(errorStringId)
                ToastFactory.makeCustomToast(AppActivity.getAppContext(), i, 3000, 3).show()
                finish()
                return
            }
        }

        val abrAlgorithm = intent.getStringExtra("abr_algorithm")
        // A missing extra or the value default picks adaptive selection, and random picks random
        // selection. Any other value finishes the activity after a toast.
        val trackSelectionFactory = if (abrAlgorithm == null || "default" == abrAlgorithm) {
            AdaptiveTrackSelection.Factory()
        } else if ("random" == abrAlgorithm) {
            RandomTrackSelection.Factory()
        } else {
            val tv = getString(R.string.error_unrecognized_abr_algorithm)
            ToastFactory.makeCustomToast(
                AppActivity.getAppContext(),
                tv,
                3000, 3
            ).show()
            finish()
            return
        }

        val newRenderersFactory = DefaultRenderersFactory(this, 2)
        trackSelector = DefaultTrackSelector(trackSelectionFactory)
        // Applies the parameters built in onCreate, so every new selector starts from the same
        // copied defaults.
        trackSelector!!.setParameters(trackSelectorParameters)
        lastTrackGroups = null

        // The DRM manager passed here is null when the intent has no DRM extra.
        val checkNotNull = ExoPlayerFactory.newSimpleInstance(
            this,
            newRenderersFactory,
            trackSelector,
            drmSessionManager
        )
        this.player = checkNotNull
        val playerEventListener = PlayerEventListener()
        val newPlayer = checkNotNull
        // Checks that this call runs on the player's application thread before the listener is
        // added.
        newPlayer.verifyApplicationThread()
        newPlayer.addListener(playerEventListener)
        this.player?.playWhenReady = true


        if (this.player != null) {
            val player2 = this.player
            // Each new player gets an EventLogger analytics listener built on the current track
            // selector.
            val eventLogger = EventLogger(trackSelector)
            player2!!.verifyApplicationThread()
            player2.addAnalyticsListener(eventLogger)
        }
        findCachedView<PlayerView>(R.id.playerView)?.setPlayer(this.player)
        // Lets the PlayerView's retry control call preparePlayback, which comes back through this
        // method.
        findCachedView<PlayerView>(R.id.playerView)?.setPlaybackPreparer(this)

        val mediaSources = arrayOfNulls<MediaSource>(uris.size)
        for (i in uris.indices) {
            val uri = uris[i]
            // The content type is inferred from the URI and selects the source type. DASH,
            // SmoothStreaming and HLS filter their manifests by the download tracker's stream keys
            // for the URI. An unrecognised type throws IllegalStateException.
            val contentType = Util.inferContentType(uri, "")
            mediaSources[i] = when (contentType) {
                // DASH
                0 -> {
                    val chunkSourceFactory = DefaultDashChunkSource.Factory(dataSourceFactory)
                    val loadErrorPolicy = DefaultLoadErrorHandlingPolicy()
                    val loaderFactory = DefaultCompositeSequenceableLoaderFactory()
                    val manifestReader = DashManifestParser()
                    val manifestParser = FilteringManifestParser(manifestReader, getOfflineStreamKeys(uri))
                    DashMediaSource(
                        null, uri, dataSourceFactory, manifestParser, chunkSourceFactory,
                        loaderFactory, loadErrorPolicy, 30000L, false, null
                    )
                }
                // SmoothStreaming
                1 -> {
                    val chunkSourceFactory = DefaultSsChunkSource.Factory(dataSourceFactory)
                    val loadErrorPolicy = DefaultLoadErrorHandlingPolicy()
                    val loaderFactory = DefaultCompositeSequenceableLoaderFactory()
                    val manifestReader = SsManifestParser()
                    val manifestParser = FilteringManifestParser(manifestReader, getOfflineStreamKeys(uri))
                    SsMediaSource(
                        null, uri, dataSourceFactory, manifestParser, chunkSourceFactory,
                        loaderFactory, loadErrorPolicy, 30000L, null
                    )
                }
                // HLS
                2 -> {
                    val hlsDataSourceFactory = DefaultHlsDataSourceFactory(dataSourceFactory)
                    val extractorFactory = HlsExtractorFactory.DEFAULT
                    val loadErrorPolicy = DefaultLoadErrorHandlingPolicy()
                    val loaderFactory = DefaultCompositeSequenceableLoaderFactory()
                    val parserFactory = DefaultHlsPlaylistParserFactory(getOfflineStreamKeys(uri))
                    val playlistTracker = DefaultHlsPlaylistTracker(hlsDataSourceFactory, loadErrorPolicy, parserFactory)
                    HlsMediaSource(
                        uri, hlsDataSourceFactory, extractorFactory, loaderFactory,
                        loadErrorPolicy, playlistTracker, false, null
                    )
                }
                // Progressive
                3 -> {
                    val loadErrorPolicy = DefaultLoadErrorHandlingPolicy()
                    val extractorsFactory = DefaultExtractorsFactory()
                    ExtractorMediaSource(
                        uri, dataSourceFactory, extractorsFactory, loadErrorPolicy,
                        null, 1048576, null
                    )
                }
                else -> throw IllegalStateException("Unsupported type: ${contentType}")
            }
        }
        // Only the first source is used; the array always holds exactly one entry.
        mediaSource = mediaSources[0]

        // The resume point is unset after onCreate and after a behind-live-window error, so
        // prepare resets the position. After savePlaybackPosition, the player seeks to the saved
        // window and position, and prepare keeps them.
        val haveStartPosition = resumeWindowIndex != C.INDEX_UNSET
        if (haveStartPosition) {
            player?.seekTo(resumeWindowIndex, resumePosition)
        }

        this.player?.prepare(mediaSource, !haveStartPosition, false)

    }

    /**
     * Does nothing without a player. While the controller is visible, a press only hides it.
     * Otherwise, in TV layout it shows the controller and focuses pause, then clicks pause.
     * onPause also calls this, so leaving with the controller visible hides it rather than
     * pausing.
     */
    private fun handlePauseKey() {
        try {
            if (player != null) {
                if (findCachedView<PlayerView>(R.id.playerView) != null && findCachedView<PlayerView>(
                        R.id.playerView
                    )!!.isControllerVisible()
                ) {
                    findCachedView<PlayerView>(R.id.playerView)?.hideController()
                    return
                }

                if (isTvLayout) {
                    findCachedView<PlayerView>(R.id.playerView)?.showController()
                    pauseButton?.requestFocus()
                }
                pauseButton?.performClick()
                return
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same flow as handlePauseKey, but it focuses and clicks the play button.
     */
    private fun handlePlayKey() {
        try {
            if (player != null) {
                if (findCachedView<PlayerView>(R.id.playerView) != null && findCachedView<PlayerView>(
                        R.id.playerView
                    )!!.isControllerVisible()
                ) {
                    findCachedView<PlayerView>(R.id.playerView)?.hideController()
                    return
                }
                if (isTvLayout) {
                    findCachedView<PlayerView>(R.id.playerView)?.showController()
                    playButton?.requestFocus()
                }
                playButton?.performClick()
                return
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Needs currentIndex inside streamList; an out-of-range index throws, and the exception is
     * caught and printed with nothing playing. For example, num 7 and name News give the title
     * 7-News, and a null name gives 7-. EPG loading starts for every selected stream, but
     * playCurrentStream runs only when isPlayable is true.
     */
    fun playSelectedStream() {
        try {
            readyForPlayback = false
            if (streamList.isNotEmpty()) {
                currentStream = streamList[currentIndex]
                val title = "${currentStream!!.num}-${currentStream!!.name ?: ""}"
                titleText?.text = title
                loadChannelLogo(currentStream?.streamIcon)
                streamUrl = buildStreamUrl(currentStream)
                currentStream?.let { st ->
                    playerViewModel.loadEpg(st, 4, true)
                }
                // A newly selected stream starts with a full retry budget.
                errorRetryCount = 0
                if (currentStream!!.isPlayable()) {
                    playCurrentStream()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Compares streamName with streamId, not with the stream name. With no match, index 0 plays;
     * an empty list leaves through onBackPressed.
     */
    private fun playStreamByName(streamName: String) {
        releasePlayer()
        if (streamList.isNotEmpty()) {
            var foundIndex = 0
            for (i in streamList.indices) {
                if (streamList[i].streamId.orEmpty() == streamName) {
                    foundIndex = i
                    break
                }
            }
            currentIndex = foundIndex
            playSelectedStream()

        } else {
            onBackPressed()
        }
    }

    /**
     * Saves the stream as recent only if it reached the ready state, then seeks to 0 and releases
     * the player. isInitialSeek is set so the next player seeks to 0 on its first ready state. The
     * DRM object is released even when there is no player, and a second call finds both fields
     * null and does nothing.
     */
    fun releasePlayer() {
        val p = player
        if (p != null) {
            if (readyForPlayback) playerViewModel.saveRecentStream(currentStream)
            isInitialSeek = true
            p.seekTo(0)
            p.release()
            player = null
            mediaSource = null
            trackSelector = null
        }

        drmSessionManager?.release()
        drmSessionManager = null
    }

    /**
     * Returns at once if the logo view is missing. A null or empty URL shows the app logo
     * directly; otherwise Glide loads the URL and falls back to the same logo while loading and on
     * failure.
     */
    private fun loadChannelLogo(url: String?) {
        val logoView = channelLogo ?: return
        if (url.isNullOrEmpty()) {
            logoView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_app_logo))
            return
        }
        com.bumptech.glide.Glide.with(this).load(url)
            .placeholder(R.drawable.ic_app_logo).error(R.drawable.ic_app_logo).into(logoView)

    }

    /**
     * Each press adds or subtracts 10000 ms and posts a new seek runnable 1000 ms later, after
     * cancelling the pending one, so quick presses merge into one seek. Example: two forward
     * presses give 20000 and +20s, one rewind from 0 gives -10000 and -10s, and a net 0 shows 0s.
     * Without a player, nothing changes.
     */
    private fun seekBy(forward: Boolean) {
        try {
            val p = player ?: return
            val displayTime = "+"

            seekOverlayHandler?.removeCallbacksAndMessages(null)


            if (forward) {
                seekOffsetMs += 10000
            } else {
                seekOffsetMs -= 10000
            }

            val seconds = seekOffsetMs / 1000

            if (seekOffsetMs > 0) findCachedView<TextView>(R.id.tv_seek_overlay)?.text =
                "$displayTime${seconds}s"
            else findCachedView<TextView>(R.id.tv_seek_overlay)?.text = "${seconds}s"

            findCachedView<LinearLayout>(R.id.ll_seek_overlay)?.visible()

            seekOverlayHandler?.postDelayed(PendingSeekRunnable(p, this, 4), 1000)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Shows the controller, then clicks pause when playWhenReady is true and play otherwise,
     * including when there is no player. It looks the buttons up with findViewById rather than the
     * cache. A missing PlayerView makes the !! throw, and the exception is caught and printed.
     */
    private fun togglePlayPause() {
        try {
            findCachedView<PlayerView>(R.id.playerView)!!.showController()
            val player = player
            if (player != null && player.playWhenReady) {
                if (isTvLayout) {
                    findViewById<ImageButton>(R.id.exo_pause)?.requestFocus()
                }
                findViewById<ImageButton>(R.id.exo_pause)?.performClick()
            } else {
                if (isTvLayout) {
                    findViewById<ImageButton>(R.id.exo_play)?.requestFocus()
                }
                 findViewById<ImageButton>(R.id.exo_play)?.performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs CategoryStreamsCallable on the IO scheduler and hands its result to
     * CategoryStreamsConsumer on the main thread, passing both flags through.
     */
    fun getSelectedCategoryStreams(shouldResetIndex: Boolean, startPlayback: Boolean) {
        Observable.fromCallable(
            CategoryStreamsCallable(shouldResetIndex, this)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(CategoryStreamsConsumer(this, shouldResetIndex, startPlayback))
    }



    /**
     * The PlayerView calls this on retry. It builds a player only when none exists and the done
     * flag is clear.
     */
    override fun preparePlayback() {
        playCurrentStream()
    }

    /**
     * The first back press hides a visible controller. Otherwise it sets the global done flag and
     * isExiting before releasing, so no restart or new player starts while leaving, and then exits
     * with a fade.
     */
    override fun onBackPressed() {
        if (findCachedView<PlayerView>(R.id.playerView)?.isControllerVisible() == true) {
            findCachedView<PlayerView>(R.id.playerView)?.hideController()
        } else {
            AppFlags.isBufferingDone = true
            isExiting = true
            releasePlayer()
            super.onBackPressed()
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
        }
    }

    /**
     * Most controls work in two steps: while the controller is hidden, a tap only shows it, and
     * the action runs only when the controller is already visible. The channel menu button acts at
     * once.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_aspect_ratio -> {
                if (findCachedView<PlayerView>(R.id.playerView)?.isControllerVisible() == true) {
                    // Steps through the five modes; from 4 (zoom), the next press wraps to 0
                    // (fit).
                    aspectRatioIndex = (aspectRatioIndex + 1) % resizeModes.size
                    resizeMode = resizeModes[aspectRatioIndex]
                    if (findCachedView<PlayerView>(R.id.playerView) != null) {
                        val aspectRatioLayout =
                            findViewById<View>(R.id.ll_aspect_ratio) as LinearLayout
                        val exoAspectRatio =
                            findViewById<TextView>(R.id.app_aspect_ratio_text)
                        val playerView =
                            findCachedView<PlayerView>(R.id.playerView)
                        playerView?.setResizeMode(this.resizeMode)
                        when (aspectRatioIndex) {
                            0 -> {
                                exoAspectRatio?.text =
                                    getString(R.string.exo_fit)
                            }
                            1 -> {
                                exoAspectRatio?.text =
                                    getString(R.string.exo_fixed_width)
                            }
                            2 -> {
                                exoAspectRatio?.text =
                                    getString(R.string.exo_fixed_height)

                            }
                            3 -> {
                                exoAspectRatio?.text =
                                    getString(R.string.exo_fill)
                            }
                            4 -> {
                                exoAspectRatio?.text =
                                    getString(R.string.exo_zoom)
                            }
                        }

                        // onCreate reads this index back, with 3 (fill) as the default.
                        AppSettings.editor?.putInt("aspectratio", aspectRatioIndex)
                        AppSettings.editor?.apply()

                        aspectRatioLayout.visible()
                        // Shows the label and posts HideViewTask for it on a new main-thread
                        // Handler after 3000 ms.
                        val uiHandler = Handler(Looper.getMainLooper())
                        uiHandler.removeCallbacksAndMessages(null)
                        uiHandler
                            .postDelayed(
                                HideViewTask(aspectRatioLayout, 1),
                                3000.toLong()
                            )
                    }
                } else {
                    findCachedView<PlayerView>(R.id.playerView)?.showController()
                }

            }

            R.id.btn_channel_menu -> {
                toggleChannelMenu()
            }

            R.id.btn_player_tracker -> {
                if (findCachedView<PlayerView>(R.id.playerView)?.isControllerVisible() == true) {
                    TrackSelectionHelper.showDialog(this, trackSelector, player)
                } else {
                    findCachedView<PlayerView>(R.id.playerView)?.showController()
                }

            }

            R.id.buttonEpg -> {
                if (findCachedView<PlayerView>(R.id.playerView)?.isControllerVisible() == true) {
                    if (epgList.isNotEmpty()) showEpgDialog(
                        this,
                        epgList
                    )
                } else {
                    findCachedView<PlayerView>(R.id.playerView)?.showController()
                }

            }

            R.id.exo_ffwdd -> {
                if (findCachedView<PlayerView>(R.id.playerView)?.isControllerVisible() == true) {
                    seekBy(true)
                } else {
                    findCachedView<PlayerView>(R.id.playerView)?.showController()
                }
            }

            R.id.exo_nextt -> {
                if (findCachedView<PlayerView>(R.id.playerView)?.isControllerVisible() == true) {
                    releasePlayer()
                    // Wraps forward: with 5 channels, index 4 goes to 0. The old player is
                    // released first because playCurrentStream returns early while one exists.
                    if (streamList.isNotEmpty()) currentIndex =
                        if (currentIndex != streamList.size - 1) currentIndex + 1 else 0
                    playSelectedStream()
                } else {
                    findCachedView<PlayerView>(R.id.playerView)?.showController()
                }
            }

            R.id.exo_prevv -> {
                if (findCachedView<PlayerView>(R.id.playerView)?.isControllerVisible() == true) {
                    releasePlayer()
                    // Wraps backward: index 0 goes to the last channel, for example 4 of 5.
                    if (streamList.isNotEmpty()) currentIndex =
                        if (currentIndex == 0) streamList.size - 1 else currentIndex - 1
                    playSelectedStream()
                } else {
                    findCachedView<PlayerView>(R.id.playerView)?.showController()
                }
            }

            R.id.exo_recording -> {
                if (findCachedView<PlayerView>(R.id.playerView)?.isControllerVisible() == true) {
                    // Stops when the permission helper returns false. A stored recording status of
                    // processing blocks a second recording with a toast.
                    if (!PermissionUtils.requestStoragePermissions(this)) return
                    val status = AppSettings.prefs?.getString("recording_current_status", "")
                    if (status == "processing"){
                        ToastUtils.show(getString(R.string.recording_running), 3000, 3)
                        return
                    }
                    currentStream?.let { st ->
                        showRecordingDialog(
                            this,
                            st
                        )
                    }
                } else {
                    findCachedView<PlayerView>(R.id.playerView)?.showController()
                }
            }

            R.id.exo_reww -> {
                if (findCachedView<PlayerView>(R.id.playerView)?.isControllerVisible() == true) {
                    seekBy(false)
                } else {
                    findCachedView<PlayerView>(R.id.playerView)?.showController()
                }
            }
        }
    }

    /**
     * Passes null to super.onCreate, so saved instance state is not restored. It sets up the data
     * source, cookies, stored resize mode, track selector parameters, views, listeners and
     * ViewModel observers. It then loads either a category (action live_category) or a single
     * stream from the intent. Clearing isBufferingDone lets playCurrentStream run for this
     * instance.
     */
    override fun onCreate(bundle: Bundle?) {
        PlayerSelectedSinglton.getInstance().playerType = "live"
        applyTheme(this)
        super.onCreate(null)
        setContentView(R.layout.live_new_layout_activity)
        AppFlags.isBufferingDone = false
        dataSourceFactory = PlayerApplication.getInstance(this).buildDataSourceFactory()
        val cookieManager2 = cookieManager
        // Installs the shared cookie manager as the default only if another handler is in place;
        // later instances find it already set.
        if (CookieHandler.getDefault() !== cookieManager2) {
            CookieHandler.setDefault(cookieManager2)
        }

        // A stored index outside 0 to 4 falls back to fill in the mapping below.
        aspectRatioIndex = AppSettings.prefs?.getInt("aspectratio", 3) ?: 3
        findCachedView<PlayerView>(R.id.playerView)?.let { playerView ->
            playerView.setResizeMode(
                when (aspectRatioIndex) {
                    0 -> RESIZE_MODE_FIT
                    1 -> RESIZE_MODE_FIXED_WIDTH
                    2 -> RESIZE_MODE_FIXED_HEIGHT
                    3 -> RESIZE_MODE_FILL
                    4 -> RESIZE_MODE_ZOOM
                    else -> RESIZE_MODE_FILL // Default fallback
                }
            )
        }
        findCachedView<PlayerView>(R.id.playerView)?.setControllerVisibilityListener(this)
        findCachedView<PlayerView>(R.id.playerView)?.requestFocus()

        val defaultParameters = DefaultTrackSelector.Parameters.DEFAULT
        val selectionOverrides = defaultParameters.selectionOverrides
        // Deep copy of the default selection overrides
        val clearSelectionOverrides =
            SparseArray<Map<TrackGroupArray, DefaultTrackSelector.SelectionOverride>>()
        for (i in 0 until selectionOverrides.size()) {
            clearSelectionOverrides.put(
                selectionOverrides.keyAt(i),
                HashMap(selectionOverrides.valueAt(i))
            )
        }
        val rendererDisabledFlags = defaultParameters.rendererDisabledFlags.clone()
        // Only the overrides and renderer flags are copies; every other field is taken unchanged
        // from DEFAULT.
        trackSelectorParameters = DefaultTrackSelector.Parameters(
            clearSelectionOverrides,
            rendererDisabledFlags,
            defaultParameters.preferredAudioLanguage,
            defaultParameters.preferredTextLanguage,
            defaultParameters.selectUndeterminedTextLanguage,
            defaultParameters.disabledTextTrackSelectionFlags,
            defaultParameters.forceLowestBitrate,
            defaultParameters.forceHighestSupportedBitrate,
            defaultParameters.allowMixedMimeAdaptiveness,
            defaultParameters.allowNonSeamlessAdaptiveness,
            defaultParameters.maxVideoWidth,
            defaultParameters.maxVideoHeight,
            defaultParameters.maxVideoFrameRate,
            defaultParameters.maxVideoBitrate,
            defaultParameters.exceedVideoConstraintsIfNecessary,
            defaultParameters.exceedRendererCapabilitiesIfNecessary,
            defaultParameters.viewportWidth,
            defaultParameters.viewportHeight,
            defaultParameters.viewportOrientationMayChange,
            defaultParameters.tunnelingAudioSessionId
        )

        // Starts with no resume point, so the first prepare begins from the default position.
        resumeWindowIndex = C.INDEX_UNSET
        resumePosition = C.TIME_UNSET

        epgButton = findViewById(R.id.buttonEpg)
        dateTimeText = findViewById(R.id.tvDateTime)
        epgButton?.setOnClickListener(this)

        val epgLayout = findViewById<LinearLayout>(R.id.epgLayout)
        pauseButton = findViewById(R.id.exo_pause)
        playButton = findViewById(R.id.exo_play)
        prevButton = findViewById(R.id.exo_prevv)
        rewindButton = findViewById(R.id.exo_reww)
        forwardButton = findViewById(R.id.exo_ffwdd)
        nextButton = findViewById(R.id.exo_nextt)
        titleText = findViewById(R.id.exo_title)
        recordingText = findViewById(R.id.exo_recording)
        channelLogo = findViewById(R.id.exo_channel_logo)
        currentProgramNameText = findViewById(R.id.tvCurrentProgramName)
        currentProgramTimeText = findViewById(R.id.tvCurrentProgramTime)
        channelMenuButton = findViewById(R.id.btn_channel_menu)
        nextChannelNameText = findViewById(R.id.tvNextChannelName)
        nextChannelTimeText = findViewById(R.id.exo_next_channel_time)
        programProgressBar = findViewById(R.id.progress_time_line)

        // The result is not null-checked, so the layout must contain btn_aspect_ratio or onCreate
        // throws.
        findViewById<View>(R.id.btn_aspect_ratio).setOnClickListener(this)


        findViewById<ImageButton>(R.id.btn_player_tracker)?.setOnClickListener(this)
        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        forwardButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        recordingText?.setOnClickListener(this)
        channelMenuButton?.setOnClickListener(this)

        findCachedView<RecyclerView>(R.id.epgRecyclerView)?.let {
            RecyclerViewUtils.setLinearLayoutManager(
                1,
                false, it
            )
        }

        // A tap on the video only shows the controller; a tap while it is visible does nothing
        // here.
        findCachedView<PlayerView>(R.id.playerView)?.setOnClickListener {
            if (findCachedView<PlayerView>(R.id.playerView)?.isControllerVisible() == true) {
            } else {
                findCachedView<PlayerView>(R.id.playerView)?.showController()
            }
        }

        findCachedView<ImageView>(R.id.iv_sort)?.setOnClickListener {
            findCachedView<RelativeLayout>(R.id.rlEPGLayout)?.invisible()
        }

        // The handlers exist only after this point, so seekBy, onStop and the restarts use them
        // only after onCreate.
        seekOverlayHandler = Handler(Looper.getMainLooper())
        mainHandler = Handler(Looper.getMainLooper())
        delayedHandler = Handler(Looper.getMainLooper())

        noChannelMessage = getString(R.string.no_channel_found)
        channelLockedMessage = getString(R.string.channel_locked)

        // The observers are bound to this activity's lifecycle, so they receive values only while
        // it is at least started.
        playerViewModel.liveStreams.observe(this, PlayerDataObserver(this, 0))
        playerViewModel.epgListings.observe(this, PlayerStatusObserver(this, 0))
        playerViewModel.currentProgram.observe(this, PlayerContentObserver(this, 0))
        playerViewModel.loadingState.observe(this, SharedStateObserver(this, 13))
        playerViewModel.categoryStreams.observe(this, PlayerDataObserver(this, 1))
        playerViewModel.fullEpgListings.observe(this, PlayerStatusObserver(this, 1))
        playerViewModel.nextProgram.observe(this, PlayerContentObserver(this, 1))

        // A missing type defaults to live and playlist is treated as live. The radio type hides
        // the channel menu button.
        liveType = intent?.getStringExtra("type") ?: "live"
        liveType = if (liveType == "playlist") "live" else liveType
        action = intent.action

        if ("radio" == liveType) {
            channelMenuButton?.invisible()
        }

        // Both branches switch to TV layout. A category launch needs a CategoryModel under model
        // and loads its streams with the index reset and playback started; without one, the
        // activity exits.
        if (action != null && "live_category" == action) {
            isTvLayout = true
            updateLayoutForMode()
            currentCategory = intent.getParcelableExtra("model")
            if (currentCategory == null) {
                onBackPressed()
                finish()
                return
            }
            getSelectedCategoryStreams(true, true)

        } else {
            isTvLayout = true
            updateLayoutForMode()
            // A single-stream launch needs a StreamDataModel under model. Its category is -3 when
            // the category_id extra says so, otherwise the stream's own category, and that
            // category's live streams are then requested.
            currentStream = intent.getParcelableExtra("model")
            if (currentStream == null) {
                onBackPressed()
                finish()
            } else {
                currentCategory = CategoryModel()
                val categoryId = intent?.getStringExtra("category_id")
                if (categoryId != null && "-3" == categoryId) {
                    currentCategory?.category_id = categoryId
                } else {
                    currentCategory?.category_id = currentStream?.categoryId
                }
                playerViewModel.loadStreams(
                    "live",
                    currentCategory?.category_id,
                    "live"
                )
            }
        }


        findCachedView<ImageView>(R.id.ivPrev)?.setOnClickListener(SharedClickListener(this, 18))
        findCachedView<ImageView>(R.id.ivNext)?.setOnClickListener(PlayerViewClickListener(this, 1))
        findCachedView<ImageView>(R.id.ivBack)?.setOnClickListener(ControlClickListener(this, 1))

        Handler(Looper.getMainLooper())


    }

    /**
     * Marks playback done before releasing, so a restart that is still pending finds
     * playCurrentStream returning early.
     */
    override fun onDestroy() {
        AppFlags.isBufferingDone = true
        super.onDestroy()
        releasePlayer()
    }

    /**
     * Up and channel-up go to the next channel, and down and channel-down to the previous one, but
     * only in TV layout; both keys are consumed either way. showController runs first so the click
     * passes the visibility check in onClick. Play/pause keys are consumed here and acted on in
     * onKeyUp. Menu, stop, pause and play also have handlers in onKeyUp.
     */
    override fun onKeyDown(i: Int, keyEvent: KeyEvent?): Boolean {
        when (i) {
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP -> {
                if (isTvLayout) {
                    findCachedView<PlayerView>(R.id.playerView)?.showController()
                    nextButton?.performClick()
                }
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                if (isTvLayout) {
                    findCachedView<PlayerView>(R.id.playerView)?.showController()
                    prevButton?.performClick()
                }
                return true
            }
        }

        return when (i) {

            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                true
            }


            KeyEvent.KEYCODE_MENU -> {
                toggleChannelMenu()
                true
            }

            KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                handlePauseKey()
                true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                handlePlayKey()
                true
            }



            else -> super.onKeyDown(i, keyEvent)
        }
    }


    override fun onKeyUp(keyCode: Int, keyEvent: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                // Centre and enter show a hidden controller and are always consumed.
                if (findCachedView<PlayerView>(R.id.playerView) != null &&
                    !findCachedView<PlayerView>(R.id.playerView)!!.isControllerVisible()
                ) {
                    findCachedView<PlayerView>(R.id.playerView)?.showController()
                }
                return true
            }

            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                togglePlayPause()
                return true
            }

            KeyEvent.KEYCODE_MENU -> {
                toggleChannelMenu()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                handlePauseKey()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                handlePlayKey()
                return true
            }

            KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2,
            KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5,
            KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8,
            KeyEvent.KEYCODE_9 -> {
                // Subtracting KEYCODE_0 gives the digit, so KEYCODE_5 appends 5; typing 1 then 2
                // shows 12.
                channelNumberBuffer.append(keyCode - KeyEvent.KEYCODE_0)

                findCachedView<LinearLayout>(R.id.ll_channel_zapping)?.visible()

                // Cancel any pending zapping callback
                zappingHandler.removeCallbacksAndMessages(null)

                findCachedView<TextView>(R.id.tv_channel_zapping)?.text = channelNumberBuffer
                // LiveActivityTask with 1 runs 3000 ms after the last digit. The buffer is not
                // cleared in this method.
                zappingHandler.postDelayed(LiveActivityTask(this, 1), 3000)

                return true
            }
            else -> return super.onKeyUp(keyCode, keyEvent)
        }
    }

    /**
     * Pauses through the pause-key logic. On API 24 and above, the view is paused and the player
     * kept until onStop; at 23 and below, the player is released here.
     */
    override fun onPause() {
        super.onPause()
        handlePauseKey()
        if (Util.SDK_INT > 23) findCachedView<PlayerView>(R.id.playerView)?.onPause()
        if (Util.SDK_INT <= 23) releasePlayer()
    }

    override fun onResume() {
        super.onResume()
        // In TV layout, focus goes to pause when it is visible and to play otherwise.
        if (pauseButton?.visibility != null && pauseButton?.visibility == View.VISIBLE) {
            if (isTvLayout) {
                pauseButton?.isFocusable = true
                pauseButton?.requestFocus()
            }
        } else {
            if (isTvLayout) {
                playButton?.isFocusable = true
                playButton?.requestFocus()
            }
        }
        if (findCachedView<PlayerView>(R.id.playerView) != null) {
            if (isTvLayout) {
                findCachedView<PlayerView>(R.id.playerView)?.showController()
            } else {
                findCachedView<PlayerView>(R.id.playerView)?.hideController()
            }
        }
        if (Util.SDK_INT > 23) findCachedView<PlayerView>(R.id.playerView)?.onResume()
        // Rebuilds the player when none exists and a playable stream URL is known, which covers a
        // release in onPause or onStop.
        if (player == null && streamUrl != null && currentStream?.isPlayable() == true) playCurrentStream()
    }

    public override fun onStop() {
        super.onStop()
        // Drops pending restarts first, then on API 24 and above releases the player, so onResume
        // builds a new one on return.
        delayedHandler?.removeCallbacksAndMessages(null)
        if (Util.SDK_INT > 23) {
            findCachedView<PlayerView>(R.id.playerView)?.onPause()
            releasePlayer()
        }
    }

    /**
     * When the controller appears, it reloads EPG data for the current stream, hides the
     * controller again outside TV layout, updates the clock, and focuses pause if visible, else
     * play, in either layout.
     */
    override fun onVisibilityChange(visibility: Int) {
        if (visibility == View.VISIBLE) {
            currentStream?.let { st ->
                playerViewModel.loadEpg(
                    st,
                    4,
                    false
                )
            }
            if (!isTvLayout) {
                findCachedView<PlayerView>(R.id.playerView)?.hideController()
            }
            dateTimeText?.text = getCurrentTimeFormatted()
            if (pauseButton?.visibility != null && pauseButton?.visibility == View.VISIBLE) {
                pauseButton?.isFocusable = true
                pauseButton?.requestFocus()
                pauseButton?.requestFocusFromTouch()
            } else {
                playButton?.isFocusable = true
                playButton?.requestFocus()
                playButton?.requestFocusFromTouch()
            }
            return
        }
        // When the controller hides, the p2p panel is hidden and a fixed system UI visibility
        // value is set on the player view; any exception is printed.
        findCachedView<View>(R.id.p2pLayout)?.invisible()
        try {
            if (findCachedView<PlayerView>(R.id.playerView) != null) findCachedView<PlayerView>(R.id.playerView)?.systemUiVisibility =
                4102
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Records the current window and position, clamping a negative position to 0 (for example,
     * -200 becomes 0), and playCurrentStream seeks there on the next build. Does nothing without a
     * player.
     */
    fun savePlaybackPosition() {
        val p = player ?: return
        p.playWhenReady
        resumeWindowIndex = p.currentWindowIndex
        resumePosition = max(0L, p.currentPosition)
    }


    /**
     * Reads key request properties as name/value pairs: four entries give two properties, and an
     * odd last entry is skipped, so three entries give one. Any earlier FrameworkMediaDrm is
     * released before a new one is created and stored in the field. The UnsupportedDrmException
     * from newInstance is caught in playCurrentStream.
     */
    @Throws(UnsupportedDrmException::class)
    private fun buildDrmSessionManager(
        uuid: UUID,
        licenseUrl: String,
        keyRequestPropertiesArray: Array<String>?,
        multiSession: Boolean
    ): DefaultDrmSessionManager<FrameworkMediaCrypto> {
        val httpDataSourceFactory = PlayerApplication.getInstance(this).buildHttpDataSourceFactory()
        val drmCallback = HttpMediaDrmCallback(licenseUrl, httpDataSourceFactory)
        if (keyRequestPropertiesArray != null) {
            var i = 0
            while (i < keyRequestPropertiesArray.size - 1) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1])
                i += 2
            }
        }
        if (drmSessionManager != null) {
            drmSessionManager?.release()
        }
        drmSessionManager = null
        drmSessionManager = FrameworkMediaDrm.newInstance(uuid)

        return DefaultDrmSessionManager(uuid, drmSessionManager, drmCallback, null, multiSession)
    }

    /**
     * Asks the application's download tracker for the URI's stream keys, which the manifest
     * parsers use to filter tracks.
     */
    fun getOfflineStreamKeys(uri: Uri?): List<StreamKey> {
        val downloadTracker = PlayerApplication.getInstance(this).downloadTracker
        return downloadTracker.getOfflineStreamKeys(uri)
    }

    /**
     * Added to each new player in playCurrentStream. It turns state changes and errors into UI
     * updates and into restart decisions.
     */
    private inner class PlayerEventListener : Player.EventListener {

        override fun onShuffleModeEnabledChanged(enabled: Boolean) {}

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                // In ExoPlayer, state 2 is buffering, 3 is ready and 4 is ended. Buffering shows
                // the spinner.
                2 -> {
                    findCachedView<ProgressBar>(R.id.progressBar)?.visible()

                }

                // The ready state resets the retry count and marks the stream for the recent list.
                // The first ready state of each player seeks to 0 once.
                3 -> {
                    readyForPlayback = true
                    errorRetryCount = 0
                    findCachedView<ProgressBar>(R.id.progressBar)?.invisible()

                    try {
                        player?.let {
                            if (isInitialSeek) {
                                isInitialSeek = false
                                it.seekTo(0)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The ended state is handled like a failure: the position is saved, then a restart
                // is scheduled or the error panel is shown.
                4 -> {
                    savePlaybackPosition()
                    checkBufferingTimeout()
                }
            }
        }

        override fun onPlayerError(e: ExoPlaybackException) {
            // The player is released at once only when the activity is both finishing and destroyed.
            // isExiting then makes the rest of this handler a no-op.
            if (isFinishing && isDestroyed) {
                isExiting = true
                releasePlayer()
            }

            if (isExiting) return
            // Behind the live window, the resume point is cleared and playback restarts at once
            // from the default position, without counting a retry.
            var behindLiveWindow = false
            // Only for error type 0 is the cause chain walked, looking for a BehindLiveWindowException
            // at any depth. Other error types never count as behind the live window.
            if (e.type == 0) {
                var cause: Throwable? = e.sourceException
                while (cause != null) {
                    if (cause is BehindLiveWindowException) {
                        behindLiveWindow = true
                        break
                    }
                    cause = cause.cause
                }
            }
            if (behindLiveWindow) {
                resumeWindowIndex = C.INDEX_UNSET
                resumePosition = C.TIME_UNSET
                releasePlayer()
                playCurrentStream()
            } else {
                // Errors whose text names the FFmpeg decoder exception show a toast and restart at
                // once, also without counting a retry. All other errors save the position and go
                // through checkBufferingTimeout.
                if (e.toString().contains(
                        "com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException",
                        false
                    )
                ) {
                    val tv = "Audio track issue found. Please change the audio track to none."
                    ToastUtils.show(tv, 3000, 3)
                    releasePlayer()
                    playCurrentStream()
                } else {
                    savePlaybackPosition()
                    checkBufferingTimeout()
                }
            }
        }

        override fun onPlaybackParametersChanged(parameters: PlaybackParameters) {}

        override fun onSeekProcessed() {}

        override fun onLoadingChanged(isLoading: Boolean) {}

        /**
         * Saves the position only while the player holds a playback error.
         */
        override fun onPositionDiscontinuity(reason: Int) {
            if (player != null && player?.playbackError != null) {
                savePlaybackPosition()
            }
        }



        override fun onRepeatModeChanged(repeatMode: Int) {}

        override fun onTimelineChanged(
            timeline: Timeline,
            manifest: Any?,
            reason: Int
        ) {
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
            // Compares by identity, so each new TrackGroupArray is checked once. lastTrackGroups
            // is reset when a new player is built.
            if (trackGroups !== this@StreamLivePlayerActivity.lastTrackGroups) {
                trackSelector?.currentMappedTrackInfo?.let { mappedTrackInfo ->
                    // 1: the renderer type has only unsupported tracks
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == 1) {
                        val tv = getString(R.string.error_unsupported_video)
                        ToastUtils.show(
                            tv,
                            3000, 3
                        )
                    }

                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == 1) {
                        val tv2 = getString(R.string.error_unsupported_audio)
                        ToastUtils.show(
                            tv2,
                            3000, 3
                        )
                    }
                }
                this@StreamLivePlayerActivity.lastTrackGroups = trackGroups
            }
        }

    }

    /**
     * Called on errors and on the ended state. Below MAX_RETRIES, it posts a restart on
     * delayedHandler unless exiting. At the limit, it shows the error panel, releases the player
     * and hides the spinner. Trace: failures at counts 0 to 4 each schedule a restart, the fifth
     * restart raises the count to 5, and the next failure shows the error.
     */
    private fun checkBufferingTimeout() {
        if (errorRetryCount >= MAX_RETRIES) {

            val errorMsg = getString(R.string.playback_error_message)
            findCachedView<LinearLayout>(R.id.app_video_status)?.visible()
            findCachedView<TextView>(R.id.app_video_status_text)?.text = errorMsg

            releasePlayer()

            findCachedView<ProgressBar>(R.id.progressBar)?.invisible()

        } else {
            // Retry after 3 seconds
            if (!isExiting) {
                // This retry counts the attempt, releases the failed player and runs
                // playCurrentStream after 3000 ms. It does nothing while AppFlags.isBufferingDone is set.
                delayedHandler?.postDelayed({
                    errorRetryCount++
                    releasePlayer()
                    // playCurrentStream does not reset errorRetryCount; only a ready state or a
                    // new stream selection does, so the count carries across restarts.
                    playCurrentStream()
                }, 3000L)
            }
        }
    }

}
