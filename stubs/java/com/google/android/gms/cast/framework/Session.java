// Stand-in for the Google Cast framework (play-services-cast-framework; no cast device can be had here): a session
// with a receiver.
package com.google.android.gms.cast.framework;

public abstract class Session {
    public abstract boolean isConnected();
}
