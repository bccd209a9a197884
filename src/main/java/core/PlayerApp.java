/*
 * Keeps one process-wide instance that builds ExoPlayer data sources. The general factory wraps an
 * HTTP factory whose user agent is read from the settings on every call. A download tracker on the
 * same instance reports no offline stream keys for any URI.
 */
package core;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import app.prefs.AppSettings;

import java.util.Collections;
import java.util.List;

/** Data source factories for the ExoPlayer screens; the HTTP user agent is the one kept in the settings. */
public final class PlayerApp {
    private static PlayerApp instance;
    private final Context context;
    private final DownloadTracker downloadTracker = new DownloadTracker();

    private PlayerApp(Context context) {
        this.context = context;
    }

    public static synchronized PlayerApp getInstance(Context context) {
        // Storing the application context, not the caller's, keeps the singleton from holding on
        // to an activity; the context passed on later calls is ignored.
        if (instance == null) instance = new PlayerApp(context.getApplicationContext());
        return instance;
    }

    public DataSource.Factory buildDataSourceFactory() {
        // DefaultDataSourceFactory hands http and https URIs to the HTTP factory and serves local
        // file, asset and content URIs itself.
        return new DefaultDataSourceFactory(context, buildHttpDataSourceFactory());
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        // The setting is read on each build, so a changed userAgent applies to the next factory.
        // If the preferences are not loaded yet or no value is stored, the fixed fallback agent is
        // used.
        String userAgent = AppSettings.preferences == null ? null : AppSettings.preferences.getString("userAgent", null);
        return new DefaultHttpDataSourceFactory(userAgent == null ? "Go IPTV" : userAgent);
    }

    public DownloadTracker getDownloadTracker() {
        return downloadTracker;
    }

    /** The app downloads nothing through the player, so no stream has offline keys. */
    public static final class DownloadTracker {
        public List<StreamKey> getOfflineStreamKeys(Uri uri) {
            return Collections.emptyList();
        }
    }
}
