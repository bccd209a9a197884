// Stand-in for WebImage of play-services-base (com.google.android.gms), taken with the cast stand-in.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri url;

    /**
     * Width and height are dropped here; the library keeps them.
     */
    public WebImage(Uri url, int width, int height) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
