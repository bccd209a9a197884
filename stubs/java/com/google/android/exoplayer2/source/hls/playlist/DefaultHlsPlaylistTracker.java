// Stand-in for ExoPlayer 2.9's DefaultHlsPlaylistTracker (not served): holds its factories; tracks no playlist.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

public final class DefaultHlsPlaylistTracker implements HlsPlaylistTracker {
    public static final Factory FACTORY = DefaultHlsPlaylistTracker::new;

    public final DefaultHlsDataSourceFactory dataSourceFactory;
    public final DefaultHlsPlaylistParserFactory playlistParserFactory;

    /**
     * The load error policy is dropped here; the library retries playlist loads by it.
     */
    public DefaultHlsPlaylistTracker(DefaultHlsDataSourceFactory dataSourceFactory,
            DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy, DefaultHlsPlaylistParserFactory playlistParserFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.playlistParserFactory = playlistParserFactory;
    }
}
