// Stand-in server (not part of the app): one small local HTTP server that stands in for the
// Xtream-style IPTV panel, the remote configuration panel, the version check and the speed-test
// servers that the app talks to. It does real work from its own data files under
// /stubs/server/ on the class path: it checks credentials, filters and looks up streams, builds
// XMLTV and M3U from the same data, serves small media bodies and byte streams.
//
// Paths (all on http://127.0.0.1:PORT/):
//   /player_api.php  /xmltv.php  /get.php                      the IPTV panel (Panel.java)
//   /live/U/P/ID.ts|.m3u8  /U/P/ID  /movie/U/P/ID.EXT
//   /series/U/P/ID.EXT  /timeshift/U/P/MIN/START/ID.EXT          media (Panel.java)
//   /images/NAME.png                                            stream logos and posters
//   /speedtest/...  /version  /config/...                       tools and config panel (Tools.java)
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    static final String BODY_BYTES = "stubs.server.bodyBytes";
    private final HttpServer server;
    private final ExecutorService pool;
    private final Panel panel;
    private final Tools tools;

    private StandInServer(HttpServer server, ExecutorService pool) {
        this.server = server;
        this.pool = pool;
        this.panel = new Panel(this);
        this.tools = new Tools(this);
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static StandInServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            StandInServer s = new StandInServer(http, pool);
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** Changes one field of a panel entry (list "live", "vod", "series" or a category list), as its operator would. */
    public void set(String list, String id, String key, Object value) { panel.set(list, id, key, value); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start();
        System.out.println("Stand-in server running at " + s.baseUrl());
        System.out.println("Xtream login: " + s.baseUrl() + "player_api.php?username=demo&password=secret");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            ex.setAttribute(BODY_BYTES, drain(ex)); // every body is read (and counted) before answering
            if (!(tools.handle(ex, path, q) || panel.handle(ex, path, q))) {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "stand-in error: " + e);
        } finally {
            ex.close();
        }
    }

    // ---- helpers shared by the handlers ----

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads what the client sent and returns the number of bytes (the speed test's upload). */
    private static long drain(HttpExchange ex) throws IOException {
        long n = 0;
        byte[] buf = new byte[64 * 1024];
        try (InputStream in = ex.getRequestBody()) {
            for (int r; (r = in.read(buf)) > 0; ) n += r;
        }
        return n;
    }

    /** Reads a data file from the class path, with {base} and {port} replaced by this server's. */
    String resource(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream("/stubs/server/" + name)) {
            if (in == null) throw new IllegalStateException("missing data file /stubs/server/" + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8).replace("{base}", baseUrl())
                    .replace("{port}", String.valueOf(port()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
