/*
 * Plays one media URI handed in by an external intent in a full-screen ExoPlayer view, with
 * remote-key, seek, track and aspect-ratio controls. onCreate reads the intent into videoUri and
 * calls initializePlayer, which builds the player, picks a DASH, SmoothStreaming, HLS or plain
 * extractor source from the URI and prepares it, resuming at resumeWindow and resumePosition when
 * those are set. The inner PlayerEventListener reacts to buffering, ready, ended and error events,
 * and errors go to handlePlaybackError in the companion, which posts a delayed retry until
 * retryCount reaches maxRetryCount and then shows an error and releases the player. Lifecycle
 * methods pause and resume play, save resume state into the Bundle that onCreate reads back, and
 * cancel pending retries. Many play and pause paths act by clicking the controller's own buttons,
 * so their effect depends on whether the controller is showing.
 */
package com.velbevel.devplayer.player

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.goiptv.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.offline.FilteringManifestParser
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.HashMap
import java.util.UUID
import playerhelper.DelayedViewRunnable
import core.PlayerApp as PlayerHelper
import core.TrackSelectionHelper.showDialog as player_track
import app.prefs.AppSettings
import tasks.DelayedTaskRunnable
import app.ui.DelayedOpenRunnable
import app.ui.ToastUtils
import app.utils.CustomToast

/**
 * The activity is its own click listener for the seek, track and aspect buttons, the
 * PlaybackPreparer the PlayerView calls to prepare again, and the controller visibility listener
 * that moves focus and switches immersive mode.
 */
class ExternalVideoPlayerActivity : AppCompatActivity(), View.OnClickListener, PlaybackPreparer, PlayerControlView.VisibilityListener {

    /**
     * Track selection settings carried across instances: built fresh or read from the saved Bundle
     * in onCreate, handed to each new DefaultTrackSelector, and refreshed from the selector before
     * saving and before release.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Last track group array seen by onTracksChanged; it is compared by identity, so the
     * unsupported-track toasts show once per new array, and initializePlayer clears it so a new
     * player is checked again.
     */
    private var trackGroups: TrackGroupArray? = null

    /**
     * Play-when-ready state recorded by updateResumeState and written to the saved Bundle under
     * auto_play.
     */
    private var autoPlay: Boolean = false
    /**
     * Window to resume in; -1 means no resume point, which makes initializePlayer skip the seek
     * and lets prepare reset the position.
     */
    private var resumeWindow = 0
    private var resumePosition: Long = 0
    /**
     * The single media URI taken from the intent; it must be set before initializePlayer, which
     * passes it as the only entry of its one-element URI array.
     */
    private var videoUri: Uri? = null

    private var controlsHandler: Handler? = null
    /**
     * seekBy clears this handler before each post, so it holds at most the task of the latest seek
     * press.
     */
    private var seekHandler: Handler? = null
    /**
     * Holds delayed retry tasks from handlePlaybackError; onStop and onDestroy clear it so no
     * retry runs while stopped or after release.
     */
    private var retryHandler: Handler? = null
    /**
     * Retries so far for the current URI; set to 0 when a new URI is read and when playback
     * reaches ready, and compared with maxRetryCount in handlePlaybackError.
     */
    var retryCount = 0
    /**
     * Once retryCount is 5 or more, handlePlaybackError stops posting retries and shows the error
     * status instead.
     */
    private val maxRetryCount = 5

    /**
     * Built once in onCreate from the PlayerHelper singleton and shared by every media source type
     * in initializePlayer, so it must exist before initializePlayer runs.
     */
    private var dataSourceFactory: DataSource.Factory? = null
    private var player: SimpleExoPlayer? = null
    private var mediaSource: MediaSource? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Holds the FrameworkMediaDrm made by createDrmSessionManager, not the
     * DefaultDrmSessionManager given to the player; a new one releases the old one first, and
     * releasePlayer releases it.
     */
    private var drmSessionManager: FrameworkMediaDrm? = null

    /**
     * Position in ms captured by releasePlayer and onPause; while pendingSeek is set, the ready
     * state seeks back to it once and clears the flag.
     */
    private var savedPosition = 0
    private var pendingSeek = false
    /**
     * Whether play was on when onPause ran; onResume turns play back on only in that case.
     */
    private var playWhenResumed = false

    // ─── Aspect ratio ─────────────────────────────────────────
    private var aspectRatioIndex = 0
    /**
     * Current PlayerView resize mode, moved together with aspectRatioIndex by the aspect button;
     * at start it holds mode 0 while the index comes from preferences.
     */
    private var resizeMode = ASPECT_RATIO_MODES[0]

    // ─── Seek Offset (cumulative ±10s) ────────────────────────
    var seekOffsetMs = 0

    /**
     * Prev and next are hidden in onCreate; rewind and fast forward stay visible and reach seekBy
     * through onClick, and the media seek keys click them too.
     */
    private var nextButton: ImageButton? = null
    private var prevButton: ImageButton? = null
    private var fastForwardButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var titleView: TextView? = null
    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null

