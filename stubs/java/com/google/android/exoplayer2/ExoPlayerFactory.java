// Stand-in for ExoPlayer 2.9's ExoPlayerFactory (not served).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {}

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
            DefaultTrackSelector trackSelector, DefaultDrmSessionManager<?> drmSessionManager) {
        // Unlike the library, this uses only the track selector.
        return new SimpleExoPlayer(trackSelector);
    }
}
