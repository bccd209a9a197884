// Stand-in for ExoPlayer 2.9's ExtractorMediaSource (not served): holds its Uri; extracts nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

public final class ExtractorMediaSource extends BaseMediaSource {
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
            DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy, String customCacheKey,
            int continueLoadingCheckIntervalBytes, Object tag) {
        super(uri, dataSourceFactory);
    }
}
