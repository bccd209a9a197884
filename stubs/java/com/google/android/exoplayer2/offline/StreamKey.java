// Stand-in for ExoPlayer 2.9's StreamKey (not served).
package com.google.android.exoplayer2.offline;

/**
 * Equality is by identity here; the library compares fields.
 */
public final class StreamKey {
    public final int periodIndex;
    public final int groupIndex;
    public final int trackIndex;

    public StreamKey(int periodIndex, int groupIndex, int trackIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }
}
