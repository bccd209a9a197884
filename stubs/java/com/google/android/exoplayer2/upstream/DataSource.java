// Stand-in for ExoPlayer 2.9's DataSource (not served): opens a resource (the Uri stands for the DataSpec) and
// keeps its response headers; the player stand-in opens each source once to prepare it and reads no media.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }

    long open(Uri uri) throws IOException;

    void close();

    default Map<String, List<String>> getResponseHeaders() {
        return Collections.emptyMap();
    }
}
