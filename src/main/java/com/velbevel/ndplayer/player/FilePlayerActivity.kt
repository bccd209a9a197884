/*
 * Plays one local audio or video file at a time from a shared in-memory playlist with ExoPlayer,
 * and keeps per-video resume positions in the table_audio_video SQLite table. onCreate reads the
 * FileModel extra, finds its index in the audio or video list holder and calls playItem. playItem
 * sets the screen orientation or artwork and builds offlineUri; for a video that already has a
 * saved row it first asks through ResumeDialog, and then it calls initializePlayer.
 * initializePlayer builds the track selector, an optional DRM session manager and a media source
 * chosen from the URI's content type, then prepares the player. PlayerListener seeks once to
 * resumePosition on the first ready state and presses next when playback ends. releasePlayer,
 * reached from next and previous, onDestroy and player errors while finishing, saves the video
 * position before freeing the player.
 */
package com.velbevel.ndplayer.player

import android.content.ContentValues
import android.content.Context
import android.content.pm.ActivityInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes

import app.ui.BaseActivity3 as BaseActivity
import base.faToast

import callbacks.DialogCallback

import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.goiptv.R
import com.velbevel.ndplayer.models.FileModel
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton

import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource

import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser

import dialogs.ResumeDialog

import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.drm.UnsupportedDrmException

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline

import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory

import core.PlayerApp as ExoPlayerHelper
import core.TrackSelectionHelper

import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource

import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker

import holders.AudioListHolder
import holders.VideoListHolder

import com.google.android.exoplayer2.offline.FilteringManifestParser
import com.google.android.exoplayer2.offline.StreamKey

import com.google.android.exoplayer2.trackselection.TrackSelectionArray

import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory

import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource

import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource

import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser

import storage.DatabaseHelper
import prefs.AppPrefs as SharedPrefs

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy

import app.utils.CustomToast
import utils.Utils

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID
import kotlin.math.max

/**
 * Serves as its own click listener, as the PlayerView's PlaybackPreparer (see preparePlayback) and
 * as the controller visibility listener, so the whole UI flow stays in this class.
 */
