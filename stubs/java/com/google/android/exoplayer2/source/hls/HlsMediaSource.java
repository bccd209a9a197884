// Stand-in for ExoPlayer 2.9's HlsMediaSource (not served): holds its Uri; loads nothing.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

public final class HlsMediaSource extends BaseMediaSource {
    public HlsMediaSource(Uri manifestUri, DefaultHlsDataSourceFactory dataSourceFactory, HlsExtractorFactory extractorFactory,
            DefaultCompositeSequenceableLoaderFactory loaderFactory, DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy,
            DefaultHlsPlaylistTracker playlistTracker, boolean allowChunklessPreparation, Object tag) {
        // The tracker and extractor factory are ignored here; the library uses them to load
        // playlists and segments.
        super(manifestUri, dataSourceFactory.dataSourceFactory);
    }
}
