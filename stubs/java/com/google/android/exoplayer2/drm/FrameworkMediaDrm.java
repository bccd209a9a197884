// Stand-in for ExoPlayer 2.9's FrameworkMediaDrm (not served): holds its scheme UUID; opens no MediaDrm.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaDrm {
    public final UUID uuid;
    private boolean released;

    private FrameworkMediaDrm(UUID uuid) {
        this.uuid = uuid;
    }

    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        // Any non-null UUID passes here, while the library throws for schemes the device lacks.
        if (uuid == null) throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        return new FrameworkMediaDrm(uuid);
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
