// Stand-in for ExoPlayer 2.9's SsManifestParser (not served): a marker; nothing is parsed.
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

public final class SsManifestParser {}
