// Stand-in for ExoPlayer 2.9's PlayerView (not served). It inflates nothing: an empty content frame (no video is
// decoded) and a controller frame that takes the views the layout declares inside the PlayerView.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private final AspectRatioFrameLayout contentFrame;
    private final PlayerControlView controller;
    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentFrame = new AspectRatioFrameLayout(context);
        controller = new PlayerControlView(context);
        controller.setVisibility(GONE);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML after the two built-in frames are moved into the controller, so
        // indexes 0 and 1 stay the content and controller frames. ExoPlayer's PlayerView inflates
        // its controller from its own layout instead.
        while (getChildCount() > 2) {
            View child = getChildAt(2);
            removeViewAt(2);
            controller.addView(child);
        }
    }

    /**
     * Unlike ExoPlayer, no video surface or subtitle output is attached to the player.
     */
    public void setPlayer(Player player) {
        this.player = player;
        controller.setPlayer(player);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        controller.setPlaybackPreparer(playbackPreparer);
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }

    public int getResizeMode() {
        return contentFrame.getResizeMode();
    }

    public void showController() {
        int state = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        controller.show(state == Player.STATE_IDLE || state == Player.STATE_ENDED || !player.getPlayWhenReady());
    }

    public void hideController() {
        controller.hide();
    }

    public boolean isControllerVisible() {
        return controller.isVisible();
    }

    // There is no video surface to pause or resume.
    public void onPause() {}

    public void onResume() {}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (player == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
        if (controller.isVisible()) hideController();
        else showController();
        return true;
    }
}
