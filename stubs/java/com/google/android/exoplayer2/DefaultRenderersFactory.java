// Stand-in for ExoPlayer 2.9's DefaultRenderersFactory (not served): holds its settings; renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public final Context context;
    public final int extensionRendererMode;

    public DefaultRenderersFactory(Context context, int extensionRendererMode) {
        this.context = context;
        this.extensionRendererMode = extensionRendererMode;
    }
}
