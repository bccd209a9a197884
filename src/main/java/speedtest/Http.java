/*
 * Opens uncached HTTP connections with ten-second connect and read timeouts, and reads a whole
 * response body as UTF-8 text.
 */
package speedtest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP helpers of the speed test. */
final class Http {
    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        c.setUseCaches(false);
        return c;
    }

    static String text(String url) throws IOException {
        return read(open(url));
    }

    static String read(HttpURLConnection c) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } finally {
            // The connection is closed even when reading fails.
            c.disconnect();
        }
        // The bytes are collected first and decoded once, so a multi-byte character split across
        // two reads stays whole.
        return out.toString("UTF-8");
    }
}
