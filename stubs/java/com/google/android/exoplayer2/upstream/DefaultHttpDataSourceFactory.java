// Stand-in for ExoPlayer 2.9's DefaultHttpDataSourceFactory (not served): its sources open the URL with the user
// agent, fail on an HTTP error code and keep the response headers.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    public final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new HttpDataSource() {
            private HttpURLConnection connection;
            private Map<String, List<String>> headers = Collections.emptyMap();

            @Override
            public long open(Uri uri) throws IOException {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                int code = connection.getResponseCode();
                headers = connection.getHeaderFields();
                // Throws a plain IOException, where ExoPlayer throws
                // HttpDataSource.InvalidResponseCodeException holding the code and headers.
                if (code < 200 || code > 299) throw new IOException("Response code: " + code);
                return connection.getContentLengthLong();
            }

            @Override
            public void close() {
                if (connection != null) connection.disconnect();
            }

            @Override
            public Map<String, List<String>> getResponseHeaders() {
                return headers;
            }
        };
    }
}
