// Stand-in for ExoPlayer 2.9's DefaultDrmSessionEventListener (not served): the error event app classes forward.
package com.google.android.exoplayer2.drm;

public interface DefaultDrmSessionEventListener {
    void onDrmSessionManagerError(Exception error);
}
