/*
 * Another kind-coded Runnable: the constructor stores a target, an argument and a kind, and run
 * casts both according to the kind. Kind 0 logs a fragment strict-mode violation and throws it,
 * kind 1 filters a fragment's category adapter by a query, kind 2 delivers a message to an
 * internal player, kind 3 reports a rendered surface to a listener, and any other kind notifies
 * all listeners of a playback rate change.
 */
package app.dispatch;

import android.util.Log;
import android.view.Surface;

import app.ui2.SearchCategoryFragment;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import adapter.CategoryBrowser;

import listeners.PlayerListener;
import playback.PlaybackRate;
import playback.PlayerBridge;
import player.PlaybackException;
import player.PlayerInternal;
import player.PlayerMessage;
import video.VideoEvents;

public final class SearchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public SearchRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String fragmentName = (String) this.target;
                Violation violation = (Violation) this.argument;
                Intrinsics.checkNotNullParameter(violation, "$violation");
                Log.e("FragmentStrictMode", Intrinsics.stringPlus("Policy violation with PENALTY_DEATH in ", fragmentName), violation);
                // Throwing here makes the violation propagate on whichever thread runs this task;
                // because run declares no exceptions, Violation must be an unchecked type.
                throw violation;
            case 1:
                String query = (String) this.target;
                SearchCategoryFragment fragment = (SearchCategoryFragment) this.argument;
                int noValue = SearchCategoryFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A null or empty query, or a fragment whose adapter is null, returns without
                // touching the current filter.
                if (query != null && query.length() != 0) {
                    CategoryBrowser browser = fragment.adapter;
                    if (browser != null) {
                        // A fresh ChannelFilter is built for each call and applied to the query.
                        new CategoryBrowser.ChannelFilter(browser).filter(query);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                PlayerInternal playerInternal = (PlayerInternal) this.target;
                PlayerMessage message = (PlayerMessage) this.argument;
                // Fails with NullPointerException before any delivery if no internal player was
                // given.
                Objects.requireNonNull(playerInternal);
                try {
                    playerInternal.deliverMessage(message);
                    return;
                } catch (PlaybackException e) {
                    // The failure is logged and then rethrown wrapped in RuntimeException, so a
                    // delivery error is never silently dropped.
                    Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    throw new RuntimeException(e);
                }
            case 3:
                VideoEvents.Dispatcher dispatcher = (VideoEvents.Dispatcher) this.target;
                Surface surface = (Surface) this.argument;
                dispatcher.listener.onSurfaceRendered(surface);
                return;
            default:
                PlayerBridge bridge = (PlayerBridge) this.target;
                PlaybackRate rate = (PlaybackRate) this.argument;
                Intrinsics.checkNotNullParameter(bridge, "this$0");
                Intrinsics.checkNotNullParameter(rate, "$playbackRate");
                // Each listener gets the owner's instance and the same rate object.
                for (PlayerListener listener : bridge.owner.getListeners()) {
                    listener.onPlaybackRateChange(bridge.owner.getInstance(), rate);
                }
                return;
        }
    }
}
