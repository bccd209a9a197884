/*
 * Plays one media stream, or a list of streams or series episodes, full screen with ExoPlayer,
 * driven by remote keys and on-screen buttons. onCreate reads the launching intent and either
 * plays a shared, opened or timeshift URI at once, or gets a list: from the intent's episode
 * extras, or from the view model, whose streamsLiveData then calls playItemByName. loadCurrentItem
 * takes the item at currentIndex, sets videoUri and the resume state, and calls initializePlayer,
 * which builds the player and a media source matched to the URI. The listener seeks to
 * resumePosition once the player is ready, retries failures after a delay, and offers the next
 * item when playback ends. savePositionAndRelease stores the watch position and tears the player
 * down before every item change and on destroy.
 */
package com.velbevel.devplayer.player

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.net.toUri
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.ui2.AutoPlayDialog
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.PlayerViewModel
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
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton
import app.ui.BaseActivity3 as BaseActivity
import core.PlayerApp
import core.TrackSelectionHelper
import dialogs.ResumeDialog
import app.extensions.hide
import app.extensions.show
import app.ui.ToastUtils as Toaster
import interfaces.DialogActionListener
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID
import app.prefs.AppSettings as SharedPrefs
import app.utils.buildSeriesUrl
import app.utils.buildStreamUrl
import app.utils.getCurrentTimeFormatted
import utils.PlayerState
import app.utils.CustomToast as ToastMaker

/**
 * Besides being the screen, the activity is the click listener for the custom controller buttons,
 * the PlaybackPreparer the player view calls to rebuild playback, the controller visibility
 * listener, and the listener for the auto-play dialog's two outcomes.
 */
