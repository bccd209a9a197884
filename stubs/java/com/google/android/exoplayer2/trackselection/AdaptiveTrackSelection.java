// Stand-in for ExoPlayer 2.9's AdaptiveTrackSelection (not served): only its Factory; no track is adapted.
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection implements TrackSelection {
    public static final class Factory implements TrackSelection.Factory {}
}
