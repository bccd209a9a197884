// Stand-in for ExoPlayer 2.9's TrackGroup (not served): formats of one group of tracks.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import java.io.Serializable;
import java.util.Arrays;

public final class TrackGroup implements Serializable {
    public final int length;
    private final Format[] formats;

    /**
     * Zero formats are accepted here; the library rejects an empty group.
     */
    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackGroup && Arrays.equals(formats, ((TrackGroup) o).formats);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(formats);
    }
}
