/*
 * Wraps one deferred callback as a Runnable: the constructor stores a target, an argument and a
 * kind code, and run switches on the kind to cast both objects and perform one action. Kinds 0 and
 * 3 forward the argument to a listener, kinds 1 and 2 seek a player by an activity's offset and
 * reschedule a delayed task, kind 4 advances a state tracker, and every other kind notifies all
 * listeners of a playback quality change. Target and argument must have the types the chosen case
 * casts them to, or run throws ClassCastException.
 */
package app.dispatch;

import android.os.Handler;

import androidx.appcompat.widget.DelayedDismissTask;

import kotlin.jvm.internal.Intrinsics;

import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity;
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD;
import com.velbevel.ndplayer.player.FilePlayerActivity;
import com.google.android.exoplayer2.Format;

import tasks.AutoPlayRunnable;

import java.net.CookieManager;

import listeners.PlayerListener;
import playback.PlaybackQuality;
import playback.PlayerBridge;
import player.StreamListAdapter;
import renderer.RendererEvents;
import state.StateMachine;

public final class CallbackRunnable implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 4, including a negative one, falls to the
     * default branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public CallbackRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ExternalPlayerAdapter.ViolationPolicy policy = (ExternalPlayerAdapter.ViolationPolicy) this.target;
                Violation violation = (Violation) this.argument;
                Intrinsics.checkNotNullParameter(policy, "$policy");
                Intrinsics.checkNotNullParameter(violation, "$violation");
                policy.listener.onViolation(violation);
                return;
            case 1:
                IJKPlayerVOD vodPlayer = (IJKPlayerVOD) this.target;
                MyMoviePlayerActivity movieActivity = (MyMoviePlayerActivity) this.argument;
                int noValue = MyMoviePlayerActivity.NO_VALUE;
                Intrinsics.checkNotNullParameter(vodPlayer, "$it");
                Intrinsics.checkNotNullParameter(movieActivity, "this$0");
                // The new position is clamped at zero: with position 2000 and seekOffset -5000 the
                // sum is -3000, so seekTo(0) runs instead of a negative seek.
                if (vodPlayer.getCurrentPosition() + movieActivity.seekOffset <= 0) {
                    vodPlayer.seekTo(0);
                } else {
                    vodPlayer.seekTo(vodPlayer.getCurrentPosition() + movieActivity.seekOffset);
                }
                // Pending callbacks on the overlay handler are cleared before reposting, so
                // repeated seeks leave only one delayed task queued; a null handler skips both
                // steps.
                Handler handler = movieActivity.overlayHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                Handler postHandler = movieActivity.overlayHandler;
                if (postHandler != null) {
                    // The follow-up task runs 3000 ms after the latest seek, so each seek restarts
                    // that delay.
                    postHandler.postDelayed(new AutoPlayRunnable(movieActivity, 6), 3000L);
                }
                return;
            case 2:
                StreamListAdapter streamPlayer = (StreamListAdapter) this.target;
                FilePlayerActivity fileActivity = (FilePlayerActivity) this.argument;
                CookieManager cookieManager = FilePlayerActivity.cookieManager;
                Intrinsics.checkNotNullParameter(streamPlayer, "$it");
                Intrinsics.checkNotNullParameter(fileActivity, "this$0");
                // Same zero clamp as kind 1, but on long positions via seekTo(0L).
                if (streamPlayer.getCurrentPosition() + fileActivity.seekOffset <= 0) {
                    streamPlayer.seekTo(0L);
                } else {
                    streamPlayer.seekTo(streamPlayer.getCurrentPosition() + fileActivity.seekOffset);
                }
                // Cleared and then reposted as in kind 1, so only the last seek's 3000 ms task
                // survives.
                Handler fileHandler = fileActivity.handler;
                if (fileHandler != null) {
                    fileHandler.removeCallbacksAndMessages(null);
                }
                Handler filePostHandler = fileActivity.handler;
                if (filePostHandler != null) {
                    filePostHandler.postDelayed(new DelayedDismissTask(fileActivity, 5), 3000L);
                }
                return;
            case 3:
                RendererEvents.Dispatcher dispatcher = (RendererEvents.Dispatcher) this.target;
                Format format = (Format) this.argument;
                dispatcher.listener.onFormatChanged(format);
                return;
            case 4:
                // The first attempt's target state is 4 when an error is given and 2 when it is
                // null; the later attempts ignore the error.
                StateMachine.Tracker tracker = (StateMachine.Tracker) this.target;
                Throwable error = (Throwable) this.argument;
                // The first transition that applies wins; if none does, the state is invalid.
                if (!tracker.transitionWithError(1, error != null ? 4 : 2, error) && !tracker.transition(6, 3) && !tracker.transition(7, 0)) {
                    throw new IllegalStateException();
                }
                return;
            default:
                // The target must be a PlayerBridge and the argument a PlaybackQuality here.
                PlayerBridge bridge = (PlayerBridge) this.target;
                PlaybackQuality quality = (PlaybackQuality) this.argument;
                Intrinsics.checkNotNullParameter(bridge, "this$0");
                Intrinsics.checkNotNullParameter(quality, "$playbackQuality");
                // Each listener receives the owner's instance and the same quality object, in the
                // order getListeners returns them.
                for (PlayerListener listener : bridge.owner.getListeners()) {
                    listener.onPlaybackQualityChange(bridge.owner.getInstance(), quality);
                }
                return;
        }
    }
}
