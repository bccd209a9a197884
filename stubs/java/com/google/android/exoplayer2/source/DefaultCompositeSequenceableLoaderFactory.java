// Stand-in for ExoPlayer 2.9's DefaultCompositeSequenceableLoaderFactory (not served): a marker; nothing is loaded.
package com.google.android.exoplayer2.source;

public final class DefaultCompositeSequenceableLoaderFactory {}
