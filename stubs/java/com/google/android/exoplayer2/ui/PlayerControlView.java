// Stand-in for ExoPlayer 2.9's PlayerControlView (not served): a frame that holds the app's controller views,
// shows/hides them (hiding after a timeout while playing) and wires the views named exo_play and exo_pause.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;

public class PlayerControlView extends FrameLayout {
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;

    private final Runnable hideAction = this::hide;
    private final Player.EventListener stateListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPauseButtons();
        }
    };
    private Player player;
    private PlaybackPreparer playbackPreparer;
    private VisibilityListener visibilityListener;
    private View playButton;
    private View pauseButton;

    public PlayerControlView(Context context) {
        super(context);
    }

    public void setPlayer(Player player) {
        if (this.player != null) this.player.removeListener(stateListener);
        this.player = player;
        if (player != null) player.addListener(stateListener);
        updatePlayPauseButtons();
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * ExoPlayer's show takes no argument and schedules the hide from its own timeout setting. Here
     * the caller decides, and indefinitely keeps the view shown until hide is called.
     */
    public void show(boolean indefinitely) {
        if (!isVisible()) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) visibilityListener.onVisibilityChange(VISIBLE);
            updatePlayPauseButtons();
        }
        removeCallbacks(hideAction);
        if (!indefinitely) postDelayed(hideAction, DEFAULT_SHOW_TIMEOUT_MS);
    }

    public void hide() {
        removeCallbacks(hideAction);
        if (isVisible()) {
            setVisibility(GONE);
            if (visibilityListener != null) visibilityListener.onVisibilityChange(GONE);
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // ExoPlayer looks these ids up in its own inflated layout. Here they are searched for
        // again after each child is added, so the buttons may sit anywhere among the views the app
        // adds.
        playButton = findByName("exo_play");
        pauseButton = findByName("exo_pause");
        if (playButton != null) playButton.setOnClickListener(v -> play());
        if (pauseButton != null) pauseButton.setOnClickListener(v -> {
            if (player != null) player.setPlayWhenReady(false);
        });
        updatePlayPauseButtons();
    }

    private void play() {
        if (player == null) return;
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            if (playbackPreparer != null) playbackPreparer.preparePlayback();
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(player.getCurrentWindowIndex(), C.TIME_UNSET);
        }
        player.setPlayWhenReady(true);
    }

    private void updatePlayPauseButtons() {
        int state = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        boolean playing = player != null && player.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
        if (playButton != null) playButton.setVisibility(playing ? GONE : VISIBLE);
        if (pauseButton != null) pauseButton.setVisibility(playing ? VISIBLE : GONE);
    }

    private View findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }
}
