// Stand-in for ExoPlayer 2.9's DashMediaSource (not served): holds its Uri; parses no manifest.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

public final class DashMediaSource extends BaseMediaSource {
    public DashMediaSource(Object manifest, Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
            FilteringManifestParser manifestParser, DefaultDashChunkSource.Factory chunkSourceFactory,
            DefaultCompositeSequenceableLoaderFactory loaderFactory, DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy,
            long livePresentationDelayMs, boolean livePresentationDelayOverridesManifest, Object tag) {
        // A side-loaded manifest is dropped here, so with no Uri the player fails; the library
        // plays it.
        super(manifestUri, manifestDataSourceFactory);
    }
}
