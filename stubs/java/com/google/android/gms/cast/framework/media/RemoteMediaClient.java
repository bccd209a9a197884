// Stand-in for the Google Cast framework (play-services-cast-framework; no cast device can be had here): the
// player of a cast session: it keeps the loaded media and its play state, and tells its callbacks.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private MediaInfo mediaInfo;
    private boolean playing;
    private long position;

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void load(MediaLoadRequestData request) {
        mediaInfo = request.getMediaInfo();
        playing = !Boolean.FALSE.equals(request.getAutoplay());
        position = request.getCurrentTime();
        for (Callback callback : new ArrayList<>(callbacks)) callback.onStatusUpdated();
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Stays at the load position here; the Cast client's estimate advances while playing.
     */
    public long getApproximateStreamPosition() {
        return position;
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }
}
