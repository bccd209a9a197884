// Stand-in for the Google Cast framework (play-services-cast-framework; no cast device can be had here): a session
// with a (stand-in) cast device; its RemoteMediaClient keeps what is loaded.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    @Override
    public boolean isConnected() {
        // Always true here, unlike a Cast session, which reports its connection.
        return true;
    }
}