class StreamPlayerActivity : BaseActivity(), View.OnClickListener, PlaybackPreparer,
    PlayerControlView.VisibilityListener, AutoPlayDialog.AutoPlayListener {

    /**
     * Supplies the stream list through streamsLiveData and the saved watch times, and receives the
     * final position whenever a player is released.
     */
    private val viewModel: PlayerViewModel by viewModels()

    private var titleView: TextView? = null
    private var dateTimeView: TextView? = null
    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    /**
     * Holds the FrameworkMediaDrm made by buildDrmSessionManager, so that it can be released
     * together with the player or before a replacement is built.
     */
    private var drmSessionManager: FrameworkMediaDrm? = null

    private var mediaSource: MediaSource? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Built from the library defaults in onCreate, applied to every new track selector and copied
     * back from the selector before release, so track choices survive a player rebuild.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Track groups last seen by onTracksChanged; cleared for each new player so its first set of
     * groups is always checked for unsupported audio or video.
     */
    private var trackGroups: TrackGroupArray? = null
    /**
     * Window index and position stored by savePlaybackState; -1 means there is no saved point, and
     * initializePlayer then prepares with the position reset.
     */
    private var lastWindowIndex = 0
    private var lastPosition: Long = 0
    /**
     * The URI initializePlayer plays; onCreate or loadCurrentItem sets it before each call.
     */
    private var videoUri: Uri? = null
    private var mainHandler: Handler? = null
    /**
     * Posts the debounced seek of seekBy; only seekBy posts here, so clearing it drops only a
     * pending seek.
     */
    private var seekHandler: Handler? = null
    /**
     * Filled by streamsLiveData; currentIndex points into it for non-series content and for series
     * under the m3u login type.
     */
    @JvmField var streamList: ArrayList<StreamDataModel>? = null
    /**
     * Episode list from the intent, used for series when the login type is not m3u.
     */
    private var episodeList: MutableList<EpisodeSeasonModel>? = null
    private var episodeModel: EpisodeSeasonModel? = null
    /**
     * Counts delayed retries in a row; reset to 0 when the player reaches the ready state and when
     * a new item loads, so only failures that never reach ready add up.
     */
    private var retryCount = 0
    private var dataSourceFactory: DataSource.Factory? = null
    private var player: SimpleExoPlayer? = null
    @JvmField var streamModel: StreamDataModel? = null
    /**
     * Runs the delayed retries of retryPlayback; onStop and onDestroy clear it so no retry starts
     * while the activity is stopped.
     */
    private var errorHandler: Handler? = null
    private var uiHandler: Handler? = null
    /**
     * Position in streamList or episodeList, chosen by contentType and login type; the next and
     * previous buttons wrap it at both ends.
     */
    private var currentIndex = 0
    /**
     * Milliseconds to seek to at the next ready state, applied only while pendingSeek is true.
     */
    private var resumePosition: Long = 0
    /**
     * True between onStop and onStart and after back or destroy; retries and the error handler do
     * nothing while it is set.
     */
    private var isStopped: Boolean = false
    /**
     * Sum of the 10-second steps pressed since the last applied seek; for example three forward
     * presses within a second give 30000, shown as "+30s".
     */
    private var seekOffset = 0

    private var nextButton: ImageButton? = null
    private var prevButton: ImageButton? = null
    private var forwardButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var trackerButton: ImageButton? = null
    private var aspectButton: ImageButton? = null

    /**
     * Views found by getCachedView, keyed by id.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Looks a view up through the AppCompat delegate only on the first request and caches it; a
     * missing view is not cached, so later calls search again.
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = delegate.findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * With retryCount starting at 0, five delayed retries run before retryPlayback shows the error
     * message instead.
     */
    private val MAX_RETRY = 5
    /**
     * Taken from the "type" extra in onCreate; "series" and "timeshift" pick their own paths, and
     * every other value is played from streamList.
     */
    private var contentType = "movie"
    /**
     * False from onPause until onPostResume; the auto-play dialog is only shown while it is true.
     */
    private var isVisible = true

    /**
     * When true, the next ready state seeks to resumePosition and clears the flag, so the seek
     * happens once per prepared item.
     */
    private var pendingSeek = true
    /**
     * Index into RESIZE_MODES; onCreate replaces the default 3 with the "aspectratio" preference.
     */
    private var aspectRatioIndex = 3

    /**
     * Set from the field's starting index 3, before onCreate reads the stored preference.
     */
    private var resizeMode = RESIZE_MODES[aspectRatioIndex]

    /**
     * Starts the view-model path: the recent-watch types are played as "movie", a "model" extra is
     * required, and the list comes back asynchronously through the streamsLiveData observer set up
     * in onCreate.
     */
    private fun loadFromIntent() {
        if (contentType == "recent_watch_series" || contentType == "recent_watch_movie") {
            contentType = "movie"
        }

        streamModel = intent.getParcelableExtra("model")

        // onBackPressed alone only hides a visible controller, so finish is called as well to make
        // sure the activity closes without a model.
        if (streamModel == null) {
            onBackPressed()
            finish()
            return
        }

        val categoryId = intent?.getStringExtra("category_id") ?: "-1"
        if (categoryId != "-3") {
            if (contentType == "playlist") {
                streamModel?.playlistId
            }
        }

        // The resulting list arrives in the observer in onCreate, which then plays the entry
        // matching this model's streamId.
        viewModel.getStream(contentType, categoryId, streamModel?.streamType)
    }

    /**
     * Does nothing while a player exists or PlayerState.isPlayerClosed is set, so repeated calls
     * are harmless and a closed screen is never rebuilt. Otherwise it sets up DRM when the intent
     * asks for it, picks the ABR factory, creates the track selector and player, attaches them to
     * the player view, builds one media source for videoUri and prepares it. Seeking to
     * resumePosition is left to the ready state in playerListener.
     */
    private fun initializePlayer() {
        if (player == null) {
            if (PlayerState.isPlayerClosed) return
            val intent = intent

            // The array starts with the intent's data URI but the slot is overwritten at once, so
            // only videoUri is checked and played.
            val uris: Array<Uri?> = arrayOf(intent.data)
            uris[0] = videoUri

            // A cleartext http URI is refused when the platform's network security policy forbids
            // cleartext traffic; a toast is shown and no player is built.
            if (!Util.checkCleartextTrafficPermitted(*uris)) {
                Toaster.show(getString(R.string.error_cleartext_not_permitted), 3000, 3)
                return
            }

            // Stops here while the storage permission is requested
            if (Util.maybeRequestReadExternalStoragePermission(this, *uris)) {
                return
            }

            // Either extra turns DRM on; when both are present the scheme comes from "drm_scheme".
            val drmInfoIsSet = intent.hasExtra("drm_scheme")
            val drmSchemeUuidExtraIsSet = intent.hasExtra("drm_scheme_uuid")

            var drmSessionManager: DefaultDrmSessionManager<FrameworkMediaCrypto>? = null
            if (drmInfoIsSet || drmSchemeUuidExtraIsSet) {
                val drmLicenseUrl = intent.getStringExtra("drm_license_url")
                val keyRequestPropertiesArray = intent.getStringArrayExtra(
                    "drm_key_request_properties"
                )
                val multiSession = intent.getBooleanExtra("drm_multi_session", false)

                var errorStringId = R.string.error_drm_unknown
                // Below API 18 DRM is not attempted, the manager stays null and the activity
                // finishes with the not-supported message.
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported
                } else {
                    try {
                        val drmSchemeExtra =
                            if (drmInfoIsSet) "drm_scheme" else "drm_scheme_uuid"
                        // getDrmUuid accepts a scheme name or a UUID string; null means the scheme
                        // is not known to the library.
                        val drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra))
                        if (drmSchemeUuid == null) {
                            errorStringId = R.string.error_drm_unsupported_scheme
                        } else {
                            drmSessionManager =
                                buildDrmSessionManager(drmSchemeUuid, drmLicenseUrl ?: "", keyRequestPropertiesArray, multiSession)
                        }
                    } catch (e: UnsupportedDrmException) {
                        // Reason 1 is the library's unsupported-scheme reason; any other reason
                        // shows the generic DRM error.
                        errorStringId = if (e.reason == 1) R.string.error_drm_unsupported_scheme
                        else R.string.error_drm_unknown
                    }
                }

                // Every DRM failure ends here with a null manager, so the activity finishes after
                // a toast instead of playing protected content without DRM.
                if (drmSessionManager == null) {
                    val toastText = getString(errorStringId)
                    ToastMaker.make(AppActivity.getAppContext(), toastText, 3000, 3).show()
                    finish()
                    return
                }
            }

            val abrClass: TrackSelection.Factory
            // A missing extra or "default" selects adaptive selection, "random" selects random
            // selection, and any other value finishes the activity.
            val abr = intent.getStringExtra("abr_algorithm")

            if (abr == null || "default" == abr) {
                abrClass = AdaptiveTrackSelection.Factory()
            } else {
                if ("random" != abr) {
                    val text = getString(R.string.error_unrecognized_abr_algorithm)
                    ToastMaker.make(AppActivity.getAppContext(), text, 3000, 3).show()
                    finish()
                    return
                }
                abrClass = RandomTrackSelection.Factory()
            }

            val trackSelectionFactory: TrackSelection.Factory =
                abrClass
            // Mode 2 is the library's prefer-extensions mode, so extension renderers are tried
            // before the platform ones when both can handle a format.
            val renderersFactory = DefaultRenderersFactory(this, 2)
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
            // Reapplies parameters saved from the previous selector by savePositionAndRelease, so
            // a rebuilt player keeps the user's track choices.
            trackSelector!!.setParameters(trackSelectorParameters)

            // Cleared so onTracksChanged treats the new player's first track groups as new and
            // checks them.
            trackGroups = null

            // The DRM manager is null for clear content, in which case the player runs without
            // DRM.
            player = ExoPlayerFactory.newSimpleInstance(this, renderersFactory, trackSelector, drmSessionManager)
            player!!.addListener(playerListener)
            // Playback starts by itself as soon as the source is prepared.
            player?.playWhenReady = true
            player?.let {
                // Registers an event logger on the player's analytics listeners
                val eventLogger = EventLogger(trackSelector)
                // Checks that the call is on the player's application thread before the event
                // logger is attached.
                it.verifyApplicationThread()
                it.addAnalyticsListener(eventLogger)
            }

            (getCachedView(R.id.playerView) as? PlayerView)?.setPlayer(player)

            (getCachedView(R.id.playerView) as? PlayerView)?.setPlaybackPreparer(this)

            // One slot and a one-pass loop: exactly one source is built, for uris[0], which is
            // videoUri.
            val mediaSources = arrayOfNulls<MediaSource>(1)

            for (i in 0 until 1) {
                val uri = uris[i]
                // With an empty override the type comes from the URI's last path segment: a
                // segment ending in ".mpd" gives 0 (DASH), a Smooth Streaming manifest name gives
                // 1, ".m3u8" gives 2 (HLS), and anything else, such as ".mp4" or no extension,
                // gives 3 (plain extractor).
                val type = Util.inferContentType(uri, "")
                mediaSources[i] = when (type) {
                    0 -> {
                        // DASH source; the filtering parser limits the manifest to the stream keys
                        // of a downloaded copy, when the download tracker has any for this URI.
                        val dashChunkSourceFactory = DefaultDashChunkSource.Factory(dataSourceFactory)
                        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                        val compositeSequenceableLoaderFactory = DefaultCompositeSequenceableLoaderFactory()
                        val manifestParser = DashManifestParser()

                        val offlineStreamKeys = getOfflineStreamKeys(uri)

                        val filteringManifestParser = FilteringManifestParser(
                            manifestParser,
                            offlineStreamKeys
                        )

                        // 30000 ms is the live presentation delay; the leading null means the
                        // manifest is loaded from the URI rather than supplied.
                        DashMediaSource(
                            null,
                            uri,
                            dataSourceFactory,
                            filteringManifestParser,
                            dashChunkSourceFactory,
                            compositeSequenceableLoaderFactory,
                            loadErrorHandlingPolicy,
                            30000L,
                            false,
                            null
                        )
                    }

                    1 -> {
                        // Smooth Streaming source, set up the same way as DASH with its own chunk
                        // source and manifest parser.
                        val ssChunkSourceFactory = DefaultSsChunkSource.Factory(dataSourceFactory)
                        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                        val compositeSequenceableLoaderFactory = DefaultCompositeSequenceableLoaderFactory()
                        val manifestParser = SsManifestParser()

                        val offlineStreamKeys = getOfflineStreamKeys(uri)

                        val filteringManifestParser = FilteringManifestParser(
                            manifestParser,
                            offlineStreamKeys
                        )

                        SsMediaSource(
                            null,
                            uri,
                            dataSourceFactory,
                            filteringManifestParser,
                            ssChunkSourceFactory,
                            compositeSequenceableLoaderFactory,
                            loadErrorHandlingPolicy,
                            30000L,
                            null
                        )
                    }

                    2 -> {
                        // HLS source; the playlist parser factory gets the offline stream keys so
                        // a downloaded copy is limited to its saved variants.
                        val hlsDataSourceFactory = DefaultHlsDataSourceFactory(dataSourceFactory)
                        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                        val compositeSequenceableLoaderFactory = DefaultCompositeSequenceableLoaderFactory()
                        val playlistParserFactory = DefaultHlsPlaylistParserFactory(
                            getOfflineStreamKeys(uri)
                        )
                        val playlistTracker =
                            DefaultHlsPlaylistTracker(
                                hlsDataSourceFactory,
                                loadErrorHandlingPolicy,
                                playlistParserFactory
                            )

                        // false turns off chunkless preparation, so track information is read from
                        // the media chunks themselves.
                        HlsMediaSource(
                            uri,
                            hlsDataSourceFactory,
                            HlsExtractorFactory.DEFAULT,
                            compositeSequenceableLoaderFactory,
                            loadErrorHandlingPolicy,
                            playlistTracker,
                            false,
                            null
                        )
                    }

                    3 -> {
                        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                        val extractorsFactory = DefaultExtractorsFactory()

                        // Progressive source for plain files and streams; 1048576 bytes (1 MiB) is
                        // how much is loaded between checks whether loading goes on.
                        ExtractorMediaSource(
                            uri,
                            dataSourceFactory,
                            extractorsFactory,
                            loadErrorHandlingPolicy,
                            null,
                            1048576,
                            null
                        )
                    }

                    else -> {
                        throw IllegalStateException("Unsupported type: $type")
                    }
                }
            }

            // Kept in a field so savePositionAndRelease can drop it with the player.
            mediaSource = mediaSources[0]

            // lastWindowIndex is -1 until savePlaybackState stores a point; with a point, the
            // player seeks there first and prepare keeps that position, otherwise prepare resets
            // to the default start.
            val haveResumePosition = lastWindowIndex != -1
            if (haveResumePosition) {
                player?.seekTo(lastWindowIndex, lastPosition)
            }
            player?.prepare(mediaSource, !haveResumePosition, false)
        }
    }

    /**
     * Asks the app-wide download tracker for the stream keys of a downloaded copy of the URI; an
     * empty list leaves the manifest unfiltered.
     */
    private fun getOfflineStreamKeys(uri: Uri?): List<StreamKey> {
        return PlayerApp.getInstance(this).downloadTracker.getOfflineStreamKeys(uri)
    }

    /**
     * Scans the list that matches contentType and login type and returns the last index whose id
     * equals streamId; no match, or no list, gives 0. Episodes are compared by their id as a
     * string, for example ids 11, 12, 13 with streamId "12" give 1.
     */
    fun indexOfStream(streamId: String?): Int {
        var pos = 0
        if (contentType == "series") {

            if ((SharedPrefs.preferences?.getString("login_type", "xtream code api")
                    ?: "xtream code api") == "xtream code m3u"
            ) {
                streamList?.let { list ->
                    for (i in list.indices) {
                        if (list[i].streamId == streamId) {
                            pos = i
                        }
                    }
                } ?: return 0
            } else {
                episodeList?.let { list ->
                    for (i in list.indices) {
                        if (list[i].id.toString() == streamId) {
                            pos = i
                        }
                    }
                } ?: return 0
            }
        } else {
            streamList?.let { list ->
                for (i in list.indices) {
                    if (list[i].streamId == streamId) {
                        pos = i
                    }
                }
            } ?: return 0
        }
        return pos
    }

    /**
     * Lets the user restart or resume an item with a saved position. Action 1 restarts at 0,
     * action 2 resumes at the resumePosition already loaded, action 3 leaves; both play actions
     * set pendingSeek so the seek runs when the new player is ready.
     */
    private fun showResumeDialog(message: String) {
        ResumeDialog.show(
            this, message,
            object : DialogActionListener {
                override fun onAction(actionId: Int) {
                    when (actionId) {
                        1 -> {
                            resumePosition = 0L
                            pendingSeek = true
                            initializePlayer()
                        }

                        2 -> {
                            pendingSeek = true
                            initializePlayer()
                        }

                        3 -> onBackPressed()
                    }
                }
            })
    }

    @JvmName("playerViewModel")
    private fun getViewModel(): PlayerViewModel = viewModel

    /**
     * An empty or missing list closes the screen; otherwise the item with the given id becomes
     * current and is loaded.
     */
    fun playItemByName(streamId: String?) {

        if (contentType == "series") {
            if ((SharedPrefs.preferences?.getString("login_type", "xtream code api")
                    ?: "xtream code api") == "xtream code m3u"
            ) {
                if (!streamList.isNullOrEmpty()) {
                    currentIndex = indexOfStream(streamId)
                    loadCurrentItem()
                } else {
                    onBackPressed()
                }
            } else {
                if (!episodeList.isNullOrEmpty()) {
                    currentIndex = indexOfStream(streamId)
                    loadCurrentItem()
                } else {
                    onBackPressed()
                }
            }
        } else {
            if (!streamList.isNullOrEmpty()) {
                currentIndex = indexOfStream(streamId)
                loadCurrentItem()
            } else {
                onBackPressed()
            }
        }
    }

    /**
     * Makes the item at currentIndex current: it sets the model, title and videoUri, resets
     * retryCount and pendingSeek, and when the view model knows a saved watch time it loads it
     * into resumePosition with pendingSeek set. Playback then starts directly or, if the
     * "resumeEnable" preference is on, after the resume dialog. Any exception, such as an index
     * outside the list, is printed and leaves nothing playing.
     */
    private fun loadCurrentItem() {
        try {
            when (contentType) {
                "series" -> {
                    if ((SharedPrefs.preferences?.getString("login_type", "xtream code api")
                            ?: "xtream code api") == "xtream code m3u"
                    ) {
                        streamList?.let { list ->
                            if (list.isNotEmpty()) {
                                val model = list[currentIndex]
                                streamModel = model
                                if (model != null) {
                                    setTitleText(model.name)
                                    // Under the m3u login a series entry's streamId is used
                                    // directly as the URL; a null id becomes an empty URI.
                                    videoUri = (model.streamId ?: "").toUri()
                                    retryCount = 0
                                    pendingSeek = false
                                    // A match means the view model holds a saved watch time for
                                    // this stream, so the item resumes instead of starting at 0.
                                    if (getViewModel().matches(streamModel?.streamId, streamModel?.streamType)) {
                                        pendingSeek = true
                                        resumePosition = getViewModel().getMovieWatchTime(model.streamId)
                                        // An unplayable model with a saved time starts no player;
                                        // without a saved time this m3u branch starts one
                                        // regardless of isPlayable.
                                        if (model.isPlayable()) {
                                            if (SharedPrefs.preferences?.getBoolean("resumeEnable", false) ?: false) {
                                                showResumeDialog(model.name ?: "")
                                            } else {
                                                initializePlayer()
                                            }
                                        }
                                        (getCachedView(R.id.playerView) as? PlayerView)?.hideController()
                                    } else {
                                        initializePlayer()
                                    }
                                }
                            }
                        }
                    } else {
                        episodeList?.let { list ->
                            if (list.isNotEmpty()) {
                                episodeModel = list[currentIndex]
                                // Entries of the episode list are assumed to be non-null here.
                                setTitleText(episodeModel!!.title)
                                videoUri = buildSeriesUrl(episodeModel).toUri()
                                retryCount = 0
                                pendingSeek = false
                                // Episodes look up their saved time in the recent-watch database
                                // by episode id instead of through matches.
                                if (getViewModel().repository.recentWatchDatabase.hasEpisodeWatch(episodeModel?.id)) {
                                    pendingSeek = true
                                    resumePosition = getViewModel().getSeriesWatchTime(episodeModel?.id)

                                    if (SharedPrefs.preferences?.getBoolean("resumeEnable", false) ?: false) {
                                        showResumeDialog(episodeModel?.title ?: "")
                                    } else {
                                        initializePlayer()
                                    }
                                    (getCachedView(R.id.playerView) as? PlayerView)?.hideController()
                                } else {
                                    initializePlayer()
                                }
                            }
                        }
                    }
                }

                else -> {
                    streamList?.let { list ->
                        if (list.isNotEmpty()) {
                            val model = list[currentIndex]
                            streamModel = model
                            if (model != null) {
                                setTitleText(model.name)
                                // Non-series items get their URL from buildStreamUrl, and
                                // resumePosition is cleared before a saved time may replace it.
                                videoUri = buildStreamUrl(model).toUri()
                                retryCount = 0
                                resumePosition = 0L
                                pendingSeek = false
                                if (getViewModel().matches(model.streamId, model.streamType)) {
                                    pendingSeek = true
                                    resumePosition = getViewModel().getMovieWatchTime(model.streamId)
                                    if (model.isPlayable()) {
                                        if (SharedPrefs.preferences?.getBoolean("resumeEnable", false) ?: false) {
                                            showResumeDialog(model.name ?: "")
                                        } else {
                                            initializePlayer()
                                        }
                                    }
                                    (getCachedView(R.id.playerView) as? PlayerView)?.hideController()
                                } else {
                                    // Without a saved time, only a playable model starts a player.
                                    if (model.isPlayable()) {
                                        initializePlayer()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records the current position, hands it to the view model, then tears down the player and any
     * DRM instance. The order matters: the position is read before seekTo(0), and the track
     * parameters and playback state are stored before release. With no player only the DRM part
     * runs.
     */
    private fun savePositionAndRelease() {
        player?.let { p ->
            val pos = p.currentPosition
            resumePosition = pos
            // Positions of 20 ms or less are not saved, so a player that barely started leaves an
            // earlier saved time alone; for example 15 ms saves nothing.
            if (pos > 20L) {
                streamModel?.let {
                    // Non-movie streams are saved as series with the current episode, except under
                    // the m3u login where every stream goes through the movie path; a null
                    // streamModel goes to the series path.
                    if (it.streamType != "movie") {
                        if ((SharedPrefs.preferences?.getString("login_type", "xtream code api")
                                ?: "xtream code api") == "xtream code m3u"
                        ) {
                            getViewModel().releasePlayerForMovies(streamModel, pos)
                        } else {
                            getViewModel().releasePlayerForSeries(streamModel, episodeModel, pos)
                        }
                    } else {
                        getViewModel().releasePlayerForMovies(streamModel, pos)
                    }
                } ?: getViewModel().releasePlayerForSeries(streamModel, episodeModel, pos)
            }

            // pendingSeek is left true with resumePosition at 0, so the next player that reaches
            // the ready state seeks to the start unless the caller sets a real resume
            // position first.
            pendingSeek = true
            p.seekTo(0)
            resumePosition = 0L

            // Keeps the selector's current parameters so the next initializePlayer reapplies them.
            trackSelector?.let { trackSelectorParameters = it.parameters }
            savePlaybackState()
            p.release()
            player = null
            mediaSource = null
            trackSelector = null
        }
        // Runs even when there was no player, so a DRM instance left from a failed setup is still
        // released.
        drmSessionManager?.release()
        drmSessionManager = null
    }

    /**
     * Stores the window index and content position for initializePlayer; a negative position such
     * as C.TIME_UNSET is clamped to 0.
     */
    private fun savePlaybackState() {
        player?.let {
            it.playWhenReady

            lastWindowIndex = player!!.currentWindowIndex
            lastPosition = player!!.contentPosition.coerceAtLeast(0L)
        }
    }

    /**
     * Once retryCount reaches MAX_RETRY, shows the playback error text and releases the player.
     * Below the limit, and only while not stopped, a rebuild runs after 3 seconds at the position
     * the failed player reached: release leaves pendingSeek true, so the new player seeks to
     * resumePosition once ready. For example, a failure at 95000 ms resumes at 95000 ms.
     */
    private fun retryPlayback() {
        if (retryCount >= MAX_RETRY) {
            val message = getString(R.string.playback_error_message)
            (getCachedView(R.id.app_video_status) as? LinearLayout)?.visibility = View.VISIBLE
            (getCachedView(R.id.app_video_status_text) as? TextView)?.text = message
            // Also saves the watch position before the player is dropped for good.
            savePositionAndRelease()
            (getCachedView(R.id.progressBar) as ProgressBar).visibility = View.GONE
        } else if (!isStopped) {
            errorHandler?.postDelayed({
                retryCount++
                val retryPosition = player?.currentPosition ?: 0L
                savePositionAndRelease()
                resumePosition = retryPosition
                initializePlayer()
            }, 3000L)
        }
    }

    private fun setTitleText(text: String?) {
        titleView?.text = text
    }

    /**
     * Shows a toast and leaves, or only hides the controller if it is visible.
     */
    private fun showUnsupportedFile() {
        ToastMaker.make(AppActivity.getAppContext(), "file not supported", 3000, 3).show()
        onBackPressed()
    }

    /**
     * Builds an HTTP license callback for licenseUrl and a fresh FrameworkMediaDrm for the scheme.
     * Key request properties come as a flat name and value array: ["A", "1", "B", "2"] sets A=1
     * and B=2, and an odd last element is ignored because the loop stops at size - 1.
     */
    private fun buildDrmSessionManager(
        uuid: UUID,
        licenseUrl: String,
        keyRequestPropertiesArray: Array<String>?,
        multiSession: Boolean,
    ): DefaultDrmSessionManager<FrameworkMediaCrypto> {
        val httpDataSourceFactory = PlayerApp.getInstance(this).buildHttpDataSourceFactory()
        val drmCallback = HttpMediaDrmCallback(licenseUrl, httpDataSourceFactory)

        keyRequestPropertiesArray?.let {
            var i = 0
            while (i < keyRequestPropertiesArray.size - 1) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1])
                i += 2
            }
        }

        // Only one FrameworkMediaDrm is kept at a time; the old one is released before a new one
        // replaces it in the field.
        if (this.drmSessionManager != null) {
            this.drmSessionManager!!.release()
            this.drmSessionManager = null
        }
        val mediaDrm = FrameworkMediaDrm.newInstance(uuid)
        this.drmSessionManager = mediaDrm

        // null passes no optional key request parameters; multiSession comes from the
        // "drm_multi_session" extra.
        return DefaultDrmSessionManager(uuid, mediaDrm, drmCallback, null, multiSession)
    }

    /**
     * With the controller visible, it only hides it; otherwise it shows the controller and clicks
     * its pause button. Nothing happens without a player.
     */
    private fun togglePlayback() {
        try {
            if (player != null) {
                if ((getCachedView(R.id.playerView) as? PlayerView)?.isControllerVisible() == true) {
                    (getCachedView(R.id.playerView) as? PlayerView)?.hideController()
                    return
                }
                (getCachedView(R.id.playerView) as? PlayerView)?.showController()
                findViewById<View>(R.id.exo_pause).requestFocus()
                findViewById<View>(R.id.exo_pause).performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clicks the controller's pause button while playWhenReady is set and its play button
     * otherwise, including when there is no player.
     */
    private fun togglePlayPauseKey() {
        try {
            (getCachedView(R.id.playerView) as PlayerView).showController()
            player?.let { p ->
                if (p.playWhenReady) {
                    findViewById<ImageButton>(R.id.exo_pause).requestFocus()
                    findViewById<ImageButton>(R.id.exo_pause).performClick()
                    return
                }
            }
            findViewById<ImageButton>(R.id.exo_play).requestFocus()
            findViewById<ImageButton>(R.id.exo_play).performClick()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The controller shows one of pause or play at a time, so focus goes to whichever is visible.
     */
    private fun focusPlayPauseButton() {
        if (pauseButton != null && pauseButton?.visibility == View.VISIBLE) {
            pauseButton?.isFocusable = true
            pauseButton?.requestFocus()
        } else {
            playButton?.isFocusable = true
            playButton?.requestFocus()
        }
    }

    /**
     * With a player, shows the controller and clicks its play button.
     */
    private fun focusPlayPause() {
        try {
            if (player != null) {
                (getCachedView(R.id.playerView) as PlayerView).showController()
                findViewById<ImageButton>(R.id.exo_play).requestFocus()
                findViewById<ImageButton>(R.id.exo_play).performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Debounces seeks: each press cancels the pending seek, adds 10 seconds forward or back to
     * seekOffset and shows the total, and one second after the last press a single seek from the
     * current position applies it. For example forward, forward, back gives 10000 and "+10s"; a
     * negative total shows as "-10s" and zero as "0s".
     */
    @SuppressLint("CutPasteId")
    private fun seekBy(forward: Boolean) {
        try {
            player?.let { p ->
                seekHandler!!.removeCallbacksAndMessages(null)

                val step = 10_000 // 10 seconds
                seekOffset += if (forward) step else -step

                val sign = if (seekOffset > 0) "+" else ""
                val text = "$sign${seekOffset / 1000}s"
                (getCachedView(R.id.tv_seek_overlay) as? TextView)?.text = text
                (getCachedView(R.id.ll_seek_overlay) as? LinearLayout)?.visibility = View.VISIBLE

                seekHandler!!.postDelayed({
                    p.seekTo(p.currentPosition + seekOffset)
                    (getCachedView(R.id.ll_seek_overlay) as? LinearLayout)?.visibility = View.GONE
                    seekOffset = 0
                }, 1000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * D-pad up shows a hidden controller and focuses play or pause, then continues to normal
     * dispatch. Forward and rewind media keys are consumed here: key down clicks the matching
     * button, and key up is swallowed so each press seeks once.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = event?.keyCode
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if ((getCachedView(R.id.playerView) as? PlayerView)?.isControllerVisible() == false) {
                (getCachedView(R.id.playerView) as? PlayerView)?.showController()
                focusPlayPauseButton()
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD ||
            keyCode == KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD ||
            keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
        ) {
            if (event?.action == KeyEvent.ACTION_DOWN) forwardButton?.performClick()
            return true
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD ||
            keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
        ) {
            if (event?.action == KeyEvent.ACTION_DOWN) rewindButton?.performClick()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Every button follows one rule: while the controller is hidden a click only shows it, and
     * only a click on a visible controller runs the action.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.btn_aspect_ratio -> {
                if ((getCachedView(R.id.playerView) as? PlayerView)?.isControllerVisible() == false) {
                    (getCachedView(R.id.playerView) as? PlayerView)?.showController()
                } else {
                    aspectButton?.requestFocus()
                    // Cycles through the five modes and wraps: index 4 becomes 5, selects
                    // RESIZE_MODES[0] and is stored as 0. The label is shown for 3 seconds and the
                    // index saved to the "aspectratio" preference.
                    aspectRatioIndex += 1
                    resizeMode = RESIZE_MODES[aspectRatioIndex % RESIZE_MODES.size]
                    aspectRatioIndex %= RESIZE_MODES.size
                    if (getCachedView(R.id.playerView) != null) {
                        val llAspectRatio =
                            findViewById<LinearLayout>(R.id.ll_aspect_ratio)
                        val tvAspectRatio = findViewById<TextView>(
                            R.id.app_aspect_ratio_text
                        )

                        (getCachedView(R.id.playerView) as? PlayerView)?.setResizeMode(resizeMode)
                        when (aspectRatioIndex) {
                            0 -> tvAspectRatio.text = getString(R.string.exo_fit)
                            1 -> tvAspectRatio.text = getString(R.string.exo_fixed_width)
                            2 -> tvAspectRatio.text = getString(R.string.exo_fixed_height)
                            3 -> tvAspectRatio.text = getString(R.string.exo_fill)
                            4 -> tvAspectRatio.text = getString(R.string.exo_zoom)
                        }
                        SharedPrefs.editor?.putInt("aspectratio", aspectRatioIndex)
                        SharedPrefs.editor?.apply()
                        llAspectRatio.setVisibility(View.VISIBLE)
                        val handler = Handler(Looper.getMainLooper())
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed(
                            { llAspectRatio.setVisibility(View.INVISIBLE) }, 3000
                        )
                    }
                }
            }

            R.id.btn_player_tracker -> {
                if ((getCachedView(R.id.playerView) as? PlayerView)?.isControllerVisible() == false) {
                    (getCachedView(R.id.playerView) as? PlayerView)?.showController()
                } else {
                    trackerButton?.requestFocus()
                    // Opens the shared track selection dialog for the current selector and player.
                    TrackSelectionHelper.showDialog(this, trackSelector, player)
                }
            }

            R.id.exo_ffwdd -> {
                if ((getCachedView(R.id.playerView) as? PlayerView)?.isControllerVisible() == false) {
                    (getCachedView(R.id.playerView) as? PlayerView)?.showController()
                } else {
                    forwardButton?.requestFocus()
                    seekBy(true)
                }
            }

            R.id.exo_nextt -> {
                if ((getCachedView(R.id.playerView) as? PlayerView)?.isControllerVisible() == false) {
                    (getCachedView(R.id.playerView) as? PlayerView)?.showController()
                } else {
                    nextButton?.requestFocus()
                    // Saves and releases the current item before the index moves, so its position
                    // is stored under the right model.
                    savePositionAndRelease()

                    // Next wraps to the start: with 4 items, index 3 becomes 0; with an empty or
                    // missing list the index stays as it is.
                    if (contentType == "series") {
                        if ((SharedPrefs.preferences?.getString("login_type", "xtream code api")
                                ?: "xtream code api") == "xtream code m3u"
                        ) {
                            if (!streamList.isNullOrEmpty()) {
                                if (currentIndex == streamList!!.size - 1) {
                                    currentIndex = 0
                                } else {
                                    currentIndex += 1
                                }
                            }
                        } else {
                            if (!episodeList.isNullOrEmpty()) {
                                if (currentIndex == episodeList!!.size - 1) {
                                    currentIndex = 0
                                } else {
                                    currentIndex += 1
                                }
                            }
                        }
                    } else {
                        if (!streamList.isNullOrEmpty()) {
                            if (currentIndex == streamList!!.size - 1) {
                                currentIndex = 0
                            } else {
                                currentIndex += 1
                            }
                        }
                    }

                    loadCurrentItem()
                }
            }

            R.id.exo_prevv -> {
                if ((getCachedView(R.id.playerView) as? PlayerView)?.isControllerVisible() == false) {
                    (getCachedView(R.id.playerView) as? PlayerView)?.showController()
                } else {
                    prevButton?.setFocusable(true)
                    prevButton?.requestFocus()
                    savePositionAndRelease()

                    if (contentType == "series") {
                        if ((SharedPrefs.preferences?.getString("login_type", "xtream code api")
                                ?: "xtream code api") == "xtream code m3u"
                        ) {
                            // Previous wraps from index 0 to the last item, or stays at 0 without
                            // a list.
                            if (currentIndex == 0) {
                                currentIndex = (streamList?.size ?: 1) - 1
                            } else {
                                currentIndex--
                            }
                        } else {
                            // Same wrap for episodes; with 4 episodes, index 0 becomes 3.
                            if (currentIndex == 0) {
                                currentIndex = (episodeList?.size ?: 1) - 1
                            } else {
                                currentIndex--
                            }
                        }
                    } else {
                        // Same wrap for non-series lists; without a list the index stays 0.
                        if (currentIndex == 0) {
                            currentIndex = (streamList?.size ?: 1) - 1
                        } else {
                            currentIndex--
                        }
                    }
                    loadCurrentItem()
                }
            }

            R.id.exo_reww -> {
                if ((getCachedView(R.id.playerView) as? PlayerView)?.isControllerVisible() == false) {
                    (getCachedView(R.id.playerView) as? PlayerView)?.showController()
                } else {
                    rewindButton?.setFocusable(true)
                    rewindButton?.requestFocus()
                    seekBy(false)
                }
            }
        }
    }

    /**
     * Reads the intent to choose what to play and sets up views, handlers, cookies and track
     * parameters. The full-screen flags are set before the content view is created, and the
     * observer is registered before loadFromIntent can request the list it delivers.
     */
    @SuppressLint("InlinedApi")
    public override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_player)

        // Every new list replaces streamList and plays the entry matching the current streamModel;
        // initializePlayer returns at once if a player already exists.
        getViewModel().streamsLiveData.observe(this) { list ->
            streamList = list
            playItemByName(streamModel?.streamId)
        }

        // Cleared so initializePlayer may build a player; back, auto-play finish and onDestroy set
        // it again.
        PlayerState.isPlayerClosed = false

        dataSourceFactory = PlayerApp.getInstance(this).buildDataSourceFactory()
        // Installs the shared cookie manager as the process-wide default, once.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }

        // Values 0 to 4 are the library's resize modes fit, fixed width, fixed height, fill and
        // zoom, in the order of the labels in onClick; any other stored value shows fill.
        aspectRatioIndex = SharedPrefs.preferences?.getInt("aspectratio", 3) ?: 3

        (getCachedView(R.id.playerView) as? PlayerView)?.setResizeMode(
            when (aspectRatioIndex) {
                0 -> 0
                1 -> 1
                2 -> 2
                4 -> 4
                else -> 3
            }
        )
        (getCachedView(R.id.playerView) as? PlayerView)?.setControllerVisibilityListener(this)
        (getCachedView(R.id.playerView) as? PlayerView)?.requestFocus()

        // Copy of the default track selection parameters
        val defaultParameters = DefaultTrackSelector.Parameters.DEFAULT
        // The inner override maps are copied one by one because SparseArray.clone copies only the
        // outer array, so later changes never reach the shared DEFAULT instance.
        val overrides = defaultParameters.selectionOverrides
        val overridesCopy = overrides.clone()
        overridesCopy.clear()
        for (i in 0 until overrides.size()) {
            overridesCopy.put(overrides.keyAt(i), HashMap(overrides.valueAt(i)))
        }
        trackSelectorParameters = DefaultTrackSelector.Parameters(
            overridesCopy,
            defaultParameters.rendererDisabledFlags.clone(),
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

        // No saved point yet, so the first prepare starts from the default position.
        lastWindowIndex = -1
        lastPosition = C.TIME_UNSET

        dateTimeView = findViewById(R.id.tvDateTime)

        pauseButton =
            findViewById(R.id.exo_pause)

        playButton =
            findViewById(R.id.exo_play)
        prevButton =
            findViewById(R.id.exo_prevv)
        rewindButton =
            findViewById(R.id.exo_reww)
        forwardButton =
            findViewById(R.id.exo_ffwdd)
        nextButton =
            findViewById(R.id.exo_nextt)

        titleView =
            findViewById(R.id.exo_title)

        uiHandler = Handler(Looper.getMainLooper())

        trackerButton =
            findViewById(R.id.btn_player_tracker)
        trackerButton?.setOnClickListener(this)

        aspectButton =
            findViewById(R.id.btn_aspect_ratio)
        aspectButton?.setOnClickListener(this)
        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        forwardButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)

        // All three handlers run on the main thread; seekHandler and errorHandler are cleared
        // separately, so dropping a pending seek never drops a pending retry.
        seekHandler = Handler(Looper.getMainLooper())
        mainHandler = Handler(Looper.getMainLooper())
        errorHandler = Handler(Looper.getMainLooper())

        // Read before loadFromIntent, which may turn the recent-watch types into "movie".
        contentType = intent?.getStringExtra("type") ?: "movie"

        val action = intent.action
        // Share and open intents come from other apps and carry the media directly; all other
        // launches carry the in-app extras.
        val isValidIntent: Boolean =
            (action == Intent.ACTION_SEND) || (action == Intent.ACTION_VIEW)

        if (isValidIntent) {
            when (action) {
                Intent.ACTION_SEND ->
                    if (intent.type?.startsWith("audio/") == true || intent.type?.startsWith("video/") == true) {
                        val streamUri: Uri? =
                            getIntent().getParcelableExtra(Intent.EXTRA_STREAM)
                        if (streamUri != null) {
                            this.videoUri = streamUri
                            retryCount = 0
                            initializePlayer()
                        } else {
                            showUnsupportedFile()
                        }
                    } else {
                        showUnsupportedFile()
                    }

                Intent.ACTION_SEND_MULTIPLE -> {
                }

                Intent.ACTION_VIEW -> {
                    // The title is the text after the last slash, for example
                    // ".../movies/clip.mp4" gives "clip.mp4"; a string without a slash is used
                    // whole.
                    val uriString = this.intent.dataString
                    if (uriString != null && uriString.isNotEmpty()) {
                        val fileName = uriString.substring(uriString.lastIndexOf("/") + 1)
                        titleView?.text = fileName
                        this.videoUri = Uri.parse(uriString)
                        retryCount = 0
                        initializePlayer()
                    } else {
                        showUnsupportedFile()
                    }
                }

                else ->
                    showUnsupportedFile()
            }
            Handler(Looper.getMainLooper())
        } else {

            // Timeshift plays a single URL, so next and previous are hidden and only the seek
            // buttons are shown.
            if (contentType == "timeshift") {
                val url = intent?.getStringExtra("url") ?: ""
                val title = intent.getStringExtra("title") ?: ""

                titleView?.text = title

                nextButton?.hide()
                prevButton?.hide()

                rewindButton?.show()
                forwardButton?.show()

                if (url.isNotEmpty()) {
                    this.videoUri = Uri.parse(url)
                    retryCount = 0
                    initializePlayer()
                } else {
                    showUnsupportedFile()
                }
            } else if (contentType == "series") {
                // Under the m3u login series come from the view model; otherwise the episode list,
                // the current episode and its series come from the intent extras.
                if ((SharedPrefs.preferences?.getString("login_type", "xtream code api")
                        ?: "xtream code api") == "xtream code m3u"
                ) {
                    loadFromIntent()
                } else {
                    streamModel = intent.getParcelableExtra("model")
                    episodeModel = intent.getParcelableExtra("episode_model")
                    episodeList = intent.getParcelableArrayListExtra("episode_list")
                    PlayerSelectedSinglton.getInstance().setPlayerType("movie")

                    if (episodeList.isNullOrEmpty()) {
                        onBackPressed()
                    }

                    episodeModel?.let {
                        // Starts the episode given in the intent; without one the screen closes.
                        playItemByName(it.id.toString())
                    } ?: run {
                        onBackPressed()
                        return
                    }
                }
            } else {
                loadFromIntent()
            }
        }

        Handler(Looper.getMainLooper())
    }

    /**
     * Only state changes, discontinuities, track changes and errors are acted on; the other
     * callbacks are empty.
     */
    private val playerListener: Player.EventListener = object : Player.EventListener {
        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onPlaybackParametersChanged(parameters: PlaybackParameters) {
        }

        override fun onShuffleModeEnabledChanged(playWhenReady: Boolean) {}

        override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
            when (state) {
                // Buffering
                2 -> {
                    (getCachedView(R.id.progressBar) as? ProgressBar)?.visibility = View.VISIBLE
                }

                // Ready
                3 -> {
                    // A successful start ends the run of failures, so the next failure has all
                    // retries again.
                    retryCount = 0
                    (getCachedView(R.id.progressBar) as? ProgressBar)?.visibility = View.GONE

                    try {
                        player?.let { p ->
                            if (pendingSeek) {
                                pendingSeek = false
                                // Applies the saved or chosen position once;
                                // savePositionAndRelease and the resume paths set the flag
                                // beforehand.
                                p.seekTo(resumePosition)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Ended
                4 -> {
                    // A live stream that ends is treated as a failure and retried with a delay;
                    // other content saves its watch data and may offer the next item.
                    if (streamModel?.streamType == "live") {
                        savePlaybackState()
                        retryPlayback()
                    } else {
                        savePlaybackState()

                        if (isDestroyed) {
                            return
                        } else {
                            // Passes the finished item to the view model before any auto-play
                            // decision.
                            getViewModel().loadPlayerData(
                                streamModel,
                                episodeModel,
                                contentType
                            )
                            // The "auto_play" preference is on unless set to false.
                            if (!(SharedPrefs.preferences?.getBoolean("auto_play", true) ?: true)) return

                            if (isDestroyed && isFinishing) return
                            if (PlayerState.isPlayerClosed) return

                            // Uses the same wrap as the next button, for example with 3 items and
                            // index 2 the offered title is that of item 0.
                            val index = currentIndex
                            val nextTitle: String =
                                if (contentType == "series") {
                                    if ((SharedPrefs.preferences?.getString("login_type", "xtream code api")
                                            ?: "xtream code api") == "xtream code m3u"
                                    ) {
                                        val list = streamList
                                        if (!list.isNullOrEmpty()) {
                                            if (index == list.size - 1) list[0].name ?: ""
                                            else list[index + 1].name ?: ""
                                        } else ""
                                    } else {
                                        val list = episodeList
                                        if (!list.isNullOrEmpty()) {
                                            if (index == list.size - 1) list[0].title ?: ""
                                            else list[index + 1].title ?: ""
                                        } else ""
                                    }
                                } else {
                                    val list = streamList
                                    if (!list.isNullOrEmpty()) {
                                        if (index == list.size - 1) list[0].name ?: ""
                                        else list[index + 1].name ?: ""
                                    } else ""
                                }

                            try {
                                // Shown only between onPostResume and onPause; the dialog reports
                                // back through onAutoPlayCancel or onAutoPlayFinish.
                                if (isVisible) {
                                    val mFragmentManager: FragmentManager =
                                        supportFragmentManager
                                    val mFragmentTransaction: FragmentTransaction =
                                        mFragmentManager.beginTransaction()
                                    mFragmentTransaction.addToBackStack(null)
                                    val dialogFragment = AutoPlayDialog()
                                    val args = Bundle()
                                    args.putString("title", nextTitle)
                                    dialogFragment.arguments = args
                                    dialogFragment.show(mFragmentTransaction, "dialog")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }

        override fun onPositionDiscontinuity(reason: Int) {
            // Stores the playback state only when the discontinuity comes with a playback error.
            if (player != null && player!!.playbackError != null) {
                savePlaybackState()
            }
        }

        override fun onTimelineChanged(
            timeline: Timeline?,
            manifest: Any?,
            reason: Int,
        ) {
        }

        override fun onTracksChanged(
            trackGroups_: TrackGroupArray,
            trackSelections: TrackSelectionArray,
        ) {
            // Checks each new set of groups once: a type with tracks that no renderer can play
            // gets a toast, and playback goes on with the rest.
            if (trackGroups_ !== trackGroups) {
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    // Track type 2 is video, 1 is audio; support 1 means unsupported tracks
                    if (mappedTrackInfo.getTypeSupport(2) == 1) {
                        Toaster.show(getString(R.string.error_unsupported_video), 3000, 3)
                    }
                    if (mappedTrackInfo.getTypeSupport(1) == 1) {
                        Toaster.show(getString(R.string.error_unsupported_audio), 3000, 3)
                    }
                }
                this@StreamPlayerActivity.trackGroups = trackGroups_
            }
        }

        override fun onSeekProcessed() {
        }

        // Ignored while stopped; onStart retries then. A source error caused by falling behind the
        // live window rebuilds at the live edge, an FFmpeg decoder error rebuilds at once at the
        // same position with a hint about the audio track, and every other error stores the state
        // and goes through the delayed retries.
        override fun onPlayerError(error: ExoPlaybackException) {
            if (isStopped) return

            var isBehindLiveWindow = false

            // Error type 0 is a source error
            if (error.type == 0) {

                // The wrapped exception may nest the behind-live-window error, so the whole cause
                // chain is searched.
                var cause: Throwable? = error.sourceException

                while (cause != null) {
                    if (cause is BehindLiveWindowException) {
                        isBehindLiveWindow = true
                        break
                    }
                    cause = cause.cause
                }
            }

            if (isBehindLiveWindow) {
                savePositionAndRelease()
                // Overrides the pendingSeek that release leaves set, and clears the saved point,
                // so the new player starts at the default live position instead of seeking.
                pendingSeek = false
                lastWindowIndex = -1
                lastPosition = C.TIME_UNSET
                initializePlayer()
            } else {
                val errorString = error.toString()
                // The decoder error is recognised by its class name in the error text.
                if (errorString.contains("com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException")) {
                    Toaster.show("Audio track issue found. Please change the audio track to none.", 3000, 3)
                    val retryPosition = player?.currentPosition ?: 0L
                    savePositionAndRelease()
                    resumePosition = retryPosition
                    initializePlayer()
                } else {
                    savePlaybackState()
                    retryPlayback()
                }
            }
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
        }

    }

    /**
     * Called by the player view to restart playback; it builds a player only when none exists.
     */
    override fun preparePlayback() {
        initializePlayer()
    }

    /**
     * 0 is View.VISIBLE: the controller's clock is refreshed and focus moves to pause or play. Any
     * other value reapplies the immersive flags so the system bars stay hidden.
     */
    override fun onVisibilityChange(visibility: Int) {
        if (visibility == 0) {
            dateTimeView?.text = getCurrentTimeFormatted()

            if (pauseButton != null && pauseButton?.visibility == View.VISIBLE) {
                pauseButton?.isFocusable = true
                pauseButton?.requestFocus()
                pauseButton?.requestFocusFromTouch()
            } else {
                playButton?.isFocusable = true
                playButton?.requestFocus()
                playButton?.requestFocusFromTouch()
            }
        } else {
            try {
                if (getCachedView(R.id.playerView) as? PlayerView != null) {
                    (getCachedView(R.id.playerView) as? PlayerView)?.systemUiVisibility =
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
     * The closed and stopped flags are set first so no rebuild or error handling runs during
     * teardown; the release then saves the final position and pending retries are dropped.
     */
    public override fun onDestroy() {
        PlayerState.isPlayerClosed = true
        isStopped = true
        super.onDestroy()
        resumePosition = 0L
        savePositionAndRelease()
        player?.removeListener(playerListener)
        errorHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Handled keys return true and the rest go to the default handling. Back goes through
     * onBackPressed, so it first hides a visible controller.
     */
    @SuppressLint("RestrictedApi")
    public override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> onBackPressed()

            KeyEvent.KEYCODE_SPACE,
            KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> togglePlayPauseKey()

            KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD,
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> forwardButton?.performClick()

            KeyEvent.KEYCODE_MEDIA_STOP -> togglePlayback()

            KeyEvent.KEYCODE_MEDIA_REWIND,
            KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> rewindButton?.performClick()

            KeyEvent.KEYCODE_MEDIA_PLAY -> focusPlayPause()

            KeyEvent.KEYCODE_MEDIA_PAUSE -> togglePlayback()

            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    @SuppressLint("RestrictedApi")
    public override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Stop, pause and play act here as well as on key down, so one press runs its handler
        // twice; for pause with the controller hidden, key down shows it and clicks pause, and key
        // up finds it visible and hides it.
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER -> {
                if ((getCachedView(R.id.playerView) as? PlayerView)?.isControllerVisible() == false) {
                    (getCachedView(R.id.playerView) as? PlayerView)?.showController()
                }
            }

            KeyEvent.KEYCODE_SPACE,
            KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {}

            KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD,
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_MEDIA_STEP_FORWARD -> forwardButton?.performClick()

            KeyEvent.KEYCODE_MEDIA_STOP -> togglePlayback()

            KeyEvent.KEYCODE_MEDIA_REWIND,
            KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD -> rewindButton?.performClick()

            KeyEvent.KEYCODE_MEDIA_PLAY -> focusPlayPause()

            KeyEvent.KEYCODE_MEDIA_PAUSE -> togglePlayback()

            else -> return super.onKeyUp(keyCode, event)
        }
        return true
    }

    /**
     * Stops listening to the player and clicks the pause button, so the player is paused but kept
     * while the activity is in the background.
     */
    public override fun onPause() {
        super.onPause()
        player?.removeListener(playerListener)
        (findViewById<ImageButton>(R.id.exo_pause) as ImageButton).performClick()
        // From API 24 the player view is also paused in onStop; below that only here.
        if (Util.SDK_INT > 23) {
            (getCachedView(R.id.playerView) as? PlayerView)?.onPause()
        }
        isVisible = false
    }

    public override fun onPostResume() {
        super.onPostResume()
        isVisible = true
    }

    /**
     * Shows the controller and focuses play or pause, and listens to the player again; playback
     * stays paused until the user resumes it.
     */
    public override fun onResume() {
        super.onResume()
        (getCachedView(R.id.playerView) as? PlayerView)?.showController()
        focusPlayPauseButton()
        player?.addListener(playerListener)
        if (Util.SDK_INT > 23) {
            (getCachedView(R.id.playerView) as? PlayerView)?.onResume()
        }
    }

    override fun onStart() {
        super.onStart()
        // Cleared before the retry check, since retryPlayback does nothing while stopped.
        isStopped = false
        // A retry that onStop cancelled, or an error that came while stopped, is retried now.
        if (player?.playbackError != null) retryPlayback()
    }

    override fun onStop() {
        // Set before the pending retries are cleared, so an error arriving afterwards does not
        // schedule a new one.
        isStopped = true
        errorHandler?.removeCallbacksAndMessages(null)
        super.onStop()
        if (Util.SDK_INT > 23) {
            (getCachedView(R.id.playerView) as? PlayerView)?.onPause()
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Skips saving the instance state.
    }

    /**
     * The first back press with the controller visible only hides it; the next one leaves and
     * marks the player closed so nothing rebuilds it.
     */
    override fun onBackPressed() {
        if ((getCachedView(R.id.playerView) as? PlayerView)?.isControllerVisible() == true) {
            (getCachedView(R.id.playerView) as? PlayerView)?.hideController()
        } else {
            super.onBackPressed()
            PlayerState.isPlayerClosed = true
            isStopped = true
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in)
        }
    }

    /**
     * The controller is shown first because the next button's click only advances while the
     * controller is visible.
     */
    override fun onAutoPlayCancel() {
        (getCachedView(R.id.playerView) as? PlayerView)?.showController()
        nextButton?.performClick()
    }

    /**
     * Hiding the controller first makes onBackPressed leave instead of only hiding it; finish then
     * closes the activity.
     */
    override fun onAutoPlayFinish() {
        (getCachedView(R.id.playerView) as? PlayerView)?.hideController()
        onBackPressed()
        PlayerState.isPlayerClosed = true
        isStopped = true
        finish()
    }

    companion object {
        // Resize modes of the player view, in the order the aspect ratio button cycles through them
        private val RESIZE_MODES = intArrayOf(0, 1, 2, 3, 4)
        /**
         * One cookie store shared by every instance; onCreate installs it as the process default.
         */
        var cookieManager: CookieManager = CookieManager()

        init {
            // Cookies are accepted only from the server that set them.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

    }
}
