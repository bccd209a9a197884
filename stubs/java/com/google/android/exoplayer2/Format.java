// Stand-in for ExoPlayer 2.9's Format (not served): the description of one track.
package com.google.android.exoplayer2;

import java.io.Serializable;
import java.util.Objects;

public final class Format implements Serializable {
    public final String id;
    public final String sampleMimeType;

    public Format(String id, String sampleMimeType) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
    }

    @Override
    public boolean equals(Object o) {
        // Only id and MIME type count here; the library checks far more fields.
        return o instanceof Format && Objects.equals(id, ((Format) o).id)
                && Objects.equals(sampleMimeType, ((Format) o).sampleMimeType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, sampleMimeType);
    }
}
