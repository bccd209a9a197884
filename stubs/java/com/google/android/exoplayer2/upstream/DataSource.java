// Stand-in for ExoPlayer 2.9's DataSource (not served): only the Factory type the app passes around.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {}
}
