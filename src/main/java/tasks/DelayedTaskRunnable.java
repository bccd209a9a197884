/*
 * Deferred action selected by kind. Only kind 2 does anything: it raises an external video
 * player's retry count, then releases its player and creates it again. Every other kind does
 * nothing.
 */
package tasks;

import com.velbevel.devplayer.player.ExternalVideoPlayerActivity;

public final class DelayedTaskRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedTaskRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                ExternalVideoPlayerActivity activity = (ExternalVideoPlayerActivity) target;
                activity.setRetryCount(activity.getRetryCount() + 1);
                activity.releasePlayer();
                activity.initializePlayer();
                break;
            }
        }
    }
}
