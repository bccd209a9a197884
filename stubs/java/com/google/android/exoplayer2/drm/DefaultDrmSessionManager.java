// Stand-in for ExoPlayer 2.9's DefaultDrmSessionManager (not served): holds its scheme, DRM and callback; opens no session.
package com.google.android.exoplayer2.drm;

import java.util.HashMap;
import java.util.UUID;

public final class DefaultDrmSessionManager<T> {
    public final UUID uuid;
    public final FrameworkMediaDrm mediaDrm;
    public final HttpMediaDrmCallback callback;
    public final HashMap<String, String> optionalKeyRequestParameters;
    public final boolean multiSession;

    /**
     * Nothing is checked here; the library rejects a null scheme UUID.
     */
    public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, boolean multiSession) {
        this.uuid = uuid;
        this.mediaDrm = mediaDrm;
        this.callback = callback;
        this.optionalKeyRequestParameters = optionalKeyRequestParameters;
        this.multiSession = multiSession;
    }

    public static final class MissingSchemeDataException extends Exception {
        public MissingSchemeDataException(UUID uuid) {
            super("Media does not support uuid: " + uuid);
        }
    }
}
