// Stand-in for ExoPlayer 2.9's DefaultDataSourceFactory (not served): http(s) goes to the base (HTTP) factory's
// source, content: to the content resolver, anything else to a file.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public final Context context;
    public final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, DataSource.Factory baseDataSourceFactory) {
        this.context = context.getApplicationContext();
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private DataSource http;

            @Override
            public long open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    http = baseDataSourceFactory.createDataSource();
                    return http.open(uri);
                }
                // Asset and raw-resource Uris, which ExoPlayer's DefaultDataSource handles, fall
                // through here to the file check. A content Uri is only opened and closed, and its
                // length is given as -1.
                if ("content".equals(scheme)) {
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        if (in == null) throw new FileNotFoundException(uri.toString());
                        return -1;
                    }
                }
                File file = new File(String.valueOf(uri.getPath()));
                if (!file.isFile()) throw new FileNotFoundException(uri.toString());
                return file.length();
            }

            @Override
            public void close() {
                if (http != null) http.close();
            }

            @Override
            public Map<String, List<String>> getResponseHeaders() {
                return http == null ? Collections.emptyMap() : http.getResponseHeaders();
            }
        };
    }
}
