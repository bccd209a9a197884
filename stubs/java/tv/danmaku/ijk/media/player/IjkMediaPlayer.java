// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media:ijkplayer-java, not served). It decodes
// nothing: it opens the data source to prepare, keeps the play state and a clock position, and calls
// its listeners; options are kept as plain values ("start-on-prepared" is honoured).
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private Context context;
    private Uri uri;
    private Map<String, String> headers;
    private boolean prepared, playing;
    private long position, startedAt;
    private int generation;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    // No native libraries are shipped: there is nothing to load or profile.
    public static void loadLibrariesOnce(IjkLibLoader loader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * Options are only kept, keyed "category:name" (so "4:start-on-prepared"), and only that one
     * is read back, in prepareAsync; in ijkplayer they configure the native player.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    // Nothing is decoded, so nothing is drawn, buffered or sized: these listeners never fire.
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        this.context = context;
        this.uri = uri;
        this.headers = headers;
    }

    @Override
    public void prepareAsync() {
        if (uri == null) throw new IllegalStateException("no data source");
        final int gen = generation;
        // This callback runs inside prepareAsync on the caller's thread; ijkplayer delivers info
        // events later through its event handler.
        if (onInfo != null) onInfo.onInfo(this, MEDIA_INFO_BUFFERING_START, 0);
        new Thread(() -> {
            boolean ok;
            try {
                open();
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            final boolean opened = ok;
            handler.post(() -> {
                if (gen != generation) return;
                if (onInfo != null) onInfo.onInfo(this, MEDIA_INFO_BUFFERING_END, 0);
                if (!opened) {
                    // Any open failure, whatever its cause, reports this one pair of codes here;
                    // ijkplayer passes on the codes its native player gives.
                    if (onError == null || !onError.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO))
                        if (onCompletion != null) onCompletion.onCompletion(this);
                    return;
                }
                prepared = true;
                if (onPrepared != null) onPrepared.onPrepared(this);
                if (!"0".equals(String.valueOf(options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared")))) start();
            });
        }).start();
    }

    // Opens the source as the demuxer would, reading nothing of the media.
    private void open() throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
            if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
            int code = c.getResponseCode();
            c.disconnect();
            if (code >= 400) throw new IOException("HTTP " + code);
        } else if ("content".equals(scheme)) {
            context.getContentResolver().openInputStream(uri).close();
        } else if (!new File(uri.getPath()).isFile()) {
            throw new IOException("no file " + uri);
        }
    }

    @Override
    public void start() {
        if (!prepared) throw new IllegalStateException("not prepared");
        if (!playing) startedAt = SystemClock.uptimeMillis();
        playing = true;
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) {
        position = Math.max(0, msec);
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public long getCurrentPosition() {
        // The position is the stored offset plus clock time, growing without end, so playback
        // never completes on its own; ijkplayer reports the decoded position and calls the
        // completion listener at the end.
        return playing ? position + SystemClock.uptimeMillis() - startedAt : position;
    }

    // Nothing is decoded, so the length of the media is not known.
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    // No streams are demuxed, so there is no track to select and none is selected.
    public void selectTrack(int track) {
    }

    public void deselectTrack(int track) {
    }

    public int getSelectedTrack(int trackType) {
        return -1;
    }

    @Override
    public void reset() {
        generation++;
        prepared = playing = false;
        position = 0;
        uri = null;
    }

    @Override
    public void release() {
        reset();
        onPrepared = null;
        onCompletion = null;
        onError = null;
        onInfo = null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }
}
