/*
 * Wraps an IjkMediaPlayer in a FrameLayout that draws into a child SurfaceView and answers
 * MediaController queries. Callers set uri and mediaType, call initPlayer and setMediaController,
 * then call openVideo. start may be called before preparation: targetPlaying records the wish and
 * onPrepared acts on it. The surface holder is shared between the surface callbacks and openVideo,
 * so whichever happens second attaches the display. prepared guards every query to the player, and
 * progressUpdate refreshes the seek bar once a second while playback runs.
 */
package com.velbevel.devplayer.player.myplayer.widget.media;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velbevel.goiptv.R;

import java.io.IOException;

import app.player.ui.AspectRatioMeasurer;
import app.player.ui.ButtonFocusOnShowListener;
import app.player.ui.MediaControlsView;
import app.player.ui.MediaInfoTable;
import app.player.ui.PlaybackRetryRunnable;
import app.player.ui.VodDismissListener;
import app.prefs.AppSettings;
import listeners.BaseFragment;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video view of the IJK ("Default Player") screens. openVideo opens uri in an IjkMediaPlayer with
 * the decoder settings; a failed open is retried through PlaybackRetryRunnable up to maxErrorCount
 * times, an ended live stream is reopened up to maxErrorCount times (retryCount), any other ended item
 * is reported to the screen's BaseFragment.
 */
public class IJKPlayerVOD extends FrameLayout implements MediaController.MediaPlayerControl, SurfaceHolder.Callback {
    /**
     * toggleAspectRatio steps through these values in order and wraps after the last, passing each
     * to the measurer.
     */
    private static final int[] ASPECT_MODES = {0, 1, 3, 4, 5};

    public Uri uri;
    public int seekWhenPrepared;
    public boolean playWhenReady = true;
    public String mediaType;
    public boolean isFullScreen;
    public int retryCount;
    public int errorCount;
    /**
     * errorCount is cleared on every successful prepare; retryCount counts live reopens after
     * completion.
     */
    public int maxErrorCount = 5;
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Progress polling has its own handler, so resetOverlays and stopPlayback can clear it without
     * dropping retries queued on uiHandler.
     */
    public Handler progressHandler = new Handler(Looper.getMainLooper());
    public TextView statusText;
    public boolean backgroundPlayEnabled;
    public IMediaPlayer mediaPlayer;
    public Activity activity;
    public AlertDialog mediaInfoDialog;
    public Button button;
    public IJKPlayerVOD playerVod;

