// Stand-in for ExoPlayer 2.9's MediaSource (not served).
package com.google.android.exoplayer2.source;

public interface MediaSource {
    /** Names one period of a source; events carry it. */
    final class MediaPeriodId {}
}
