// Stand-in for ExoPlayer 2.9's EventLogger (not served): logs the player's state changes and errors.
package com.google.android.exoplayer2.util;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * Logs only state changes and errors; ExoPlayer's EventLogger logs nearly every AnalyticsListener
 * event.
 */
public class EventLogger implements AnalyticsListener {
    private static final String TAG = "EventLogger";
    private final MappingTrackSelector trackSelector;

    public EventLogger(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + playWhenReady + ", " + playbackState + "], renderers "
                + (trackSelector.getCurrentMappedTrackInfo() == null ? 0 : trackSelector.getCurrentMappedTrackInfo().getRendererCount()));
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(TAG, "playerFailed", error);
    }
}
