// Stand-in for ExoPlayer 2.9's TrackGroupArray (not served).
package com.google.android.exoplayer2.source;

import java.io.Serializable;
import java.util.Arrays;

/**
 * This is Serializable here, whereas the library's array is Parcelable.
 */
public final class TrackGroupArray implements Serializable {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length;
    private final TrackGroup[] groups;

    public TrackGroupArray(TrackGroup... groups) {
        this.groups = groups;
        this.length = groups.length;
    }

    public TrackGroup get(int index) {
        return groups[index];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackGroupArray && Arrays.equals(groups, ((TrackGroupArray) o).groups);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(groups);
    }
}