class FilePlayerActivity : BaseActivity(), View.OnClickListener, PlaybackPreparer,
    PlayerControlView.VisibilityListener {
    var rewindButton: ImageButton? = null
    var playButton: ImageButton? = null
    var pauseButton: ImageButton? = null
    private var titleView: TextView? = null
    /**
     * The FrameworkMediaDrm made by createDrmMediaSource; the previous instance is released before
     * a new one is made, and again in releasePlayer. The local of the same name in
     * initializePlayer is a different object, the session manager handed to the player.
     */
    private var drmSessionManager: FrameworkMediaDrm? = null
    private var mediaSource: MediaSource? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Carries the user's track choices across player rebuilds and activity restarts: copied from
     * trackSelector in releasePlayer and onSaveInstanceState, then applied to each new selector in
     * initializePlayer.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Last track groups seen by onTracksChanged; initializePlayer clears it so each new player
     * checks its tracks for unsupported audio or video once.
     */
    private var trackGroups: TrackGroupArray? = null
    private var autoPlay = false
    /**
     * -1 means there is no start position, so initializePlayer prepares with a position reset;
     * storePlaybackState replaces it with the player's current window.
     */
    private var windowIndex = 0
    /**
     * Saved content position in ms, never below 0 once storePlaybackState has run; C.TIME_UNSET on
     * a fresh start.
     */
    private var position: Long = 0
    /**
     * File Uri of the current item, set by playItem; it is the only URI initializePlayer checks
     * and plays.
     */
    private var offlineUri: Uri? = null
    private var handler: Handler? = null
    private var seekHandler: Handler? = null
    /**
     * Points at the holder's list, not a copy, so it reads whatever the holder's list holds at the
     * time of each access.
     */
    private var playlist: List<FileModel>? = null
    private var dataSourceFactory: DataSource.Factory? = null
    private var player: SimpleExoPlayer? = null
    private var currentItem: FileModel? = null
    private var mediaType = "type_video"
    private var mediaId = "0"
    private var databaseHelper: DatabaseHelper? = null
    private var progressBar: ProgressBar? = null
    private var seekOverlayText: TextView? = null
    private var seekOverlay: LinearLayout? = null
    /**
     * Index into playlist; next and previous wrap around at both ends.
     */
    private var playlistIndex = 0
    /**
     * Position in ms to seek to on the next ready state, applied only while seekToResumePosition
     * is true.
     */
    private var resumePosition: Long = 0
    private var seekToResumePosition = true
    /**
     * Index into RESIZE_MODES, persisted under the "aspectratio" preference.
     */
    private var resizeModeIndex = 0
    private var resizeMode = RESIZE_MODES[resizeModeIndex]
    /**
     * Set when a video reaches its end and its row has been deleted, so the releasePlayer
     * triggered by the automatic next does not write a position back; playItem clears it for each
     * new item.
     */
    private var positionSaved = false

    private var playerView: PlayerView? = null
    var context: Context? = null

    /**
     * Milliseconds accumulated by rewind and fast-forward taps that have not yet been applied; it
     * returns to 0 after each delayed seek.
     */
    private var seekOffset = 0

    var nextButton: ImageButton? = null
    var prevButton: ImageButton? = null
    var fastForwardButton: ImageButton? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Requests full-screen before the base class and setContentView run, so the layout is
        // inflated into a full-screen window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_exo_player)
        context = this
        playerView = findViewById(R.id.playerView)
        progressBar = findViewById(R.id.progressBar)
        seekOverlayText = findViewById(R.id.tv_seek_overlay)
        val statusTextView = findViewById<TextView>(R.id.app_video_status_text)
        val statusFrameLayout =
            findViewById<LinearLayout>(R.id.app_video_status)
        seekOverlay = findViewById(R.id.ll_seek_overlay)
        databaseHelper = DatabaseHelper(this)

        // One data source factory is shared by every media source that initializePlayer builds.
        dataSourceFactory =
            ExoPlayerHelper.getInstance(this).buildDataSourceFactory()

        // The cookie handler is process-wide; the companion holds a single CookieManager, so the
        // identity check installs it only when some other handler, or none, is set.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }
        // The default of 3 is the index of RESIZE_MODE_FILL in RESIZE_MODES.
        resizeModeIndex =
            SharedPrefs.prefs?.getInt("aspectratio", 3) ?: 3
        resizeMode = RESIZE_MODES[resizeModeIndex]
        playerView?.setResizeMode(resizeMode)
        playerView?.setControllerVisibilityListener(this)
        playerView?.requestFocus()

        // On recreation, resumePosition takes the saved position, so the first ready state seeks
        // back to where playback was.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters")
            autoPlay = savedInstanceState.getBoolean("auto_play")
            windowIndex = savedInstanceState.getInt("window")
            position = savedInstanceState.getLong("position")
            resumePosition = position
        } else {
            // A fresh start keeps default track parameters, windowIndex -1 and an unset position,
            // so the first player starts from the position reset and only the resume seek moves
            // it.
            val builder = DefaultTrackSelector.Parameters.DEFAULT.buildUpon()
            trackSelectorParameters = builder.build()
            autoPlay = true
            windowIndex = -1
            position = C.TIME_UNSET
        }
        pauseButton = findViewById(R.id.exo_pause)
        playButton = findViewById(R.id.exo_play)
        prevButton = findViewById(R.id.exo_prevv)
        rewindButton = findViewById(R.id.exo_reww)
        fastForwardButton = findViewById(R.id.exo_ffwdd)
        nextButton = findViewById(R.id.exo_nextt)
        titleView = findViewById(R.id.exo_title)
        val tvCurrentProgramName = findViewById<TextView>(R.id.tvCurrentProgramName)
        val tvCurrentProgramTime = findViewById<TextView>(R.id.tvCurrentProgramTime)
        val progressTimeLine = findViewById<ProgressBar>(R.id.progress_time_line)

        findViewById<View>(R.id.btn_aspect_ratio).setOnClickListener(this)
        val audioBTN =
            findViewById<ImageButton>(R.id.btn_player_tracker)
        audioBTN?.setOnClickListener(this)
        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        fastForwardButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)

        seekHandler = Handler()
        handler = Handler()
        Handler()
        Handler()
        // Without a FileModel extra, or with an empty list for its type, the activity backs out
        // instead of playing.
        val fmt = intent.getParcelableExtra<FileModel>("model")
        currentItem = fmt
        if (currentItem != null) {
            mediaId = currentItem!!.id
            mediaType = currentItem!!.type ?: "type_video"
            PlayerSelectedSinglton.getInstance().setPlayerType(mediaType)
            val action = intent.action
            val mainHandler = Handler(Looper.getMainLooper())
            playlist = java.util.ArrayList()
            // Only the type "type_audio" selects the audio holder; every other type, including
            // null, uses the video holder. Each holder is created on first use.
            if (currentItem!!.type == "type_audio") {
                if (AudioListHolder.instance == null) {
                    AudioListHolder.instance =
                        AudioListHolder()
                }
                playlist = AudioListHolder.instance?.list
            } else {
                if (VideoListHolder.instance == null) {
                    VideoListHolder.instance =
                        VideoListHolder()
                }
                playlist = VideoListHolder.instance?.list
            }
            val idd = mediaId
            // Case-insensitive id search. If no entry matches, playlistIndex stays 0 and the first
            // item plays; for example, id "AB12" matches an entry with id "ab12".
            if (playlist != null && !playlist!!.isEmpty()) {
                for (i in 0 until playlist!!.size) {
                    if (playlist!![i].id.equals(idd, ignoreCase = true)) {
                        playlistIndex = i
                        break
                    }
                }
                playItem()
            } else {
                onBackPressedDispatcher.onBackPressed()
            }
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Builds a DefaultDrmSessionManager that fetches licenses over HTTP from licenseUrl. It throws
     * UnsupportedDrmException when FrameworkMediaDrm cannot be created for uuid, and in that case
     * the previous instance has already been released.
     */
    @Throws(UnsupportedDrmException::class)
    fun createDrmMediaSource(
        uuid: UUID,
        licenseUrl: String,
        keyRequestPropertiesArray: Array<String>?,
        multiSession: Boolean
    ): DefaultDrmSessionManager<FrameworkMediaCrypto> {

        val drmDataSourceFactory =
            ExoPlayerHelper.getInstance(context).buildHttpDataSourceFactory()
        val drmCallback = HttpMediaDrmCallback(licenseUrl, drmDataSourceFactory)
        // The array holds flat key/value pairs; the loop stops at size - 1, so a trailing key
        // without a value is skipped. For example, ["A","1","B"] sets only A=1.
        if (keyRequestPropertiesArray != null) {
            var i = 0
            while (i < keyRequestPropertiesArray.size - 1) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1])
                i += 2
            }
        }
        // Only one FrameworkMediaDrm is kept: the old one is released before the new one, which
        // the returned manager uses, is stored.
        if (drmSessionManager != null) {
            drmSessionManager!!.release()
            drmSessionManager = null
        }
        drmSessionManager = FrameworkMediaDrm.newInstance(uuid)
        return DefaultDrmSessionManager(
            uuid, drmSessionManager!!, drmCallback,
            null, multiSession
        )
    }

    /**
     * Stream keys the download tracker has for this URI; the DASH, SmoothStreaming and HLS sources
     * use them to filter their manifests.
     */
    fun getOfflineStreamKeys(uri: Uri): List<StreamKey> {
        return ExoPlayerHelper.getInstance(context).getDownloadTracker()
            .getOfflineStreamKeys(uri)
    }

    /**
     * Shows the rl_ads container at a height of 160 (layout params are in pixels) and passes it to
     * showBannerAd.
     */
    fun showAdBanner() {
        findViewById<RelativeLayout>(R.id.rl_ads)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_ads).layoutParams.height = 160
        showBannerAd(findViewById<RelativeLayout>(R.id.rl_ads))
    }

    /**
     * Builds and prepares a player for offlineUri. It returns early, leaving player null, on a
     * cleartext block, a storage permission request, a DRM setup failure or an unknown ABR
     * algorithm; the last two also finish the activity.
     */
    fun initializePlayer() {
        // Does nothing while a player exists, so preparePlayback and repeated playItem calls do
        // not make a second player.
        if (player == null) {
            val intent = intent
            // The array ends up holding offlineUri, so it is the URI used for the cleartext check,
            // the permission check and the media source.
            val uris = arrayOfNulls<Uri>(1)
            uris[0] = intent.data
            uris[0] = offlineUri

            // Records the last played id and folder per media type. Audio stores currentItem.id
            // and video stores mediaId, which playItem sets from the same playlist entry.
            if (mediaType == "type_audio") {
                SharedPrefs.editor?.putString("lastplayaudioid", currentItem?.id)
                SharedPrefs.editor?.apply()
                SharedPrefs.editor?.putString("lastplayaudiofolder", currentItem?.folderName)
                SharedPrefs.editor?.apply()
            } else {

                SharedPrefs.editor?.putString("lastplayvideoid", mediaId)
                SharedPrefs.editor?.apply()
                SharedPrefs.editor?.putString("lastplayvideofolder", currentItem?.folderName)
                SharedPrefs.editor?.apply()
            }
            // Stops with a toast when the URI's scheme is cleartext and the platform does not
            // permit cleartext traffic.
            if (!Util.checkCleartextTrafficPermitted(
                    *uris
                )
            ) {
                faToast(
                    getString(R.string.error_cleartext_not_permitted),
                    3000,
                    3
                )
                return
            }
            // When ExoPlayer asks for read storage permission, this returns without a player.
            if (Util.maybeRequestReadExternalStoragePermission(
                    this, *uris
                )
            ) {
                return
            }
            // DRM is set up only when the intent carries a scheme extra; without one, the player
            // gets a null session manager.
            var drmSessionManager: DefaultDrmSessionManager<FrameworkMediaCrypto>? = null
            if (intent.hasExtra("drm_scheme") || intent.hasExtra("drm_scheme_uuid")) {
                val drmLicenseUrl = intent.getStringExtra("drm_license_url")
                val keyRequestPropertiesArray =
                    intent.getStringArrayExtra("drm_key_request_properties")
                val multiSession = intent.getBooleanExtra("drm_multi_session", false)
                @StringRes var errorStringId: Int
                // errorStringId tracks the outcome. On SDK below 18 it is error_drm_not_supported;
                // otherwise it starts as error_drm_unsupported_scheme and becomes
                // error_drm_unknown after any UnsupportedDrmException whose reason is not 1. For
                // example, a scheme string that Util.getDrmUuid cannot map returns null, no
                // manager is made, and the toast shows the unsupported-scheme message.
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported
                } else {
                    errorStringId = R.string.error_drm_unsupported_scheme
                    try {
                        val drmSchemeExtra =
                            if (intent.hasExtra("drm_scheme")) "drm_scheme" else "drm_scheme_uuid"
                        val drmSchemeUuid = Util.getDrmUuid(
                            intent.getStringExtra(
                                drmSchemeExtra
                            )
                        )
                        if (drmSchemeUuid != null) {
                            drmSessionManager =
                                createDrmMediaSource(
                                    drmSchemeUuid,
                                    drmLicenseUrl ?: "",
                                    keyRequestPropertiesArray,
                                    multiSession
                                )
                            errorStringId = R.string.error_drm_unknown
                        }
                    } catch (e: UnsupportedDrmException) {
                        // Reason 1 is an unsupported scheme; anything else is reported as unknown
                        if (e.reason != 1) {
                            errorStringId = R.string.error_drm_unknown
                        }
                    }
                }
                // With no session manager the activity cannot play protected content, so it shows
                // the chosen message and finishes.
                if (drmSessionManager == null) {
                    CustomToast.makeText(
                        AppActivity.getAppContext(), getString(errorStringId),
                        3000, 3
                    ).show()
                    finish()
                    return
                }
            }
            // A missing extra or "default" selects adaptive selection and "random" selects random
            // selection; the comparison is case-sensitive, so "Default" counts as unrecognized and
            // finishes the activity.
            val abrAlgorithm = intent.getStringExtra("abr_algorithm")
            val trackSelectionFactory: TrackSelection.Factory
            if (abrAlgorithm == null || "default"
                    .equals(abrAlgorithm)
            ) {
                trackSelectionFactory =
                    AdaptiveTrackSelection.Factory()
            } else if ("random".equals(
                    abrAlgorithm
                )
            ) {
                trackSelectionFactory =
                    RandomTrackSelection.Factory()
            } else {
                CustomToast.makeText(
                    AppActivity.getAppContext(),
                    getString(R.string.error_unrecognized_abr_algorithm),
                    3000, 3
                ).show()
                finish()
                return
            }
            val renderersFactory =
                DefaultRenderersFactory(this, 2)
            // The saved parameters go onto the new selector before the player is created, so track
            // overrides from the previous player apply from the first selection.
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
            trackSelector!!.setParameters(trackSelectorParameters!!)
            trackGroups = null
            // drmSessionManager is null unless the DRM branch above succeeded.
            player =
                ExoPlayerFactory.newSimpleInstance(
                    this, renderersFactory,
                    trackSelector!!, drmSessionManager
                )
            val component: PlayerListener = PlayerListener()
            player!!.addListener(component)
            // Playback starts as soon as the player is ready, whatever the saved autoPlay value.
            player?.playWhenReady = true
            player?.addAnalyticsListener(EventLogger(trackSelector))
            playerView?.setPlayer(player)
            playerView?.setPlaybackPreparer(this)
            val mediaSources = arrayOfNulls<MediaSource>(1)
            for (i in 0..0) {
                // There is exactly one URI. Util.inferContentType uses the path's extension: for
                // example, a name ending in .m3u8 gives 2 and an HLS source, while an .mp4 file
                // gives 3 and an ExtractorMediaSource.
                val uri = uris[i]
                // Content type: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other
                val type = Util.inferContentType(uri, "")
                val mediaSource: MediaSource
                mediaSource = when (type) {

                    // The DASH, SmoothStreaming and HLS branches use uri!!, so they throw when
                    // offlineUri is null; the branch for other content passes uri without that
                    // check.
                    0 -> {
                        DashMediaSource(
                            null,
                            uri,
                            dataSourceFactory,
                            FilteringManifestParser(
                                DashManifestParser(),
                                getOfflineStreamKeys(uri!!)
                            ),
                            DefaultDashChunkSource.Factory(dataSourceFactory),
                            DefaultCompositeSequenceableLoaderFactory(),
                            DefaultLoadErrorHandlingPolicy(),
                            30000L,
                            false,
                            null
                        )
                    }

                    1 -> {

                        SsMediaSource(
                            null,
                            uri,
                            dataSourceFactory,
                            FilteringManifestParser(
                                SsManifestParser(),
                                getOfflineStreamKeys(uri!!)
                            ),
                            DefaultSsChunkSource.Factory(dataSourceFactory),
                            DefaultCompositeSequenceableLoaderFactory(),
                            DefaultLoadErrorHandlingPolicy(),
                            30000L,
                            null
                        )
                    }

                    // The HLS data source factory and load error policy are shared by the media
                    // source and its playlist tracker.
                    2 -> {
                        val hlsDataSourceFactory = DefaultHlsDataSourceFactory(dataSourceFactory)
                        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                        HlsMediaSource(
                            uri, hlsDataSourceFactory, HlsExtractorFactory.DEFAULT,
                            DefaultCompositeSequenceableLoaderFactory(), loadErrorHandlingPolicy,
                            DefaultHlsPlaylistTracker(
                                hlsDataSourceFactory,
                                loadErrorHandlingPolicy, DefaultHlsPlaylistParserFactory(
                                    getOfflineStreamKeys(uri!!)
                                )
                            ), false, null
                        )
                    }

                    // Progressive media read through DefaultExtractorsFactory, with a
                    // continue-loading check interval of 1024 * 1024 bytes.
                    3 -> {

                        ExtractorMediaSource(
                            uri,
                            dataSourceFactory,
                            DefaultExtractorsFactory(),
                            DefaultLoadErrorHandlingPolicy(),
                            null,
                            1024 * 1024,
                            null
                        )
                    }

                    else -> {
                        throw IllegalStateException("Unsupported type: $type")
                    }
                }
                mediaSources[i] = mediaSource
            }
            mediaSource = mediaSources[0]
            // After a releasePlayer, windowIndex is 0 and position is 0, because the old player
            // was seeked to 0 before its state was stored. The new player therefore seeks to (0,
            // 0) and prepares without a position reset, and the resume seek happens later on the
            // ready state.
            val haveStartPosition = windowIndex != -1
            if (haveStartPosition) {

                player?.seekTo(windowIndex, position)
            }

            player?.prepare(
                mediaSource,  /*resetPosition=*/
                !haveStartPosition,  /*resetState=*/
                false
            )
        }
    }

    /**
     * Saves the video position to the database, stores the track and playback state, frees the
     * player and its media source, and releases the DRM object. It is safe to call with no player,
     * when it only releases DRM.
     */
    private fun releasePlayer() {
        if (player != null) {
            // seekToResumePosition is re-armed so a rebuilt player returns to this position; next
            // and previous overwrite resumePosition with 0 after this returns.
            resumePosition = player!!.currentPosition
            seekToResumePosition = true
            // Resume rows are written only for video, and are skipped once the ended handler has
            // marked the item as finished.
            if (!positionSaved && mediaType == "type_video") {
                // When the id already has a row, only its watchtime is updated. Otherwise a full
                // row is inserted from currentItem inside a transaction, and any exception there
                // is logged and swallowed.
                if (databaseHelper!!.hasEntry(mediaId)) {
                    if (databaseHelper != null) {
                        val db = databaseHelper!!.writableDatabase
                        val cv = ContentValues()
                        cv.put(
                            "id",
                            mediaId
                        )
                        cv.put("watchtime", player!!.currentPosition)
                        db.update(
                            "table_audio_video",
                            cv,
                            "id=?",
                            arrayOf(mediaId)
                        )
                    }
                } else {
                    if (currentItem != null) {
                        currentItem!!.watchTime = player!!.currentPosition
                    }
                    if (databaseHelper != null) {
                        if (currentItem != null) {
                            val db: SQLiteDatabase
                            try {
                                db = databaseHelper!!.writableDatabase
                                db.beginTransaction()
                                val cv = ContentValues()
                                cv.put("id", currentItem!!.id)
                                cv.put("name", currentItem!!.name)
                                cv.put("duration", currentItem!!.duration)
                                cv.put("path", currentItem!!.path)
                                cv.put("type", currentItem!!.type)
                                cv.put("watchtime", currentItem!!.watchTime)
                                cv.put("foldername", currentItem!!.folderName)
                                db.insert("table_audio_video", null, cv)
                                db.setTransactionSuccessful()
                                db.endTransaction()
                                db.close()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                Log.e("VideoDatabase", "exception$ex")
                            }
                        }
                    }
                }
            }
            // The seek happens after the watch position has been read and before
            // storePlaybackState, so the stored position is 0.
            player!!.seekTo(0)
            if (trackSelector != null) {
                // Parameters are copied before release so the next initializePlayer can reapply
                // the user's track choices.
                trackSelectorParameters = trackSelector!!.parameters
            }
            storePlaybackState()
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
     * Shows the file's embedded picture as the backdrop. The backdrop is hidden first and shown
     * again only when a picture decodes, so a track without art leaves it hidden. An empty path
     * returns before touching the view, and an unreadable path makes setDataSource throw to the
     * caller.
     */
    private fun loadAudioArtwork(audioPath: String) {
        if (audioPath.isEmpty()) {
            return
        }
        if (findViewById<View>(R.id.rl_backdrop) != null) {
            findViewById<View>(R.id.rl_backdrop).visibility = View.GONE
        }
        val mRetriever = MediaMetadataRetriever()
        mRetriever.setDataSource(audioPath)
        val art: ByteArray?
        art = mRetriever.getEmbeddedPicture()
        mRetriever.release()
        val bitmap: Bitmap? = if (art != null) {
            BitmapFactory.decodeByteArray(art, 0, art.size)
        } else {
            null
        }
        if (bitmap != null) {
            if (findViewById<View>(R.id.rl_backdrop) != null) {
                findViewById<View>(R.id.rl_backdrop).visibility = View.VISIBLE
            }
            if (findViewById<View>(R.id.iv_backdrop) != null) {
                (findViewById<View>(R.id.iv_backdrop) as ImageView).setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Re-prepares the existing source without resetting position or state when a player exists;
     * otherwise it builds a new one through initializePlayer.
     */
    override fun preparePlayback() {
        val source = mediaSource
        if (player != null && source != null) {
            player!!.prepare(source, false, false)
        } else {
            initializePlayer()
        }
    }

    /**
     * The tracker button opens the track dialog and matches no branch of the when below.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.btn_player_tracker) {
            TrackSelectionHelper.showDialog(this, trackSelector, player)
        }
        when (v.id) {
            R.id.exo_nextt -> {
                if (mediaType == "type_audio") {
                    showAdBanner()
                }
                releasePlayer()
                // Next wraps from the last item to the first. For example, with 5 items index 4
                // becomes 0. The player is released first, so the outgoing video's position is
                // saved before the index changes.
                playlistIndex = if (playlistIndex == playlist!!.size - 1) {
                    0
                } else {
                    playlistIndex + 1
                }
                resumePosition = 0
                playItem()
            }
            R.id.exo_prevv -> {
                if (mediaType == "type_audio") {
                    showAdBanner()
                }
                releasePlayer()
                // Previous wraps from the first item to the last. Otherwise the index drops by
                // one: for example, 3 becomes 2, and the coerceAtLeast(0) result equals the
                // decremented value.
                playlistIndex = if (playlistIndex == 0) {
                    playlist!!.size - 1
                } else {
                    playlistIndex--
                    0.coerceAtLeast(playlistIndex)
                }
                resumePosition = 0
                playItem()
            }
            R.id.exo_reww -> {
                seekRelative(false)
            }
            R.id.exo_ffwdd -> {
                seekRelative(true)
            }
            R.id.btn_aspect_ratio -> {
                // Cycles through the five modes. For example, index 4 becomes 0 and shows the
                // exo_fit label; the new index is saved so the next onCreate starts with it.
                resizeModeIndex = ++resizeModeIndex % RESIZE_MODES.size
                resizeMode = RESIZE_MODES[resizeModeIndex]
                if (playerView != null) {
                    val topRightView =
                        findViewById<LinearLayout>(
                            R.id.ll_aspect_ratio
                        )
                    val txtAspectRatio = findViewById<TextView>(
                        R.id.app_aspect_ratio_text
                    )
                    playerView!!.setResizeMode(resizeMode)
                    if (resizeModeIndex == 0) {
                        txtAspectRatio.text = getString(R.string.exo_fit)
                    } else if (resizeModeIndex == 1) {
                        txtAspectRatio.text = getString(R.string.exo_fixed_width)
                    } else if (resizeModeIndex == 2) {
                        txtAspectRatio.text = getString(R.string.exo_fixed_height)
                    } else if (resizeModeIndex == 3) {
                        txtAspectRatio.text = getString(R.string.exo_fill)
                    } else if (resizeModeIndex == 4) {
                        txtAspectRatio.text = getString(R.string.exo_zoom)
                    }
                    SharedPrefs.editor?.putInt("aspectratio", resizeModeIndex)
                    SharedPrefs.editor?.apply()
                    // The aspect ratio label is shown, then hidden 3000 ms later by a posted
                    // callback.
                    topRightView.visibility = View.VISIBLE
                    val topHandler = Handler()
                    topHandler.removeCallbacksAndMessages(null)
                    topHandler.postDelayed({ topRightView.visibility = View.GONE }, 3000)
                }
            }
        }
    }

    /**
     * For D-pad navigation, focus goes to the pause button when it is visible (playing) and to the
     * play button otherwise, and the controls are shown.
     */
    public override fun onResume() {
        super.onResume()
        if (mediaType == "type_audio") {
            showAdBanner()
        }
        if (pauseButton != null && pauseButton!!.visibility == View.VISIBLE) {
            pauseButton!!.isFocusable = true
            pauseButton!!.requestFocus()
            pauseButton!!.requestFocusFromTouch()
        } else {
            playButton?.isFocusable = true
            playButton?.requestFocus()
            playButton?.requestFocusFromTouch()
        }
        playerView?.showController()
        // The SDK check splits the PlayerView lifecycle: above 23 it resumes here, and at 23 or
        // below it pauses in onPause.
        if (Util.SDK_INT > 23) {
            playerView?.onResume()
        }
    }

    public override fun onPause() {
        super.onPause()
        // For video with a player: if the controls are visible they are only hidden; otherwise
        // they are shown and the pause button is clicked, which pauses playback. Exceptions are
        // printed and ignored.
        if (mediaType == "type_video") {
            try {
                if (player != null) {
                    if (playerView != null && playerView!!.isControllerVisible()) {
                        playerView?.hideController()
                    } else {
                        playerView?.showController()
                        findViewById<View>(R.id.exo_pause)
                            .requestFocus()
                        findViewById<View>(R.id.exo_pause)
                            .performClick()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (Util.SDK_INT <= 23 && mediaType == "type_video") {
            playerView?.onPause()
        }
    }

    /**
     * releasePlayer takes the current position again and, for video, saves it before the player is
     * freed.
     */
    public override fun onDestroy() {
        super.onDestroy()
        resumePosition = 0
        releasePlayer()
    }

    /**
     * Copies the live selector parameters and playback state, then writes them under the keys that
     * onCreate reads back.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector!!.parameters
        }
        storePlaybackState()
        outState.putParcelable("track_selector_parameters", trackSelectorParameters)
        outState.putBoolean("auto_play", autoPlay)
        outState.putInt("window", windowIndex)
        outState.putLong("position", position)
    }

    /**
     * Each tap adds or subtracts 10000 ms and cancels the pending seek. For example, three forward
     * taps within a second show "+30s", and one second after the last tap the player seeks to
     * current position + 30000. A single rewind shows "-10s"; taps that cancel out show "0s" and
     * seek by 0.
     */
    private fun seekRelative(forward: Boolean) {
        try {
            val currentPlayer = player
            if (currentPlayer != null) {
                seekHandler!!.removeCallbacksAndMessages(null)
                seekOffset = if (forward) {
                    seekOffset + 10000
                } else {
                    seekOffset - 10000
                }
                if (seekOffset > 0) {
                    seekOverlayText?.setText("+" + seekOffset / 1000 + "s")
                } else {
                    seekOverlayText?.setText((seekOffset / 1000).toString() + "s")
                }
                seekOverlay?.setVisibility(View.VISIBLE)
                // Apply the accumulated offset once the user stops tapping
                seekHandler!!.postDelayed({
                    currentPlayer.seekTo(currentPlayer.currentPosition + seekOffset)
                    seekOverlay?.setVisibility(View.GONE)
                    seekOffset = 0
                }, 1000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun storePlaybackState() {
        if (player != null) {
            autoPlay = player!!.playWhenReady
            windowIndex = player!!.currentWindowIndex
            // The content position is clamped at 0, so a negative position is stored as 0.
            position = max(0L, player!!.contentPosition)
        }
    }

    // PlayerControlView.VisibilityListener implementation
    override fun onVisibilityChange(visibility: Int) {
        // Visible controls clear the system UI flags and move focus to the pause or play button,
        // as in onResume.
        if (visibility == View.VISIBLE) {
            try {
                playerView?.setSystemUiVisibility(0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (pauseButton != null && pauseButton!!.visibility == View.VISIBLE) {
                pauseButton!!.isFocusable = true
                pauseButton!!.requestFocus()
                pauseButton!!.requestFocusFromTouch()
            } else {
                playButton?.isFocusable = true
                playButton?.requestFocus()
                playButton?.requestFocusFromTouch()
            }
        } else {
            // For audio the controller is shown again as soon as it hides, so it stays on screen;
            // for video, hiding it makes the window immersive.
            if (mediaType == "type_audio") {
                try {
                    playerView?.setSystemUiVisibility(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                playerView?.showController()
            } else {
                try {
                    playerView?.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The controls are hidden while a key is held and shown again when it is released (see
     * onKeyUp).
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        playerView?.hideController()
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        playerView?.showController()
        return super.onKeyUp(keyCode, event)
    }

    /**
     * event!! throws on a null event. For MENU, the result of onKeyDown or onKeyUp is returned
     * directly and super.dispatchKeyEvent is not called; every other key goes to super.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = event!!.keyCode
        val action = event.action
        val isDown: Boolean = action == KeyEvent.ACTION_DOWN
        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> return if (isDown) {
                onKeyDown(keyCode, event)
            } else {
                onKeyUp(keyCode, event)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Loads playlist[playlistIndex] into currentItem, mediaId and the title, prepares orientation
     * or artwork, sets offlineUri and then starts playback, asking first when a video has a saved
     * position. Any exception, for example an unreadable path, is printed and swallowed, so no
     * player is created.
     */
    private fun playItem() {
        try {
            positionSaved = false
            if (playlist != null && playlist!!.isNotEmpty()) {
                currentItem = playlist!![playlistIndex]
                mediaId = playlist!![playlistIndex].id
                val title = playlist!![playlistIndex].name
                val path = playlist!![playlistIndex].path ?: ""
                titleView?.text = title
                // The video's dimensions come from a synchronous MediaPlayer prepare.
                // Taller-than-wide is portrait; anything else, including a square frame, is sensor
                // landscape. For example, w=1080 and h=1920 gives portrait.
                if (mediaType == "type_video") {
                    val mediaPlayer = MediaPlayer()
                    mediaPlayer.setDataSource(path)
                    mediaPlayer.prepare()
                    val w = mediaPlayer.videoWidth
                    val h = mediaPlayer.videoHeight
                    mediaPlayer.release()
                    val requestedOrientation = if (h > w) {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                    setRequestedOrientation(requestedOrientation)
                } else {
                    loadAudioArtwork(path)
                }
                offlineUri = Uri.fromFile(currentItem?.file)
                if (mediaType == "type_video") {

                    // A video with a database row opens ResumeDialog with the controls hidden;
                    // initializePlayer runs only from the dialog result. Videos without a row and
                    // all audio start at once.
                    if (databaseHelper!!.hasEntry(mediaId)) {
                        playerView?.hideController()
                        ResumeDialog.show(
                            this,
                            title,
                            object : DialogCallback {
                                // 1: play from the beginning, 2: resume, 3: dialog closed
                                override fun onResult(i: Int) {
                                    if (i == 1) {
                                        resumePosition = 0
                                        seekToResumePosition = true
                                        initializePlayer()
                                    } else if (i == 2) {
                                        if (databaseHelper == null) {
                                            databaseHelper = DatabaseHelper(
                                                this@FilePlayerActivity
                                            )
                                        }
                                        // The saved watchtime becomes resumePosition and is
                                        // applied by the first ready state. If the query fails or
                                        // finds no row, watchtime stays 0.
                                        seekToResumePosition = true
                                        val id = mediaId
                                        val rawQuery =
                                            "SELECT *FROM table_audio_video WHERE id=? LIMIT 1"
                                        val cursor: Cursor
                                        val db = databaseHelper!!.readableDatabase
                                        var watchtime: Long = 0
                                        try {
                                            cursor = db.rawQuery(rawQuery, arrayOf(id))
                                            if (cursor.moveToFirst()) {
                                                do {
                                                    watchtime = Utils.parseLong(
                                                        cursor.getString(
                                                            cursor.getColumnIndex(
                                                                "watchtime"
                                                            )
                                                        )
                                                    )
                                                } while (cursor.moveToNext())
                                            }
                                            cursor.close()
                                        } catch (e: java.lang.Exception) {
                                            e.printStackTrace()
                                        }
                                        resumePosition = watchtime
                                        initializePlayer()
                                    } else if (i == 3) {
                                        onBackPressedDispatcher.onBackPressed()
                                    }
                                }
                            })
                    } else {
                        initializePlayer()
                    }
                } else {
                    initializePlayer()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reacts to player state: it toggles the buffering spinner, applies the one-time resume seek,
     * advances on end, warns once per track set about unsupported tracks, and releases on error
     * while the activity is finishing.
     */
    inner class PlayerListener : Player.EventListener {
        override fun onSeekProcessed() {
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        }

        // Playback states: 2 buffering, 3 ready, 4 ended
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == 2) {
                progressBar?.visibility = View.VISIBLE
            } else if (playbackState == 3) {
                progressBar?.visibility = View.GONE
                try {
                    // The flag is cleared before seeking, so later ready states (after rebuffering
                    // or a user seek) do not jump back to resumePosition.
                    if (player != null && seekToResumePosition) {
                        seekToResumePosition = false
                        player!!.seekTo(resumePosition)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (playbackState == 4) {
                // A finished video's row is deleted so it will not offer to resume. positionSaved
                // keeps the releasePlayer run by the next click from inserting the row again.
                if (mediaType == "type_video") {
                    if (databaseHelper!!.hasEntry(mediaId)) {
                        val db = databaseHelper!!.writableDatabase
                        db.delete(
                            "table_audio_video",
                            "id=?",
                            arrayOf(mediaId)
                        )
                    }
                    positionSaved = true
                }
                // Pressing next wraps at the end of the playlist, so playback keeps looping
                // through it; for audio this also shows the ad banner.
                nextButton?.performClick()
            }
        }

        override fun onLoadingChanged(isLoading: Boolean) {}
        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}
        /**
         * Identity comparison: the support check runs only when the player reports a different
         * TrackGroupArray object than the one last stored.
         */
        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            if (trackGroups !== this@FilePlayerActivity.trackGroups) {
                val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo? =
                    if (trackSelector != null) trackSelector!!.currentMappedTrackInfo else null
                if (mappedTrackInfo != null) {
                    // Track type 2 is video, 1 is audio; support value 1 means unsupported tracks
                    if (mappedTrackInfo.getTypeSupport(2)
                        == 1
                    ) {
                        faToast(
                            getString(R.string.error_unsupported_video),
                            3000,
                            3
                        )
                    }
                    if (mappedTrackInfo.getTypeSupport(1)
                        == 1
                    ) {
                        faToast(
                            getString(R.string.error_unsupported_audio),
                            3000,
                            3
                        )
                    }
                }
                this@FilePlayerActivity.trackGroups = trackGroups
            }
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
        override fun onRepeatModeChanged(repeatMode: Int) {}
        /**
         * The player is released here only when the activity is finishing or destroyed; otherwise
         * it stays in its error state, and preparePlayback can prepare it again.
         */
        override fun onPlayerError(e: ExoPlaybackException) {
            if (isFinishing || isDestroyed) {
                releasePlayer()
            }
        }

        override fun onPositionDiscontinuity(reason: Int) {
            if (player != null && player!!.playbackError != null) {
                storePlaybackState() // Keep the position the user seeked to while in the error state
            }
        }
    }

    companion object {
        /**
         * The order matches the labels in onClick: index 0 fit, 1 fixed width, 2 fixed height, 3
         * fill, 4 zoom.
         */
        private val RESIZE_MODES = intArrayOf(
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        )

        private var cookieManager: CookieManager? = null

        /**
         * Runs once per process when the companion is first used, so every instance of the
         * activity shares this CookieManager with its ACCEPT_ORIGINAL_SERVER policy.
         */
        init {
            cookieManager = CookieManager()
            cookieManager!!.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }
    }
}
