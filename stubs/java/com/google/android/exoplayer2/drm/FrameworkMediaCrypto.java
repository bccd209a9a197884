// Stand-in for ExoPlayer 2.9's FrameworkMediaCrypto (not served): the crypto type of a DRM session manager.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {}
