// Stand-in for ExoPlayer 2.9's FilteringManifestParser (not served): holds the parser and the stream keys to keep.
package com.google.android.exoplayer2.offline;

import java.util.List;

public final class FilteringManifestParser {
    public final Object parser;
    public final List<StreamKey> streamKeys;

    public FilteringManifestParser(Object parser, List<StreamKey> streamKeys) {
        this.parser = parser;
        this.streamKeys = streamKeys;
    }
}
