// Stand-in for ExoPlayer 2.9's DashManifestParser (not served): a marker; nothing is parsed.
package com.google.android.exoplayer2.source.dash.manifest;

public final class DashManifestParser {}
