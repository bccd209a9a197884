// Stand-in for ExoPlayer 2.9's RandomTrackSelection (not served): only its Factory; no track is picked.
package com.google.android.exoplayer2.trackselection;

public final class RandomTrackSelection implements TrackSelection {
    /**
     * Creates no selections, unlike ExoPlayer's factory.
     */
    public static final class Factory implements TrackSelection.Factory {}
}
