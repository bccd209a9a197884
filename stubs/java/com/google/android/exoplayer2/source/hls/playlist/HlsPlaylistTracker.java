// Stand-in for ExoPlayer 2.9's HlsPlaylistTracker (not served): only its Factory.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

/**
 * Unlike ExoPlayer's tracker, declares no playlist-tracking methods, only the factory.
 */
public interface HlsPlaylistTracker {
    interface Factory {
        HlsPlaylistTracker createTracker(DefaultHlsDataSourceFactory dataSourceFactory,
                DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy, DefaultHlsPlaylistParserFactory playlistParserFactory);
    }
}
