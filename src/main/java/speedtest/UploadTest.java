package speedtest;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts bytes to the server's upload URL; uploadSpeed is the rate so far in Mbps.
 */
public class UploadTest extends Thread {
    public final String url;
    public final long bytes;
    public volatile double uploadSpeed;
    public volatile boolean isFinished;

    public UploadTest(String url, long bytes) {
        this.url = url;
        this.bytes = bytes;
    }

    public double getSpeed() {
        return round(uploadSpeed, 2);
    }

    public double round(double value, int places) {
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    @Override
    public void run() {
        long start = System.nanoTime(), sent = 0;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(bytes);
            byte[] buffer = new byte[16384];
            try (OutputStream out = c.getOutputStream()) {
                while (sent < bytes) {
                    int n = (int) Math.min(buffer.length, bytes - sent);
                    out.write(buffer, 0, n);
                    sent += n;
                    uploadSpeed = sent * 8 / 1e6 / Math.max((System.nanoTime() - start) / 1e9, 1e-3);
                }
            }
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isFinished = true;
    }
}
