// Stand-in for ExoPlayer 2.9's DefaultExtractorsFactory (not served): a marker; nothing is extracted.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {}
