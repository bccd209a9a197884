// Stand-in for ExoPlayer 2.9's HttpMediaDrmCallback (not served): holds the licence URL and key request properties.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.HashMap;
import java.util.Map;

public final class HttpMediaDrmCallback {
    public final String defaultLicenseUrl;
    public final HttpDataSource.Factory dataSourceFactory;
    public final Map<String, String> keyRequestProperties = new HashMap<>();

    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    public void setKeyRequestProperty(String name, String value) {
        // A null name or value is stored here, while the library throws on either.
        keyRequestProperties.put(name, value);
    }
}
