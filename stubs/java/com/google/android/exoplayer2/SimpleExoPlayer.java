// Stand-in for ExoPlayer 2.9's SimpleExoPlayer (not served). It decodes nothing: it keeps the playback state,
// playWhenReady, a position that advances with the clock while playing, the volume and its listeners.
// prepare() goes buffering, opens the source, then ready (or an error) on the player's looper; a known source
// duration ends playback.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    private final Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    private final Handler handler = new Handler(looper);
    private final DefaultTrackSelector trackSelector;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<AnalyticsListener> analyticsListeners = new CopyOnWriteArraySet<>();
    private MediaSource mediaSource;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private ExoPlaybackException error;
    private int windowIndex;
    private long basePositionMs;
    private long baseRealtimeMs;
    private float volume = 1f;

    SimpleExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void verifyApplicationThread() {
        if (Looper.myLooper() != looper) throw new IllegalStateException("Player is accessed on the wrong thread");
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void prepare(MediaSource source) {
        prepare(source, true, true);
    }

    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        handler.removeCallbacksAndMessages(null);
        mediaSource = source;
        error = null;
        if (resetPosition) windowIndex = 0;
        rebase(resetPosition ? 0 : getCurrentPosition());
        // This always gives one window and no manifest, whereas the library reports the source's
        // own timeline once the source is prepared.
        for (EventListener l : listeners) l.onTimelineChanged(new Timeline(1), null, TIMELINE_CHANGE_REASON_PREPARED);
        Uri uri = source instanceof BaseMediaSource ? ((BaseMediaSource) source).uri : null;
        if (uri == null) {
            fail(ExoPlaybackException.createForSource(new IOException("No media Uri")));
        } else {
            load();
        }
    }

    // Opens the source through its data source factory off the main thread, as a loader would; an error there
    // (no such stream, refused) fails the player; an "X-Content-Duration" header (seconds) gives the duration.
    private void load() {
        setState(STATE_BUFFERING);
        MediaSource source = mediaSource;
        BaseMediaSource base = (BaseMediaSource) source;
        new Thread(() -> {
            IOException failure = null;
            long durationMs = C.TIME_UNSET;
            try {
                DataSource dataSource = base.dataSourceFactory.createDataSource();
                try {
                    dataSource.open(base.uri);
                    for (Map.Entry<String, List<String>> h : dataSource.getResponseHeaders().entrySet()) {
                        if ("X-Content-Duration".equalsIgnoreCase(h.getKey())) durationMs = (long) (Double.parseDouble(h.getValue().get(0)) * 1000);
                    }
                } finally {
                    dataSource.close();
                }
            } catch (IOException | RuntimeException e) {
                failure = e instanceof IOException ? (IOException) e : new IOException(e);
            }
            IOException error = failure;
            long duration = durationMs;
            handler.post(() -> {
                if (mediaSource != source || state != STATE_BUFFERING) return;
                if (error != null) {
                    fail(ExoPlaybackException.createForSource(error));
                    return;
                }
                if (duration != C.TIME_UNSET) base.durationMs = duration;
                trackSelector.selectTracks(TrackGroupArray.EMPTY);
                // Tracks are always empty here, whereas the library reports the track groups the
                // source exposes.
                for (EventListener l : listeners) l.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray());
                setState(STATE_READY);
            });
        }, "stand-in-loader").start();
    }

    private void fail(ExoPlaybackException e) {
        error = e;
        setState(STATE_IDLE);
        for (EventListener l : listeners) l.onPlayerError(e);
        for (AnalyticsListener l : analyticsListeners) l.onPlayerError(e);
    }

    private void setState(int newState) {
        rebase(getCurrentPosition());
        state = newState;
        stateChanged();
    }

    private void stateChanged() {
        scheduleEnd();
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
        for (AnalyticsListener l : analyticsListeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    private void rebase(long positionMs) {
        basePositionMs = positionMs;
        baseRealtimeMs = SystemClock.elapsedRealtime();
    }

    private boolean isAdvancing() {
        return playWhenReady && state == STATE_READY;
    }

    private final Runnable endCheck = () -> {
        if (isAdvancing() && getCurrentPosition() >= getDuration()) setState(STATE_ENDED);
        else scheduleEnd();
    };

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        long duration = getDuration();
        // While the duration is unknown, playback never ends here; the library ends it when the
        // media runs out.
        if (isAdvancing() && duration != C.TIME_UNSET) {
            handler.postDelayed(endCheck, Math.max(0, duration - getCurrentPosition()));
        }
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    public ExoPlaybackException getPlaybackError() {
        return error;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        rebase(getCurrentPosition());
        this.playWhenReady = playWhenReady;
        stateChanged();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        long duration = getDuration();
        // TIME_UNSET seeks to 0 here; the library goes to the window's default position, which
        // need not be 0.
        long target = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        rebase(duration == C.TIME_UNSET ? target : Math.min(target, duration));
        if (state == STATE_IDLE) return;
        for (EventListener l : listeners) l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        if (state == STATE_ENDED) load();
        else scheduleEnd();
        for (EventListener l : listeners) l.onSeekProcessed();
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        mediaSource = null;
        if (state != STATE_IDLE) setState(STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        rebase(getCurrentPosition());
        mediaSource = null;
        state = STATE_IDLE;
        listeners.clear();
        analyticsListeners.clear();
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public long getDuration() {
        return mediaSource instanceof BaseMediaSource ? ((BaseMediaSource) mediaSource).durationMs : C.TIME_UNSET;
    }

    public long getCurrentPosition() {
        long position = basePositionMs + (isAdvancing() ? SystemClock.elapsedRealtime() - baseRealtimeMs : 0);
        long duration = getDuration();
        return duration == C.TIME_UNSET ? position : Math.min(position, duration);
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public float getVolume() {
        return volume;
    }
}
