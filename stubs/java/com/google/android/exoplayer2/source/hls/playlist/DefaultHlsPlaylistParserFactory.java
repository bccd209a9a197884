// Stand-in for ExoPlayer 2.9's DefaultHlsPlaylistParserFactory (not served): holds the stream keys to keep.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

public final class DefaultHlsPlaylistParserFactory {
    public final List<StreamKey> streamKeys;

    public DefaultHlsPlaylistParserFactory(List<StreamKey> streamKeys) {
        this.streamKeys = streamKeys;
    }
}
