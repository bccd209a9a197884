// Stand-in for ExoPlayer 2.9's BaseMediaSource (not served): a source holds its Uri, the data source factory it
// loads through and, once known, its duration.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;

public abstract class BaseMediaSource implements MediaSource {
    public final Uri uri;
    public final DataSource.Factory dataSourceFactory;
    public long durationMs = C.TIME_UNSET;

    protected BaseMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }
}
