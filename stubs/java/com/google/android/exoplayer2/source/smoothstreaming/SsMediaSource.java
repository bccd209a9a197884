// Stand-in for ExoPlayer 2.9's SsMediaSource (not served): holds its Uri; parses no manifest.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

/**
 * Keeps only the Uri and manifest data source factory that its base takes. ExoPlayer's source also
 * uses the manifest, parser, chunk source factory, load policy, live delay and tag.
 */
public final class SsMediaSource extends BaseMediaSource {
    public SsMediaSource(Object manifest, Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
            FilteringManifestParser manifestParser, DefaultSsChunkSource.Factory chunkSourceFactory,
            DefaultCompositeSequenceableLoaderFactory loaderFactory, DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy,
            long livePresentationDelayMs, Object tag) {
        super(manifestUri, manifestDataSourceFactory);
    }
}
