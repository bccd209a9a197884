// Stand-in for ExoPlayer 2.9's AnalyticsListener (not served): the two events the stand-in player reports.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface AnalyticsListener {
    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

    default void onPlayerError(ExoPlaybackException error) {}
}
