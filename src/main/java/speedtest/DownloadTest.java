package speedtest;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads bytes from the server's download URL; downloadSpeed is the rate so far in Mbps.
 */
public class DownloadTest extends Thread {
    public final String url;
    public final long bytes;
    public volatile double downloadSpeed;
    public volatile boolean isFinished;

    public DownloadTest(String url, long bytes) {
        this.url = url;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        long start = System.nanoTime(), read = 0;
        try (InputStream in = new URL(url + bytes).openStream()) {
            byte[] buffer = new byte[16384];
            for (int n; (n = in.read(buffer)) > 0; ) {
                read += n;
                downloadSpeed = read * 8 / 1e6 / Math.max((System.nanoTime() - start) / 1e9, 1e-3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isFinished = true;
    }
}
