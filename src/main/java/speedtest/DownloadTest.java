/*
 * Measures download throughput on its own thread. It fetches fixed-size chunks back to back until
 * three seconds have passed, and keeps a rate that other threads can poll.
 */
package speedtest;

import java.io.InputStream;
import java.net.HttpURLConnection;

/** Downloads from the server for a few seconds; downloadSpeed is the running rate in Mbps. */
public final class DownloadTest extends Thread {
    private static final long TIME_MS = 3000, CHUNK = 4L << 20;
    private final String url;
    public volatile double downloadSpeed;
    public volatile boolean finished;

    public DownloadTest(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis(), bytes = 0;
        byte[] buf = new byte[16384];
        try {
            while (System.currentTimeMillis() - start < TIME_MS) {
                // The chunk size in bytes, 4194304, is appended to the URL as text. The time check
                // runs only between chunks, so a slow chunk can take the test past three seconds.
                HttpURLConnection c = Http.open(url + CHUNK);
                try (InputStream in = c.getInputStream()) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes += n;
                        // Bits divided by 1e6, divided by milliseconds, times 1000 gives Mbps. For
                        // example, 3,000,000 bytes in 2000 ms is 24 Mbit over 2 s, or 12 Mbps.
                        // Math.max avoids dividing by zero.
                        downloadSpeed = bytes * 8 / 1e6 / Math.max(1, System.currentTimeMillis() - start) * 1000;
                    }
                } finally {
                    c.disconnect();
                }
            }
        } catch (Exception e) {
            // Any failure ends the whole loop, but finished is still set and the last rate stays.
            e.printStackTrace();
        }
        finished = true;
    }
}
