// Stand-in for ExoPlayer 2.9's DefaultRenderersFactory (not served): holds its settings; renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    public final Context context;
    public final int extensionRendererMode;

    public DefaultRenderersFactory(Context context, int extensionRendererMode) {
        this.context = context;
        this.extensionRendererMode = extensionRendererMode;
    }
}
