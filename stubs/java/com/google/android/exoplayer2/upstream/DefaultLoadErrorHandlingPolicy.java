// Stand-in for ExoPlayer 2.9's DefaultLoadErrorHandlingPolicy (not served): a marker; nothing is loaded.
package com.google.android.exoplayer2.upstream;

/**
 * No retry methods, unlike ExoPlayer's policy.
 */
public final class DefaultLoadErrorHandlingPolicy {}
