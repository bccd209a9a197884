/*
 * Run as a thread, it loads the client position and the server list. startTest then waits for that
 * load on a worker thread and picks the server at the shortest great-circle distance. It adds
 * three chart rows to the screen and runs the ping, download and upload tests in turn, polling
 * each every 100 ms. Each sample feeds live labels, the gauge angles and a chart. The test button
 * stays disabled for the whole run.
 */
package speedtest;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.prefs.AppSettings;
import app.ui.HostLocationUpdater;
import app.ui.RunnableTask;
import app.ui.SpeedChartRunnable;
import app.ui.SpeedChartUpdate;
import app.ui.SpeedTestUiUpdate;
import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.goiptv.R;

import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the test-server list from the address in the "speedtest_hosts_url" setting (client position and
 * servers with position and addresses), then runs ping, download and upload against the nearest.
 * Each server is [lat, lon, name, country, upload url, download url, ping url].
 */
public final class SpeedTestThread extends Thread {
    /**
     * Only run fills this list. test reads it after join, and join makes the entries added by run
     * visible to the reading thread.
     */
    public final List<List<String>> servers = new ArrayList<>();
    public volatile double selfLat, selfLon;

    @Override
    public void run() {
        String url = AppSettings.preferences == null ? "" : AppSettings.preferences.getString("speedtest_hosts_url", "");
        // With no address set, no servers are loaded, so a later startTest finds none and stops.
        if (url == null || url.isEmpty()) return;
        try {
            JSONObject root = new JSONObject(Http.text(url));
            JSONObject client = root.getJSONObject("client");
            selfLat = client.getDouble("lat");
            selfLon = client.getDouble("lon");
            JSONArray list = root.getJSONArray("servers");
            for (int i = 0; i < list.length(); i++) {
                JSONObject s = list.getJSONObject(i);
                // Coordinates are stored as strings and parsed again when distances are compared.
                servers.add(Arrays.asList(s.getString("lat"), s.getString("lon"), s.getString("name"),
                        s.getString("country"), s.getString("url"), s.getString("download"), s.getString("ping")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startTest(SpeedTestActivity activity) {
        Button button = (Button) activity.findCachedView(R.id.test_button);
        // The button is disabled before the worker starts, so it cannot be tapped again during a
        // run.
        if (button != null) button.setEnabled(false);
        new Thread(() -> {
            try {
                test(activity);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                // This finally block also runs on the early return when there is no server, so the
                // button is enabled again.
                activity.runOnUiThread(() -> { if (button != null) button.setEnabled(true); });
            }
        }).start();
    }

    private void test(SpeedTestActivity a) throws InterruptedException {
        // Waits up to 30 s for run to finish loading. If this thread was never started, join
        // returns at once, because the thread is not alive.
        join(30000);
        List<String> best = null;
        double distance = Double.MAX_VALUE;
        for (List<String> s : servers) {
            double d = distance(selfLat, selfLon, Double.parseDouble(s.get(0)), Double.parseDouble(s.get(1)));
            if (d < distance) {
                distance = d;
                best = s;
            }
        }
        // With no servers, nothing is shown and no test runs.
        if (best == null) return;
        a.runOnUiThread(new HostLocationUpdater(a, best, distance));
        LinearLayout[] charts = new LinearLayout[3];
        a.runOnUiThread(() -> {
            // The charts go under the first child of the content view, which is the activity's
            // root layout, each 120 px tall.
            ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < 3; i++) {
                charts[i] = new LinearLayout(a);
                root.addView(charts[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
            }
            // Called directly, because this code already runs on the UI thread.
            new SpeedChartUpdate(a, charts[0], charts[1], charts[2]).run();
        });
        DecimalFormat format = new DecimalFormat("#.##");

        // Makes six round trips to the ping address at index 6.
        PingTest ping = new PingTest(best.get(6), 6);
        List<Double> pings = new ArrayList<>();
        ping.start();
        // Samples every 100 ms while the worker lives. pingTime is 0 until the first round trip
        // completes, so the early samples are 0.
        while (ping.isAlive()) {
            Thread.sleep(100);
            pings.add(ping.pingTime);
            a.runOnUiThread(new RunnableTask(format, ping, a, 1));
        }
        a.runOnUiThread(new SpeedTestUiUpdate(format, ping, a));
        // The chart gets one point per 100 ms sample, not one per ping.
        a.runOnUiThread(() -> new SpeedChartRunnable(pings, a, renderer(Color.YELLOW), charts[0], 1).run());

        // Index 5 is the download address; the upload test below uses index 4.
        DownloadTest download = new DownloadTest(best.get(5));
        List<Double> downloads = new ArrayList<>();
        download.start();
        while (download.isAlive()) {
            Thread.sleep(100);
            downloads.add(download.downloadSpeed);
            // Each sample moves the gauge: the last target angle becomes the start angle, and the
            // new speed's angle becomes the target.
            turn(a, download.downloadSpeed);
            a.runOnUiThread(new RunnableTask(format, download, a, 2));
        }
        a.runOnUiThread(() -> new SpeedChartUpdate(downloads, a, renderer(Color.GREEN), charts[1], 0).run());

        UploadTest upload = new UploadTest(best.get(4));
        List<Double> uploads = new ArrayList<>();
        upload.start();
        while (upload.isAlive()) {
            Thread.sleep(100);
            uploads.add(upload.uploadSpeed);
            turn(a, upload.uploadSpeed);
            a.runOnUiThread(new SpeedTestUiUpdate(a, format, upload, 0));
        }
        // After the loop, one last UI update reports the upload result.
        a.runOnUiThread(new RunnableTask(format, upload, a, 0));
        a.runOnUiThread(() -> new SpeedChartRunnable(uploads, a, renderer(Color.CYAN), charts[2], 0).run());
    }

    private static void turn(SpeedTestActivity a, double mbps) {
        a.fromDegree = a.toDegree;
        a.toDegree = a.speedToAngle(mbps);
    }

    /**
     * Builds a chart renderer with one line series in the given colour, 3 px wide.
     */
    private static XYMultipleSeriesRenderer renderer(int color) {
        XYSeriesRenderer line = new XYSeriesRenderer();
        line.setColor(color);
        line.setLineWidth(3);
        XYMultipleSeriesRenderer multi = new XYMultipleSeriesRenderer();
        multi.addSeriesRenderer(line);
        return multi;
    }

    /**
     * Haversine distance in metres on a sphere of radius 6371 km. For example, two points one
     * degree of latitude apart are about 111 km apart.
     */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