    // ─── Init ─────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        // The full-screen flag is set before super.onCreate and setContentView so the first layout
        // already has no status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_player)

        dataSourceFactory = PlayerHelper.getInstance(this).buildDataSourceFactory()

        // Cookie manager — installed as the default handler
        if (CookieHandler.getDefault() != cookieManager) {
            // Set only when another handler is installed, so recreating the activity keeps the
            // same process-wide CookieManager and the cookies it holds.
            CookieHandler.setDefault(cookieManager)
        }

        // Aspect ratio restore
        aspectRatioIndex = AppSettings.preferences?.getInt("aspectratio", 3) ?: 3

        // The activity listens for controller show and hide, and the view takes focus so D-pad
        // keys reach the player screen.
        findViewById<PlayerView>(R.id.playerView)?.setControllerVisibilityListener(this)
        findViewById<PlayerView>(R.id.playerView)?.requestFocus()

        // A restored instance reuses the saved selector settings and resume point; these key names
        // must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters")
            autoPlay = savedInstanceState.getBoolean("auto_play")
            resumeWindow = savedInstanceState.getInt("window")
            resumePosition = savedInstanceState.getLong("position")
        } else {
            // Copy of the default parameters with its own override maps
            val existingDefault = DefaultTrackSelector.Parameters.DEFAULT
            // Each renderer's override map is copied into a new HashMap, so overrides made later
            // through this object do not change the maps of Parameters.DEFAULT.
            val freshOverrides = SparseArray<MutableMap<TrackGroupArray, DefaultTrackSelector.SelectionOverride>>()
            for (i in 0 until existingDefault.selectionOverrides.size()) {
                freshOverrides.put(
                    existingDefault.selectionOverrides.keyAt(i),
                    HashMap(existingDefault.selectionOverrides.valueAt(i))
                )
            }
            // Every other field is taken as is from the defaults, and the disabled-renderer flags
            // array is cloned for the same reason as the maps.
            trackSelectorParameters = DefaultTrackSelector.Parameters(
                freshOverrides,
                existingDefault.rendererDisabledFlags.clone(),
                existingDefault.preferredAudioLanguage,
                existingDefault.preferredTextLanguage,
                existingDefault.selectUndeterminedTextLanguage,
                existingDefault.disabledTextTrackSelectionFlags,
                existingDefault.forceLowestBitrate,
                existingDefault.forceHighestSupportedBitrate,
                existingDefault.allowMixedMimeAdaptiveness,
                existingDefault.allowNonSeamlessAdaptiveness,
                existingDefault.maxVideoWidth,
                existingDefault.maxVideoHeight,
                existingDefault.maxVideoFrameRate,
                existingDefault.maxVideoBitrate,
                existingDefault.exceedVideoConstraintsIfNecessary,
                existingDefault.exceedRendererCapabilitiesIfNecessary,
                existingDefault.viewportWidth,
                existingDefault.viewportHeight,
                existingDefault.viewportOrientationMayChange,
                existingDefault.tunnelingAudioSessionId
            )
            // A fresh start plays automatically, and resumeWindow -1 with TIME_UNSET marks no
            // resume point, so initializePlayer prepares from the default position.
            autoPlay = true
            resumeWindow = -1
            resumePosition = C.TIME_UNSET
        }

        // These ids are looked up in the content layout, including the player controller's views;
        // an id missing from it leaves the field null and the ?. calls below skip it.
        pauseButton = findViewById(R.id.exo_pause)
        playButton = findViewById(R.id.exo_play)
        prevButton = findViewById(R.id.exo_prevv)
        rewindButton = findViewById(R.id.exo_reww)
        fastForwardButton = findViewById(R.id.exo_ffwdd)
        nextButton = findViewById(R.id.exo_nextt)
        titleView = findViewById(R.id.exo_title)

        findViewById<ImageButton>(R.id.btn_player_tracker)?.setOnClickListener(this)
        findViewById<View>(R.id.btn_aspect_ratio).setOnClickListener(this)
        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        fastForwardButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)

        nextButton?.visibility = View.GONE
        prevButton?.visibility = View.GONE
        rewindButton?.visibility = View.VISIBLE
        fastForwardButton?.visibility = View.VISIBLE

        seekHandler = Handler(Looper.getMainLooper())
        controlsHandler = Handler(Looper.getMainLooper())
        retryHandler = Handler(Looper.getMainLooper())

        val action = intent.action
        val type = intent.type

        // Intents without a MIME type are rejected at once, even for VIEW, and every rejected
        // intent ends in showUnsupportedFile, which leaves the screen.
        if (type != null) {
            when (action) {
                "android.intent.action.VIEW" -> {
                    val uri = intent.dataString
                    if (!uri.isNullOrEmpty()) {
                        // The title is the text after the last slash, such as clip.mp4 for a data
                        // string ending in /movies/clip.mp4; with no slash, lastIndexOf gives -1,
                        // so the whole string becomes the title.
                        val title = uri.substring(uri.lastIndexOf("/") + 1)
                        titleView?.text = title
                        videoUri = Uri.parse(uri)
                        retryCount = 0
                        initializePlayer()
                    } else showUnsupportedFile()
                }
                Intent.ACTION_SEND -> {
                    // Only audio/ and video/ MIME types are accepted for a share, and the stream
                    // URI comes from EXTRA_STREAM rather than from the intent data.
                    if (type.startsWith("audio/") || type.startsWith("video/")) {
                        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                        if (uri != null) {
                            videoUri = uri
                            retryCount = 0
                            initializePlayer()
                        } else showUnsupportedFile()
                    } else showUnsupportedFile()
                }
                Intent.ACTION_SEND_MULTIPLE -> { }
                "timeshift" -> {
                    // The timeshift action carries its stream address in the url extra; a null or
                    // empty value is treated as unsupported.
                    val streamUrl = intent?.extras?.getString("url")
                    intent.extras?.getString("title")
                    if (!streamUrl.isNullOrEmpty()) {
                        videoUri = Uri.parse(streamUrl)
                        retryCount = 0
                        initializePlayer()
                    } else showUnsupportedFile()
                }
                else -> showUnsupportedFile()
            }
        } else showUnsupportedFile()

        Handler(Looper.getMainLooper())
    }

    // ─── MediaSource ──────────────────────────────────────────

    fun initializePlayer() {
        // The whole build runs only when no player exists, so calls from preparePlayback, the
        // permission result or error handling do nothing while a player is alive.
        if (player == null) {
            val intent = intent
            intent.action
            val mediaSources = arrayOfNulls<MediaSource>(1)
            val uris = arrayOfNulls<Uri>(1)

            uris[0] = videoUri

            // A cleartext URI that the platform's network security config forbids stops setup here
            // with a toast, leaving no player.
            if (!Util.checkCleartextTrafficPermitted(*uris)) {
                ToastUtils.show(
                    getString(R.string.error_cleartext_not_permitted),
                    3000,
                    3
                )
                return
            }
            // If storage permission has to be requested, setup stops here;
            // onRequestPermissionsResult calls initializePlayer again once the first result is
            // granted.
            if (Util.maybeRequestReadExternalStoragePermission(this, *uris)) return

            // This local shadows the drmSessionManager field: it is the session manager handed to
            // the player, while the field keeps the FrameworkMediaDrm inside it.
            var drmSessionManager: DefaultDrmSessionManager<FrameworkMediaCrypto>?

            if (intent.hasExtra("drm_scheme") || intent.hasExtra("drm_scheme_uuid")) {
                // errorStringId starts as the generic DRM error and is narrowed as each check
                // fails; it is shown only when no session manager results.
                var errorStringId = R.string.error_drm_unknown
                var drmSchemeExtra = if (intent.hasExtra("drm_scheme")) "drm_scheme" else "drm_scheme_uuid"

                // DRM through the framework needs API 18 or later, so older devices get the
                // not-supported message and no session manager.
                drmSessionManager = if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported
                    null
                } else {
                    try {
                        val drmSchemeUuid =
                            Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra))
                        if (drmSchemeUuid == null) {
                            errorStringId = R.string.error_drm_unsupported_scheme
                            null
                        } else {
                            val drmLicenseUrl = intent.getStringExtra("drm_license_url")
                            val keyRequestPropertiesArray =
                                intent.getStringArrayExtra("drm_key_request_properties")
                            val multiSession = intent.getBooleanExtra("drm_multi_session", false)
                            createDrmSessionManager(
                                drmSchemeUuid,
                                drmLicenseUrl ?: "",
                                keyRequestPropertiesArray,
                                multiSession
                            )
                        }
                    } catch (e: UnsupportedDrmException) {
                        // Reason 1 maps to the unsupported-scheme message; any other reason keeps
                        // the generic DRM error.
                        if (e.reason == 1) errorStringId = R.string.error_drm_unsupported_scheme
                        null
                    }
                }

                // A DRM request that yields no session manager ends the activity after the toast
                // instead of going on to play without DRM.
                if (drmSessionManager == null) {
                    CustomToast.makeCustomToast(
                        AppActivity.getAppContext(),
                        getString(errorStringId),
                        3000,
                        3
                    ).show()
                    finish()
                    return
                }
            } else {
                drmSessionManager = null
            }

            val defaultAbrAlgorithm = intent.getStringExtra("abr_algorithm")
            val trackSelectionFactory: TrackSelection.Factory?

            if (defaultAbrAlgorithm == null || "default".equals(defaultAbrAlgorithm)) {
                trackSelectionFactory = AdaptiveTrackSelection.Factory()
            } else if ("random".equals(defaultAbrAlgorithm)) {
                trackSelectionFactory = RandomTrackSelection.Factory()
            } else {
                CustomToast.makeCustomToast(
                    AppActivity.getAppContext(),
                    getString(R.string.error_unrecognized_abr_algorithm),
                    3000,
                    3
                ).show()
                finish()
                return
            }

            // Extension renderer mode 2 prefers extension decoders over platform ones, which is
            // why onPlayerError looks for an FFmpeg decoder exception.
            val renderersFactory = DefaultRenderersFactory(this, 2)
            // The selector gets the carried-over parameters before the player is built, and
            // trackGroups is cleared so onTracksChanged checks the first tracks of this player.
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
            trackSelector!!.setParameters(trackSelectorParameters)
            trackGroups = null

            player = ExoPlayerFactory.newSimpleInstance(
                this@ExternalVideoPlayerActivity,
                renderersFactory,
                trackSelector,
                drmSessionManager
            )
            // The event listener and analytics logger are attached before prepare so no state
            // change or error from the first load is missed, and play starts as soon as the player
            // is ready.
            val playerEventListener = PlayerEventListener()
            player!!.verifyApplicationThread()
            player!!.addListener(playerEventListener)
            player?.playWhenReady = true
            player?.let {
                it.verifyApplicationThread()
                it.addAnalyticsListener(EventLogger(trackSelector))
            }

            // The view is bound to the new player and uses this activity's preparePlayback, which
            // is initializePlayer, when its controller asks to prepare again.
            findViewById<PlayerView>(R.id.playerView)?.setPlayer(player)
            findViewById<PlayerView>(R.id.playerView)?.setPlaybackPreparer(this)

            // The arrays hold exactly one entry, so this loop builds one source; the inferred
            // content type picks it: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 anything else through
            // extractors.
            for (i in uris.indices) {
                val uri = uris[i]
                when (val type = Util.inferContentType(uri, "")) {
                    0 -> {
                        val ssChunkSourceFactory =
                            DefaultDashChunkSource.Factory(dataSourceFactory)
                        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                        val compositeSequenceableLoaderFactory = DefaultCompositeSequenceableLoaderFactory()
                        val ssDrmSessionManagerDrmCallback_d_2 = DashManifestParser()
                        // Offline stream keys from the download tracker filter the parsed manifest
                        // to the stored streams; an empty list leaves the manifest whole.
                        val manifestKeyStreamKeys = getOfflineStreamKeys(uri)
                        val ssDrmSessionManagerDrmCallback =
                            FilteringManifestParser(ssDrmSessionManagerDrmCallback_d_2, manifestKeyStreamKeys)

                        // 30000 ms is the live presentation delay, and false lets a delay given in
                        // the manifest take precedence over it.
                        mediaSources[i] = DashMediaSource(
                            null,
                            uri,
                            dataSourceFactory,
                            ssDrmSessionManagerDrmCallback,
                            ssChunkSourceFactory,
                            compositeSequenceableLoaderFactory,
                            loadErrorHandlingPolicy,
                            30000L,
                            false,
                            null
                        )
                    }
                    1 -> {
                        val dashChunkSourceFactory =
                            DefaultSsChunkSource.Factory(dataSourceFactory)
                        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                        val compositeSequenceableLoaderFactory = DefaultCompositeSequenceableLoaderFactory()
                        val dashDrmSessionManagerDrmCallback_d_2 = SsManifestParser()
                        val manifestKeyStreamKeys = getOfflineStreamKeys(uri)
                        val dashDrmSessionManagerDrmCallback =
                            FilteringManifestParser(dashDrmSessionManagerDrmCallback_d_2, manifestKeyStreamKeys)

                        // Same construction as the DASH branch but for a SmoothStreaming manifest,
                        // with the same 30000 ms live delay.
                        mediaSources[i] = SsMediaSource(
                            null,
                            uri,
                            dataSourceFactory,
                            dashDrmSessionManagerDrmCallback,
                            dashChunkSourceFactory,
                            compositeSequenceableLoaderFactory,
                            loadErrorHandlingPolicy,
                            30000L,
                            null
                        )
                    }
                    2 -> {
                        val hlsDataSourceFactory =
                            DefaultHlsDataSourceFactory(dataSourceFactory)
                        val playlistTracker = DefaultHlsPlaylistTracker.FACTORY
                        val hlsExtractorFactory = HlsExtractorFactory.DEFAULT
                        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                        val compositeSequenceableLoaderFactory = DefaultCompositeSequenceableLoaderFactory()
                        val hlsDrmSessionManagerDrmCallback_d_2 =
                            DefaultHlsPlaylistParserFactory(getOfflineStreamKeys(uri))
                        // The playlist tracker gets a parser factory limited to the offline stream
                        // keys, so downloaded HLS content plays only the stored renditions.
                        val hlsDrmSessionManagerDrmCallback = DefaultHlsPlaylistTracker(
                            hlsDataSourceFactory,
                            loadErrorHandlingPolicy,
                            hlsDrmSessionManagerDrmCallback_d_2
                        )

                        // false leaves chunkless preparation off, so the source loads media chunks
                        // to learn track formats before reporting ready.
                        mediaSources[i] = HlsMediaSource(
                            uri,
                            hlsDataSourceFactory,
                            hlsExtractorFactory,
                            compositeSequenceableLoaderFactory,
                            loadErrorHandlingPolicy,
                            hlsDrmSessionManagerDrmCallback,
                            false,
                            null
                        )
                    }
                    3 -> {
                        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                        val extractorsFactory = DefaultExtractorsFactory()
                        // 1024 * 1024 = 1,048,576 bytes is the interval at which the loader checks
                        // whether it should keep loading.
                        mediaSources[i] = ExtractorMediaSource(
                            uri,
                            dataSourceFactory,
                            extractorsFactory,
                            loadErrorHandlingPolicy,
                            null,
                            1024 * 1024,
                            null
                        )
                    }
                    else -> {
                        // Any other inferred type aborts setup with an exception, after the player
                        // has already been created and bound to the view.
                        throw IllegalStateException("Unsupported type: $type")
                    }
                }
            }

            mediaSource = mediaSources[0]

            // Example: on first start resumeWindow is -1, so there is no seek and prepare resets
            // the position; after a restore with window 0 and position 42000, the seek runs first
            // and prepare keeps that point.
            val haveResumePosition = resumeWindow != -1
            if (haveResumePosition) {
                player?.seekTo(resumeWindow, resumePosition)
            }

            player?.prepare(mediaSource, !haveResumePosition, false)
        }
    }

    // ─── Playback Control ─────────────────────────────────────

    private fun pausePlayback() {
        // Works through the controller: if it is showing it is only hidden and play is untouched;
        // otherwise it is shown and its pause button is focused and clicked. A missing view
        // throws, which the catch turns into a logged trace.
        try {
            if (player != null) {
                if (findViewById<PlayerView>(R.id.playerView) != null && findViewById<PlayerView>(R.id.playerView).isControllerVisible()) {
                    findViewById<PlayerView>(R.id.playerView)?.hideController()
                } else {
                    findViewById<PlayerView>(R.id.playerView)?.showController()
                    findViewById<View>(R.id.exo_pause).requestFocus()
                    findViewById<View>(R.id.exo_pause).performClick()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors pausePlayback with the play button, so a press while the controller is showing only
     * hides it.
     */
    private fun resumePlayback() {
        try {
            if (player != null) {
                if (findViewById<PlayerView>(R.id.playerView).isControllerVisible())
                    findViewById<PlayerView>(R.id.playerView)?.hideController()
                else {
                    findViewById<PlayerView>(R.id.playerView)?.showController()
                    findViewById<ImageButton>(R.id.exo_play).requestFocus()
                    findViewById<ImageButton>(R.id.exo_play).performClick()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With the controller hidden, the button is chosen from playWhenReady: playing clicks pause,
     * paused clicks play; a visible controller is just hidden.
     */
    private fun togglePlayback() {
        try {
            if (player != null) {
                if (findViewById<PlayerView>(R.id.playerView).isControllerVisible()) {
                    findViewById<PlayerView>(R.id.playerView)?.hideController()
                } else {
                    findViewById<PlayerView>(R.id.playerView).showController()
                    if (player!!.playWhenReady) {
                        findViewById<ImageButton>(R.id.exo_pause).requestFocus()
                        findViewById<ImageButton>(R.id.exo_pause).performClick()
                    } else {
                        findViewById<ImageButton>(R.id.exo_play).requestFocus()
                        findViewById<ImageButton>(R.id.exo_play).performClick()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Adds ±10s to the pending seek offset, shows it in the overlay and
    // hands it to a delayed task one second after the last press.
    // forward=true  → +10s, forward=false → -10s
    private fun seekBy(forward: Boolean) {
        try {
            if (player != null) {
                // Clearing first drops the task from the previous press, so only the last press in
                // a burst runs one, one second after it.
                seekHandler!!.removeCallbacksAndMessages(null)

                // Presses add up: forward twice then back once gives 10000, 20000 and then 10000
                // ms.
                seekOffsetMs += if (forward) 10_000 else -10_000

                // Only positive sums get a plus sign, so 10000 shows +10s, -20000 shows -20s and 0
                // shows 0s.
                findViewById<TextView>(R.id.tv_seek_overlay)?.text =
                    if (seekOffsetMs > 0) "+${seekOffsetMs / 1000}s" else "${seekOffsetMs / 1000}s"
                findViewById<LinearLayout>(R.id.ll_seek_overlay)?.visibility = View.VISIBLE

                // The task receives the player, this activity and the value 3; the player is
                // non-null here because of the check above.
                seekHandler!!.postDelayed(
                    DelayedOpenRunnable(player!!, this, 3),
                    1000
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = event!!.keyCode
        val isDown = event.action == KeyEvent.ACTION_DOWN
        // The play/pause keys are handled here on the first key down only and consumed, so a
        // single press acts once.
        when (keyCode) {
            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> { if (isDown && event.repeatCount == 0) togglePlayback(); return true }
            KeyEvent.KEYCODE_MEDIA_STOP -> { if (isDown && event.repeatCount == 0) pausePlayback(); return true }
            KeyEvent.KEYCODE_MEDIA_PLAY -> { if (isDown && event.repeatCount == 0) resumePlayback(); return true }
            KeyEvent.KEYCODE_MEDIA_PAUSE -> { if (isDown && event.repeatCount == 0) pausePlayback(); return true }
        }
        // The play and pause media keys have already returned, so only centre, Enter and the seek
        // keys are handled below, and only while a player exists.
        try {
            if (player != null) {
                // With the controller hidden, releasing centre or Enter only brings the controller
                // up and requests focus for pause and then play; the event is consumed so it does
                // not also press a button.
                if (!findViewById<PlayerView>(R.id.playerView).isControllerVisible() && !isDown) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (player != null && !findViewById<PlayerView>(R.id.playerView).isControllerVisible()) {
                            findViewById<PlayerView>(R.id.playerView).showController()
                            findViewById<ImageButton>(R.id.exo_pause).requestFocus()
                            findViewById<ImageButton>(R.id.exo_play).requestFocus()
                        }
                        return true
                    }
                }
                if (isDown) {
                    when (keyCode) {
                        // Fast-forward and rewind keys act on each key down, repeats included, by
                        // clicking the on-screen buttons, so they follow the same seekBy path as a
                        // touch, one 10 s step per event.
                        KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> {
                            // +10s forward
                            fastForwardButton?.performClick(); return true
                        }
                        KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> {
                            // -10s rewind
                            rewindButton?.performClick(); return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Keys not consumed above, including D-pad navigation while the controller is showing, go
        // to the normal dispatch.
        return super.dispatchKeyEvent(event)
    }

    /**
     * Maps the same media keys on key up and reports them handled; any other key goes to the
     * default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                togglePlayback()
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> resumePlayback()
            KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PAUSE -> pausePlayback()
            else -> return super.onKeyUp(keyCode, event)
        }
        return true
    }

    // ─── Error Handling ───────────────────────────────────────

    private fun showUnsupportedFile() {
        // Called from onCreate for any rejected intent; the toast shows and onBackPressed then
        // closes the activity, so no player is built.
        ToastUtils.show("file not supported", 3000, 3)
        onBackPressed()
    }

    // ─── Lifecycle ────────────────────────────────────────────

    override fun onPause() {
        super.onPause()
        // The play state is read before pausePlayback and the forced pause below change it, so
        // onResume knows whether to start again.
        playWhenResumed = player?.playWhenReady ?: false
        pausePlayback()
        player?.playWhenReady = false
        // The position in ms is narrowed to Int, which covers positions up to about 24.8 days.
        player?.let { savedPosition = it.getCurrentPosition().toInt() }
    }

    override fun onResume() {
        super.onResume()
        // Play restarts only if it was on at pause; the controller is shown either way, which also
        // moves focus through onVisibilityChange.
        if (playWhenResumed) player?.playWhenReady = true
        if (findViewById<PlayerView>(R.id.playerView) != null)
            findViewById<PlayerView>(R.id.playerView)?.showController()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked; a denial leaves the screen without a player.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer()
        }
    }

    override fun onStart() {
        super.onStart()
        // A retry that onStop cancelled is posted again.
        if (player?.playbackError != null) handlePlaybackError(this)
    }

    override fun onStop() {
        super.onStop()
        // Pending retries are dropped while the activity is not visible; onStart posts one again
        // if the player still holds an error.
        retryHandler?.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        savedPosition = 0
        releasePlayer()
        // releasePlayer has freed the player and the FrameworkMediaDrm, and retries are dropped so
        // no delayed task runs against the released player.
        retryHandler?.removeCallbacksAndMessages(null)
    }

    // ─── View click (buttons only) ───────────────────────────
    override fun onClick(v: View) {
        when (v.id) {
            R.id.exo_reww -> seekBy(false)              // -10s
            R.id.exo_ffwdd -> seekBy(true)              // +10s
            R.id.btn_player_tracker -> player_track(this, trackSelector, player)
            R.id.btn_aspect_ratio -> {
                // The index cycles through the five modes: 3 (fill) goes to 4 (zoom), and 4 wraps
                // round to 0 (fit).
                aspectRatioIndex = (aspectRatioIndex + 1) % ASPECT_RATIO_MODES.size
                resizeMode = ASPECT_RATIO_MODES[aspectRatioIndex]

                if (findViewById<PlayerView>(R.id.playerView) != null) {
                    val layout = findViewById<LinearLayout>(R.id.ll_aspect_ratio)
                    val tv_overlay = findViewById<TextView>(R.id.app_aspect_ratio_text)
                    findViewById<PlayerView>(R.id.playerView)?.setResizeMode(resizeMode)

                    // The label index follows the order of the resize modes listed in the
                    // companion.
                    when (aspectRatioIndex) {
                        0 -> tv_overlay.text = getString(R.string.exo_fit)
                        1 -> tv_overlay.text = getString(R.string.exo_fixed_width)
                        2 -> tv_overlay.text = getString(R.string.exo_fixed_height)
                        3 -> tv_overlay.text = getString(R.string.exo_fill)
                        4 -> tv_overlay.text = getString(R.string.exo_zoom)
                    }

                    // The new index is stored under aspectratio, the key onCreate reads with 3 as
                    // its default.
                    AppSettings.editor?.putInt("aspectratio", aspectRatioIndex)
                    AppSettings.editor?.apply()
                    layout.visibility = View.VISIBLE
                    // The label overlay is shown now and handed to a DelayedViewRunnable posted
                    // 3000 ms later; Handler() binds to this thread's looper, which is the main
                    // one for a click.
                    Handler().apply {
                        removeCallbacksAndMessages(null)
                        postDelayed(
                            DelayedViewRunnable(
                            layout, 0
                        ), 3000L)
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The selector's live parameters and the player's resume point are refreshed before being
        // written, so the Bundle holds current values; with no player the previous values are
        // kept.
        trackSelector?.let { trackSelectorParameters = it.parameters }
        updateResumeState()
        outState.putParcelable("track_selector_parameters", trackSelectorParameters)
        outState.putBoolean("auto_play", autoPlay)
        outState.putInt("window", resumeWindow)
        outState.putLong("position", resumePosition)
    }

    // ─── PlaybackPreparer ─────────────────────────────────────

    override fun preparePlayback() { initializePlayer() }

    // ─── ControllerVisibilityListener ────────────────────────

    override fun onVisibilityChange(visibility: Int) {
        // When the controller appears, system UI flags are cleared and focus goes to pause if it
        // is visible, else to play, so a D-pad press lands on the right control; when it hides,
        // immersive sticky full-screen mode with hidden navigation returns.
        if (visibility == View.VISIBLE) {
            try { findViewById<PlayerView>(R.id.playerView)?.systemUiVisibility = 0 }
            catch (e: Exception) { e.printStackTrace() }
            if (pauseButton != null && pauseButton!!.visibility == View.VISIBLE) {
                pauseButton!!.isFocusable = true
                pauseButton!!.requestFocus()
                pauseButton!!.requestFocusFromTouch()
            } else {
                playButton?.let {
                    it.isFocusable = true
                    it.requestFocus()
                    it.requestFocusFromTouch()
                }
            }
        } else {
            try {
                if (findViewById<PlayerView>(R.id.playerView) != null) {
                    findViewById<PlayerView>(R.id.playerView)?.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                                View.SYSTEM_UI_FLAG_FULLSCREEN or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the DRM session manager handed to the player, fetching licenses over HTTP from
     * licenseUrl with any extra request properties; the FrameworkMediaDrm it creates is also kept
     * in the field so it can be released later.
     */
    private fun createDrmSessionManager(
        uuid: UUID, licenseUrl: String,
        keyRequestPropertiesArray: Array<String>?, multiSession: Boolean
    ): DefaultDrmSessionManager<FrameworkMediaCrypto> {
        val dataSourceFactory = PlayerHelper.getInstance(this).buildHttpDataSourceFactory()
        val drmCallback: HttpMediaDrmCallback
        drmCallback = HttpMediaDrmCallback(licenseUrl, dataSourceFactory)
        // Properties come as flat name and value pairs. Example: with three entries the first pair
        // is set and the loop stops at i = 2, because 2 < 3 - 1 fails, so the trailing unpaired
        // name is ignored.
        if (keyRequestPropertiesArray != null) {
            var i = 0
            while (i < keyRequestPropertiesArray.size - 1) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1])
                i += 2
            }
        }
        // Any FrameworkMediaDrm from an earlier call is released before a new one replaces it in
        // the field.
        if (drmSessionManager != null) {
            drmSessionManager!!.release()
            drmSessionManager = null
        }
        // newInstance throws UnsupportedDrmException when the scheme cannot be used, which
        // initializePlayer catches.
        val drmMediaDrm = FrameworkMediaDrm.newInstance(uuid)
        drmSessionManager = drmMediaDrm
        return DefaultDrmSessionManager(
            uuid, drmMediaDrm, drmCallback, null, multiSession
        )
    }

    /**
     * Keys of the streams the download tracker holds for this URI; the manifest parsers in
     * initializePlayer filter by them.
     */
    private fun getOfflineStreamKeys(uri: Uri?): List<StreamKey> {
        return PlayerHelper.getInstance(this).downloadTracker.getOfflineStreamKeys(uri)
    }

    /**
     * savedPosition is captured and pendingSeek set before seekTo(0), so the ready state of a
     * later player seeks back to where play stopped; selector parameters and resume state are
     * refreshed before release. With no player it only releases the DRM object.
     */
    fun releasePlayer() {
        if (player != null) {
            savedPosition = player!!.getCurrentPosition().toInt()
            pendingSeek = true
            player!!.seekTo(0)
            trackSelector?.let { trackSelectorParameters = it.parameters }
            updateResumeState()
            player!!.release()
            player = null
            mediaSource = null
            trackSelector = null
        }
        if (drmSessionManager != null) {
            drmSessionManager!!.release()
            drmSessionManager = null
        }
    }

    /**
     * Does nothing without a player; contentPosition is clamped at 0, so a negative position is
     * stored as 0.
     */
    private fun updateResumeState() {
        player?.let {
            autoPlay = it.playWhenReady
            resumeWindow = it.currentWindowIndex
            resumePosition = Math.max(0L, it.contentPosition)
        }
    }

    // ─── PlayerEventListener ──────────────────────────────────

    private inner class PlayerEventListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                // buffering
                2 ->
                    findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE

                // ready
                3 -> {
                    // Reaching ready ends a run of retries, so the next failure starts counting
                    // from 0 again.
                    retryCount = 0
                    findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                    try {
                        // pendingSeek is cleared before seeking so the ready state that follows
                        // the seek does not seek again.
                        if (player != null && pendingSeek) {
                            pendingSeek = false
                            player!!.seekTo(savedPosition.toLong())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // ended
                4 ->
                    if (!"live".equals(null)) {
                        // The play state is stored before the next button's click runs.
                        updateResumeState()
                        nextButton?.performClick()
                    } else {
                        updateResumeState()
                        handlePlaybackError(this@ExternalVideoPlayerActivity)
                    }

                else -> { }
            }
        }

        override fun onSeekProcessed() { }

        override fun onRepeatModeChanged(repeatMode: Int) { }

        override fun onTimelineChanged(
            timeline: Timeline,
            manifest: Any?,
            reason: Int
        ) { }

        /**
         * Resume state is refreshed on a position jump only while the player reports an error.
         */
        override fun onPositionDiscontinuity(reason: Int) {
            player?.let { if (it.playbackError != null) updateResumeState() }
        }

        override fun onShuffleModeEnabledChanged(isLoading: Boolean) { }

        override fun onPlayerError(e: ExoPlaybackException) {
            var isBehindLiveWindow = false
            // Type 0 is a source error; its cause chain is walked until a
            // BehindLiveWindowException is found or the chain ends.
            if (e.type == 0) {
                var cause: Throwable? = e.sourceException
                while (cause != null) {
                    if (cause is BehindLiveWindowException) { isBehindLiveWindow = true; break }
                    cause = cause.cause
                }
            }
            // Having fallen behind the live window, resume state is reset so prepare with
            // resetPosition true starts at the default position, which for a live stream is near
            // the live edge.
            if (isBehindLiveWindow) {
                autoPlay = true
                resumeWindow = -1
                resumePosition = C.TIME_UNSET
                player?.prepare(mediaSource, true, false)
                initializePlayer()
            } else if (e.toString().contains("com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException")) {
                ToastUtils.show(
                    "Audio track issue found. Please change the audio track to none.",
                    3000,
                    3
                )
                // initializePlayer does nothing while the player exists, so the source is prepared
                // again at the current position.
                player?.prepare(mediaSource, false, false)
            } else {
                // Any other error keeps the current point in resume state and goes to the delayed
                // retry path.
                updateResumeState()
                handlePlaybackError(this@ExternalVideoPlayerActivity)
            }
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) { }

        override fun onLoadingChanged(shuffleModeEnabled: Boolean) { }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
            if (trackGroups !== this@ExternalVideoPlayerActivity.trackGroups) {
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    // video (2) / audio (1) renderers with only unsupported tracks
                    if (mappedTrackInfo.getTypeSupport(2) == 1)
                        ToastUtils.show(getString(R.string.error_unsupported_video), 3000, 3)
                    if (mappedTrackInfo.getTypeSupport(1) == 1)
                        ToastUtils.show(getString(R.string.error_unsupported_audio), 3000, 3)
                }
                // Stored after the checks so the same array does not toast again on the next call.
                this@ExternalVideoPlayerActivity.trackGroups = trackGroups
            }
        }
    }

    // ─── Companion ────────────────────────────────────────────

    companion object {
        // Cookie manager — single shared instance
        private var cookieManager: CookieManager? = CookieManager().apply {
            // ACCEPT_ORIGINAL_SERVER accepts only cookies whose domain matches the server that
            // sent them.
            setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

        // Resize modes: fit, fixed width, fixed height, fill, zoom
        private val ASPECT_RATIO_MODES = intArrayOf(0, 1, 2, 3, 4)

        /**
         * Called from the player listener and from onStart; it reads retryCount but does not
         * change it. Example: at 4 a DelayedTaskRunnable with 2 is posted on retryHandler 3000 ms
         * later; at 5 or more the error status is shown, the player released and the progress bar
         * hidden.
         */
        private fun handlePlaybackError(activity: ExternalVideoPlayerActivity) {
            if (activity.retryCount >= activity.maxRetryCount) {
                val errorMessage = activity.getString(R.string.playback_error_message)
                activity.findViewById<LinearLayout>(R.id.app_video_status)?.visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.app_video_status_text)?.text = errorMessage
                activity.releasePlayer()
                activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            } else {
                activity.retryHandler?.postDelayed(
                    DelayedTaskRunnable(activity, 2),
                    3000
                )
            }
        }
    }

}
