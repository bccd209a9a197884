// Stand-in for the Google Cast framework (play-services-cast-framework; no cast device can be had here): with no
// device there is no current session and no session event.
package com.google.android.gms.cast.framework;

public class SessionManager {
    public CastSession getCurrentCastSession() {
        return null;
    }

    public Session getCurrentSession() {
        return null;
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
    }
}
