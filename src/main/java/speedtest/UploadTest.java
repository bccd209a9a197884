/*
 * Measures upload throughput on its own thread. For about three seconds it repeatedly POSTs one 1
 * MiB block of random bytes and adds the byte count parsed from each reply. After every reply it
 * recomputes uploadSpeed. Other threads poll uploadSpeed, getSpeed and finished, which turns true
 * once the loop ends, whether normally or after an exception.
 */
package speedtest;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.util.Random;

/** Posts blocks of bytes to the server for a few seconds; uploadSpeed is the running rate in Mbps. */
public final class UploadTest extends Thread {
    private static final long TIME_MS = 3000;
    private static final int BLOCK = 1 << 20;
    private final String url;
    public volatile double uploadSpeed;
    public volatile boolean finished;

    public UploadTest(String url) {
        this.url = url;
    }

    public double getSpeed() {
        return round(uploadSpeed, 2);
    }

    public double round(double value, int places) {
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    @Override
    public void run() {
        byte[] block = new byte[BLOCK];
        new Random().nextBytes(block);
        long start = System.currentTimeMillis(), bytes = 0;
        try {
            while (System.currentTimeMillis() - start < TIME_MS) {
                HttpURLConnection c = Http.open(url);
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setFixedLengthStreamingMode(BLOCK);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(block);
                }
                bytes += Long.parseLong(Http.read(c).trim());
                // Bits over elapsed milliseconds, scaled to megabits per second: 4,194,304 bytes
                // after 2000 ms give 33.55 Mb / 2000 * 1000 ≈ 16.78. The max keeps a 0 ms reading
                // from dividing by zero.
                uploadSpeed = bytes * 8 / 1e6 / Math.max(1, System.currentTimeMillis() - start) * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finished = true;
    }
}
