package speedtest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import app.prefs.AppSettings;

/**
 * Loads the client location and the test servers from the address of the "speedtest_hosts_url"
 * setting (none is in the code) and picks the nearest server. Its info list is [upload URL,
 * download URL, location, sponsor, ping URL].
 */
public class SpeedTestThread extends Thread {
    public volatile boolean isFinished;
    public List<String> server;
    public double distance;

    @Override
    public void run() {
        try {
            String url = AppSettings.preferences == null ? "" : AppSettings.preferences.getString("speedtest_hosts_url", "");
            if (!url.isEmpty()) {
                JSONObject hosts = new JSONObject(read(url));
                JSONObject client = hosts.getJSONObject("client");
                JSONArray servers = hosts.getJSONArray("servers");
                for (int i = 0; i < servers.length(); i++) {
                    JSONObject s = servers.getJSONObject(i);
                    double d = distance(client.getDouble("lat"), client.getDouble("lon"), s.getDouble("lat"), s.getDouble("lon"));
                    if (server == null || d < distance) {
                        distance = d;
                        server = Arrays.asList(s.getString("url"), s.getString("download"),
                                s.getString("name") + ", " + s.getString("country"), s.getString("sponsor"), s.getString("ping"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isFinished = true;
    }

    static String read(String url) throws java.io.IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    // Great-circle distance in metres.
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