    private final AspectRatioMeasurer measurer = new AspectRatioMeasurer(this);
    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private SeekBar seekBar;
    private BaseFragment listener;
    private MediaControlsView mediaController;
    /**
     * prepared holds only between onPrepared and the next release, stop or error. targetPlaying is
     * the wish to play. resumeAtSeekBar makes onPrepared prefer resumePosition over
     * seekWhenPrepared.
     */
    private boolean prepared, targetPlaying, resumeAtSeekBar;
    private int resumePosition, aspectIndex;

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (seekBar != null && prepared) {
                // getDuration is -1 before preparation, so the max is clamped to 0.
                seekBar.setMax(Math.max(getDuration(), 0));
                seekBar.setProgress(getCurrentPosition());
            }
            // Reschedules only while playing, so the loop ends once playback stops and start must
            // run it again.
            if (isPlaying()) progressHandler.postDelayed(this, 1000);
        }
    };

    public IJKPlayerVOD(Context context) {
        this(context, null);
    }

    public IJKPlayerVOD(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Must run before showMediaInfo or enterFullscreen, which use activity.
     */
    public void initPlayer(Activity activity, IJKPlayerVOD player, SeekBar seekBar, TextView statusText, BaseFragment listener) {
        this.activity = activity;
        this.playerVod = player;
        this.seekBar = seekBar;
        this.statusText = statusText;
        this.listener = listener;
        if (seekBar != null) seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeks once when the thumb is released, not on every drag step.
                seekTo(bar.getProgress());
            }
        });
    }

    public void setMediaController(MediaControlsView controller) {
        mediaController = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
        // Controls stay disabled until onPrepared enables them.
        controller.setEnabled(prepared);
    }

    public void openVideo() {
        if (uri == null) return;
        // The old player is dropped but targetPlaying is kept, so a reopen resumes playing if that
        // was wanted.
        release(false);
        SharedPreferences prefs = AppSettings.preferences;
        // Hardware decoding is on when preferences are missing or the decoder key is absent.
        boolean hardware = prefs == null || prefs.getBoolean("decoder", true);
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", hardware ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", prefs != null && prefs.getBoolean("OpenSLES", false) ? 1 : 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", prefs != null && prefs.getBoolean("openGLPixelFormat", false) ? "fcc-_es2" : "fcc-rv32");
        // The player must not start by itself; onPrepared decides from targetPlaying and
        // playWhenReady.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", prefs == null ? "Go IPTV" : prefs.getString("userAgent", "Go IPTV"));
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnErrorListener((mp, what, extra) -> onError());
        player.setOnCompletionListener(mp -> onCompletion());
        player.setOnInfoListener((mp, what, extra) -> {
            if (statusText != null && what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) statusText.setVisibility(View.VISIBLE);
            if (statusText != null && what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) statusText.setVisibility(View.GONE);
            return true;
        });
        player.setOnVideoSizeChangedListener((mp, width, height, sarNum, sarDen) -> {
            // The new video size goes to the measurer, and requestLayout makes onMeasure resize
            // the surface to it.
            measurer.videoWidth = width;
            measurer.videoHeight = height;
            measurer.sarNum = sarNum;
            measurer.sarDen = sarDen;
            requestLayout();
        });
        mediaPlayer = player;
        try {
            mediaPlayer.setDataSource(getContext(), uri, null);
            // The surface may not exist yet; surfaceCreated attaches it later.
            if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            // Synchronous open failures take the same retry path as errors reported later.
            onError();
        }
    }

    private void onPrepared() {
        prepared = true;
        errorCount = 0;
        if (mediaController != null) mediaController.setEnabled(true);
        // Example: seekTo(5000) before preparation gives 5000, but after setProgress(true) with a
        // resumePosition of 12000 it gives 12000. Both values are one-shot and cleared here.
        int position = resumeAtSeekBar ? resumePosition : seekWhenPrepared;
        resumeAtSeekBar = false;
        seekWhenPrepared = 0;
        if (position > 0) mediaPlayer.seekTo(position);
        // Playback begins only if start was asked for and playWhenReady allows it.
        if (targetPlaying && playWhenReady) start();
        progressUpdate.run();
    }

    private boolean onError() {
        prepared = false;
        if (errorCount < maxErrorCount) {
            // A retry is queued 3000 ms later while errorCount is below maxErrorCount; past that,
            // the error text is shown instead.
            uiHandler.postDelayed(new PlaybackRetryRunnable(this), 3000);
        } else if (statusText != null) {
            statusText.setText(R.string.play_back_error);
            statusText.setVisibility(View.VISIBLE);
        }
        return true;
    }

    private void onCompletion() {
        // retryCount is compared before it grows. With maxErrorCount 5, a live stream is reopened
        // on completions with counts 0 to 4, and the sixth completion reaches the listener.
        if ("live".equals(mediaType) && retryCount++ < maxErrorCount) {
            openVideo();
            // The new player is not prepared yet, so this only sets targetPlaying and onPrepared
            // starts playback.
            start();
        } else {
            targetPlaying = false;
            if (listener != null) listener.onComplete();
        }
    }

    public void refreshState() {
        // The status text stays visible until the player is prepared.
        if (statusText != null) statusText.setVisibility(prepared ? View.GONE : View.VISIBLE);
        progressUpdate.run();
    }

    public void resetOverlays() {
        // Stops the progress loop and any other pending progress callbacks.
        progressHandler.removeCallbacksAndMessages(null);
        if (statusText != null) statusText.setVisibility(View.VISIBLE);
    }

    public void setProgress(boolean resume) {
        resumeAtSeekBar = resume;
    }

    public void setCurrentPositionSeekbar(int position) {
        resumePosition = position;
        if (seekBar != null) {
            // The max is raised when needed so the progress is not clamped. Example: max 100 and
            // position 12000 give max 12000.
            seekBar.setMax(Math.max(seekBar.getMax(), position));
            seekBar.setProgress(position);
        }
    }

    public void toggleAspectRatio() {
        // Example: index 4 with five modes gives (4 + 1) % 5 = 0, back to the first.
        aspectIndex = (aspectIndex + 1) % ASPECT_MODES.length;
        measurer.resizeMode = ASPECT_MODES[aspectIndex];
        requestLayout();
    }

    public void showMediaInfo() {
        MediaInfoTable table = new MediaInfoTable(activity);
        table.addSectionHeader(String.valueOf(uri));
        // With no player the row is empty; otherwise it shows the player class and its video size,
        // such as 1920x1080.
        table.addLabeledRow(R.string.media_player, mediaPlayer == null ? "" : mediaPlayer.getClass().getSimpleName()
                + " " + mediaPlayer.getVideoWidth() + "x" + mediaPlayer.getVideoHeight());
        mediaInfoDialog = new AlertDialog.Builder(activity).setView(table.rootView).setPositiveButton(R.string.ok, null).create();
        mediaInfoDialog.setOnShowListener(new ButtonFocusOnShowListener(this));
        mediaInfoDialog.setOnDismissListener(new VodDismissListener(this));
        mediaInfoDialog.show();
    }

    public void enterFullscreen() {
        isFullScreen = true;
        // Hides the status and navigation bars. The sticky immersive flag lets them show briefly
        // on a swipe before hiding again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measurer computes first so the surface layout params are set before super measures
        // the children.
        measurer.measure(widthMeasureSpec, heightMeasureSpec);
        if (measurer.videoWidth > 0 && measurer.videoHeight > 0) {
            surfaceView.getLayoutParams().width = measurer.measuredWidth;
            surfaceView.getLayoutParams().height = measurer.measuredHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void start() {
        targetPlaying = true;
        if (prepared && mediaPlayer != null) {
            mediaPlayer.start();
            // Any queued update is removed first so start never runs two progress loops.
            progressHandler.removeCallbacks(progressUpdate);
            progressUpdate.run();
        }
    }

    @Override
    public void pause() {
        targetPlaying = false;
        // Clearing targetPlaying also stops a pending prepare from starting playback.
        if (isPlaying()) mediaPlayer.pause();
    }

    public void resume() {
        // Reopens only after the player was released, such as by stopPlayback; otherwise it does
        // nothing.
        if (mediaPlayer == null) openVideo();
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        targetPlaying = false;
        // Unlike release, this always clears targetPlaying and the progress callbacks.
        progressHandler.removeCallbacksAndMessages(null);
    }

    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        // openVideo passes false so a reopen keeps the wish to play.
        if (clearTargetState) targetPlaying = false;
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(int position) {
        // Example: seekTo(30000) before preparation is stored and applied in onPrepared.
        if (prepared && mediaPlayer != null) mediaPlayer.seekTo(position);
        else seekWhenPrepared = position;
    }

    @Override
    public int getCurrentPosition() {
        return prepared && mediaPlayer != null ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared && mediaPlayer != null ? (int) mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // Live streams disable seeking in the controls; a null mediaType counts as seekable.
        return !"live".equals(mediaType);
    }

    @Override
    public boolean canSeekForward() {
        return !"live".equals(mediaType);
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Detaches the player so it does not draw to a destroyed surface.
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }
}
