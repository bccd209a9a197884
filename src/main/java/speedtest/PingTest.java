package speedtest;

/**
 * Times count requests to the server's ping URL: pingTime is the last round trip, avgRtt the mean
 * so far, both in ms.
 */
public class PingTest extends Thread {
    public final String url;
    public final int count;
    public volatile double pingTime;
    public volatile double avgRtt;
    public volatile boolean isFinished;

    public PingTest(String url, int count) {
        this.url = url;
        this.count = count;
    }

    @Override
    public void run() {
        double total = 0;
        try {
            for (int i = 1; i <= count; i++) {
                long start = System.nanoTime();
                SpeedTestThread.read(url);
                pingTime = (System.nanoTime() - start) / 1e6;
                total += pingTime;
                avgRtt = total / i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isFinished = true;
    }
}
