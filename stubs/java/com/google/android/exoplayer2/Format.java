// Stand-in for ExoPlayer 2.9's Format (not served): the description of one track.
package com.google.android.exoplayer2;

import java.io.Serializable;
import java.util.Objects;

public final class Format implements Serializable {
    public final String id;
    public final String sampleMimeType;
    public final String language;
    public final int bitrate;

    public Format(String id, String sampleMimeType, String language, int bitrate) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.language = language;
        this.bitrate = bitrate;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Format)) return false;
        Format f = (Format) o;
        return bitrate == f.bitrate && Objects.equals(id, f.id) && Objects.equals(sampleMimeType, f.sampleMimeType)
                && Objects.equals(language, f.language);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, sampleMimeType, language, bitrate);
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + sampleMimeType + ", " + language + ", " + bitrate + ")";
    }
}
