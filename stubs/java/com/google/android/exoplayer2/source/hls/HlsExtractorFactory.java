// Stand-in for ExoPlayer 2.9's HlsExtractorFactory (not served): only DEFAULT; nothing is extracted.
package com.google.android.exoplayer2.source.hls;

public interface HlsExtractorFactory {
    HlsExtractorFactory DEFAULT = new HlsExtractorFactory() {};
}
