// Stand-in for ExoPlayer 2.9's BaseMediaSource (not served): a source holds its Uri and, when known, its duration.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;

public abstract class BaseMediaSource implements MediaSource {
    public final Uri uri;
    public long durationMs = C.TIME_UNSET;

    protected BaseMediaSource(Uri uri) {
        this.uri = uri;
    }
}
