// Stand-in for ExoPlayer 2.9's EventDispatcher (not served): only its Event type, which app classes implement.
package com.google.android.exoplayer2.util;

public final class EventDispatcher<T> {
    /**
     * Cannot be built here, unlike ExoPlayer's dispatcher.
     */
    private EventDispatcher() {}

    public interface Event<T> {
        void sendTo(T listener);
    }
}
