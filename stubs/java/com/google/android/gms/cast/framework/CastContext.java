// Stand-in for the Google Cast framework (play-services-cast-framework; no cast device can be had here): no
// cast device can be found here, so the session manager never has a session and the cast state never changes.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static final CastContext INSTANCE = new CastContext();
    private final SessionManager sessionManager = new SessionManager();

    /**
     * Context is ignored here; the Cast library initializes from the app's OptionsProvider.
     */
    public static CastContext getSharedInstance(Context context) {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    // The state stays NO_DEVICES_AVAILABLE, so a listener is never called.
    public void addCastStateListener(CastStateListener listener) {
    }

    public void removeCastStateListener(CastStateListener listener) {
    }
}
