// Stand-in for ExoPlayer 2.9's TrackSelectionArray (not served).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public final int length;

    public TrackSelectionArray(TrackSelection... selections) {
        // Keeps only the count, unlike ExoPlayer's.
        this.length = selections.length;
    }
}
