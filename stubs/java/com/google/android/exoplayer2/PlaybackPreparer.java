// Stand-in for ExoPlayer 2.9's PlaybackPreparer (not served).
package com.google.android.exoplayer2;

public interface PlaybackPreparer {
    void preparePlayback();
}
