// Stand-in for ExoPlayer 2.9's TrackSelection (not served): only the Factory type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {}
}
