package speedtest;

/** Times HTTP round trips to the server's ping address: pingTime is the last one, avgRtt their mean (ms). */
public final class PingTest extends Thread {
    private final String url;
    private final int count;
    public volatile double pingTime;
    public volatile double avgRtt;
    public volatile boolean finished;

    public PingTest(String url, int count) {
        this.url = url;
        this.count = count;
    }

    @Override
    public void run() {
        double total = 0;
        int done = 0;
        for (int i = 0; i < count; i++) {
            long start = System.nanoTime();
            try {
                // Each round trip includes reading the whole body, not just connecting.
                Http.text(url);
            } catch (Exception e) {
                e.printStackTrace();
                // Failures skip both averages, so avgRtt covers successes only and stays 0 if all
                // fail.
                continue;
            }
            pingTime = (System.nanoTime() - start) / 1e6;
            total += pingTime;
            // For example, 40 and 60 ms give an avgRtt of 50.
            avgRtt = total / ++done;
        }
        finished = true;
    }
}
