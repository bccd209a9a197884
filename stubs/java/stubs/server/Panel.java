// Stand-in server (not part of the app): the stand-in for the Xtream-style IPTV panel. It does real
// work from panel.json: it checks username and password, answers player_api.php actions (filtered
// by category, looked up by id), builds EPG programmes around the current time, serves the same
// data as XMLTV (xmltv.php) and as an M3U playlist (get.php), and small media bodies at the
// live/movie/series/timeshift URL shapes.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users, catalog and settings are read once from panel.json and kept only in memory, and set()
 * never writes them back. Expiry, creation time, the EPG and the archive window are all worked out
 * from the current clock at each request. A real panel answers from stored records and imported
 * guide data instead.
 */
@SuppressWarnings("unchecked")
final class Panel {
    private static final long HOUR = 3600;
    /** Reads numbers as Long or Double and writes nulls and plain text, as the answers carry them. */
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls().disableHtmlEscaping().create();
    private final StandInServer server;
    private final Map<String, Object> data;
    private final ZoneOffset zone;
    private final DateTimeFormatter epgText = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final DateTimeFormatter xmltvTime = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");

    Panel(StandInServer server) {
        this.server = server;
        this.data = (Map<String, Object>) GSON.fromJson(server.resource("panel.json"), Object.class);
        // The app reads short-EPG "start"/"end" texts as panel time (its parser adds the offset back).
        this.zone = ZoneOffset.ofHours(((Number) map(data, "server").get("utc_offset_hours")).intValue());
    }

    boolean handle(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        switch (path) {
            case "/player_api.php": playerApi(ex, q); return true;
            case "/xmltv.php": xmltv(ex, q); return true;
            case "/get.php": playlist(ex, q); return true;
            default: return media(ex, path);
        }
    }

    /** An operator's edit of the panel's content: one field of the entry whose id matches. */
    void set(String listName, String id, String key, Object value) {
        for (Object o : list(data, listName)) {
            Map<String, Object> m = (Map<String, Object>) o;
            for (String k : new String[]{"stream_id", "series_id", "category_id", "username"})
                if (String.valueOf(m.get(k)).equals(id)) { m.put(key, value); return; }
        }
        throw new IllegalArgumentException("no " + listName + " entry " + id);
    }

    // ---- credentials ----

    private Map<String, Object> user(String username, String password) {
        for (Object o : list(data, "users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            if (u.get("username").equals(username) && u.get("password").equals(password)) return u;
        }
        return null;
    }

    private static boolean active(Map<String, Object> u) { return "Active".equals(u.get("status")); }

    // ---- player_api.php ----

    private void playerApi(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, Object> u = user(q.get("username"), q.get("password"));
        if (u == null) {
            json(ex, Map.of("user_info", Map.of("auth", 0)));
            return;
        }
        String action = q.getOrDefault("action", "");
        if (action.isEmpty()) {
            json(ex, login(u));
            return;
        }
        if (!active(u)) { // an expired account gets the login answer, never data
            json(ex, login(u));
            return;
        }
        String cat = q.get("category_id");
        switch (action) {
            case "get_live_categories": json(ex, list(data, "live_categories")); break;
            case "get_vod_categories": json(ex, list(data, "vod_categories")); break;
            case "get_series_categories": json(ex, list(data, "series_categories")); break;
            case "get_live_streams": json(ex, streams("live", cat)); break;
            case "get_vod_streams": json(ex, streams("vod", cat)); break;
            case "get_series": json(ex, streams("series", cat)); break;
            case "get_vod_info": json(ex, vodInfo(firstOf(q, "vod_id", "stream_id"))); break;
            case "get_series_info": json(ex, seriesInfo(q.get("series_id"))); break;
            case "get_short_epg": json(ex, shortEpg(id(q.get("stream_id")), q.get("limit"))); break;
            case "get_simple_data_table": json(ex, archiveTable(id(q.get("stream_id")))); break;
            default: StandInServer.send(ex, 400, "application/json", "{\"error\":\"unknown action\"}");
        }
    }

    private Map<String, Object> login(Map<String, Object> u) {
        long now = Instant.now().getEpochSecond();
        long day = 24 * HOUR;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("username", u.get("username"));
        info.put("password", u.get("password"));
        info.put("message", u.get("message"));
        info.put("auth", 1);
        info.put("status", u.get("status"));
        // Expiry is now plus exp_days and creation is now minus created_days_ago, so both move
        // with the clock at every login and an account never nears expiry by waiting; a real panel
        // reports fixed timestamps, and here only the status field makes an account expired.
        info.put("exp_date", String.valueOf(now + num(u, "exp_days") * day));
        info.put("is_trial", u.get("is_trial"));
        info.put("active_cons", u.get("active_cons"));
        info.put("created_at", String.valueOf(now - num(u, "created_days_ago") * day));
        info.put("max_connections", u.get("max_connections"));
        info.put("allowed_output_formats", List.of("m3u8", "ts"));
        String port = String.valueOf(server.port());
        Map<String, Object> srv = new LinkedHashMap<>();
        srv.put("url", "127.0.0.1");
        srv.put("port", port);
        srv.put("https_port", port);
        srv.put("server_protocol", "http");
        srv.put("rtmp_port", port);
        srv.put("timezone", map(data, "server").get("timezone"));
        srv.put("timestamp_now", now);
        srv.put("time_now", epgText.format(Instant.ofEpochSecond(now).atOffset(zone)));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("user_info", info);
        out.put("server_info", srv);
        return out;
    }

    /** The list answer: each entry without its server-side extras, filtered by category when given. */
    private List<Object> streams(String type, String category) {
        List<Object> out = new ArrayList<>();
        for (Object o : list(data, type)) {
            Map<String, Object> s = new LinkedHashMap<>((Map<String, Object>) o);
            if (category != null && !category.isEmpty() && !category.equals(String.valueOf(s.get("category_id")))) continue;
            s.remove("info");
            s.remove("seasons");
            s.remove("programmes");
            out.add(s);
        }
        return out;
    }

    private Map<String, Object> vodInfo(String id) {
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, Object> movie = find("vod", "stream_id", id);
        if (movie == null) {
            out.put("info", List.of());
            out.put("movie_data", List.of());
            return out;
        }
        Map<String, Object> info = new LinkedHashMap<>(map(movie, "info"));
        info.put("name", movie.get("name"));
        info.put("movie_image", movie.get("stream_icon"));
        info.put("rating", movie.get("rating"));
        Map<String, Object> md = new LinkedHashMap<>();
        for (String k : new String[]{"stream_id", "name", "added", "category_id", "container_extension", "custom_sid", "direct_source"}) {
            md.put(k, movie.get(k));
        }
        out.put("info", info);
        out.put("movie_data", md);
        return out;
    }

    /** Seasons, info and episodes keyed by season number, as an Xtream panel answers. */
    private Map<String, Object> seriesInfo(String id) {
        Map<String, Object> series = find("series", "series_id", id);
        Map<String, Object> out = new LinkedHashMap<>();
        if (series == null) {
            out.put("seasons", List.of());
            out.put("info", List.of());
            out.put("episodes", List.of());
            return out;
        }
        List<Object> seasons = new ArrayList<>();
        Map<String, Object> episodes = new LinkedHashMap<>();
        for (Object so : list(series, "seasons")) {
            Map<String, Object> season = (Map<String, Object>) so;
            long number = num(season, "season_number");
            List<Object> eps = new ArrayList<>();
            int n = 0;
            for (Object eo : list(season, "episodes")) {
                Map<String, Object> e = (Map<String, Object>) eo;
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("movie_image", series.get("cover"));
                info.put("plot", e.get("plot"));
                info.put("releasedate", e.get("releasedate"));
                info.put("rating", series.get("rating"));
                info.put("name", e.get("title"));
                info.put("duration_secs", e.get("duration_secs"));
                info.put("duration", e.get("duration"));
                Map<String, Object> ep = new LinkedHashMap<>();
                ep.put("id", e.get("id"));
                ep.put("episode_num", ++n);
                ep.put("title", series.get("name") + " - S" + two(number) + "E" + two(n) + " - " + e.get("title"));
                ep.put("container_extension", e.get("container_extension"));
                ep.put("info", info);
                ep.put("custom_sid", "");
                ep.put("added", series.get("last_modified"));
                ep.put("season", number);
                ep.put("direct_source", "");
                eps.add(ep);
            }
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("air_date", season.get("air_date"));
            s.put("episode_count", eps.size());
            s.put("id", number);
            s.put("name", season.get("name"));
            s.put("overview", season.get("overview"));
            s.put("season_number", number);
            s.put("cover", series.get("cover"));
            s.put("cover_big", series.get("cover"));
            seasons.add(s);
            episodes.put(String.valueOf(number), eps);
        }
        Map<String, Object> info = new LinkedHashMap<>(series);
        info.remove("seasons");
        out.put("seasons", seasons);
        out.put("info", info);
        out.put("episodes", episodes);
        return out;
    }

    // ---- EPG: one programme per hour, titles taken in turn from the channel's list ----

    private List<Map<String, Object>> programmes(Map<String, Object> ch, long from, long to) {
        List<Object> titles = list(ch, "programmes");
        List<Map<String, Object>> out = new ArrayList<>();
        for (long slot = Math.floorDiv(from, HOUR); slot * HOUR < to; slot++) {
            String title = (String) titles.get((int) Math.floorMod(slot, (long) titles.size()));
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("start", slot * HOUR);
            p.put("stop", (slot + 1) * HOUR);
            p.put("title", title);
            p.put("desc", title + " on " + ch.get("name") + ".");
            p.put("id", ch.get("stream_id") + "" + slot);
            out.add(p);
        }
        return out;
    }

    private Map<String, Object> listing(Map<String, Object> ch, Map<String, Object> p, long now, boolean table) {
        long start = (Long) p.get("start"), stop = (Long) p.get("stop");
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("id", p.get("id"));
        l.put("epg_id", "1");
        l.put("title", b64((String) p.get("title")));
        l.put("lang", "en");
        l.put("start", epgText.format(Instant.ofEpochSecond(start).atOffset(zone)));
        l.put("end", epgText.format(Instant.ofEpochSecond(stop).atOffset(zone)));
        l.put("description", b64((String) p.get("desc")));
        l.put("channel_id", ch.get("epg_channel_id"));
        l.put("start_timestamp", String.valueOf(start));
        l.put("stop_timestamp", String.valueOf(stop));
        if (table) {
            boolean archived = num(ch, "tv_archive") == 1 && stop <= now
                    && start >= now - num(ch, "tv_archive_duration") * 24 * HOUR;
            l.put("now_playing", start <= now && now < stop ? 1 : 0);
            l.put("has_archive", archived ? 1 : 0);
        }
        return l;
    }

    private Map<String, Object> shortEpg(String streamId, String limitText) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> ch = find("live", "stream_id", streamId);
        if (ch != null) {
            int limit = 4;
            try { limit = Integer.parseInt(limitText); } catch (RuntimeException ignored) { }
            if (limit <= 0) limit = 4;
            long now = Instant.now().getEpochSecond();
            for (Map<String, Object> p : programmes(ch, now, now + limit * HOUR)) {
                if (out.size() < limit) out.add(listing(ch, p, now, false));
            }
        }
        return Map.of("epg_listings", out);
    }

    /** All programmes of the archive window and the next hours, with has_archive for catch-up. */
    private Map<String, Object> archiveTable(String streamId) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> ch = find("live", "stream_id", streamId);
        if (ch != null) {
            long now = Instant.now().getEpochSecond();
            long days = Math.max(1, num(ch, "tv_archive_duration"));
            for (Map<String, Object> p : programmes(ch, now - days * 24 * HOUR, now + 12 * HOUR)) out.add(listing(ch, p, now, true));
        }
        return Map.of("epg_listings", out);
    }

    private void xmltv(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, Object> u = user(q.get("username"), q.get("password"));
        if (u == null || !active(u)) {
            StandInServer.send(ex, u == null ? 401 : 403, "text/plain", "access denied");
            return;
        }
        long now = Instant.now().getEpochSecond();
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"stubs.server\">\n");
        for (Object o : list(data, "live")) {
            Map<String, Object> ch = (Map<String, Object>) o;
            x.append("  <channel id=\"").append(xml(ch.get("epg_channel_id"))).append("\"><display-name>")
                    .append(xml(ch.get("name"))).append("</display-name><icon src=\"").append(xml(ch.get("stream_icon")))
                    .append("\"/></channel>\n");
        }
        for (Object o : list(data, "live")) {
            Map<String, Object> ch = (Map<String, Object>) o;
            for (Map<String, Object> p : programmes(ch, now - 24 * HOUR, now + 12 * HOUR)) {
                x.append("  <programme start=\"").append(xmltvTime.format(Instant.ofEpochSecond((Long) p.get("start")).atOffset(zone)))
                        .append("\" stop=\"").append(xmltvTime.format(Instant.ofEpochSecond((Long) p.get("stop")).atOffset(zone)))
                        .append("\" channel=\"").append(xml(ch.get("epg_channel_id"))).append("\"><title lang=\"en\">")
                        .append(xml(p.get("title"))).append("</title><desc lang=\"en\">").append(xml(p.get("desc")))
                        .append("</desc></programme>\n");
            }
        }
        StandInServer.send(ex, 200, "application/xml", x.append("</tv>\n").toString());
    }

    // ---- get.php: the M3U playlist of the same data ----

    private void playlist(HttpExchange ex, Map<String, String> q) throws IOException {
        String un = q.get("username"), pw = q.get("password");
        Map<String, Object> u = user(un, pw);
        if (u == null || !active(u)) {
            StandInServer.send(ex, u == null ? 401 : 403, "text/plain", "access denied");
            return;
        }
        boolean plus = !"m3u".equals(q.get("type"));
        String liveExt = "m3u8".equals(q.get("output")) ? ".m3u8" : ".ts";
        String base = server.baseUrl();
        String cred = un + "/" + pw + "/";
        StringBuilder m = new StringBuilder("#EXTM3U");
        if (plus) m.append(" url-tvg=\"").append(base).append("xmltv.php?username=").append(un).append("&password=").append(pw).append('"');
        m.append('\n');
        for (Object o : list(data, "live")) {
            Map<String, Object> s = (Map<String, Object>) o;
            entry(m, plus, s.get("epg_channel_id"), s.get("name"), s.get("stream_icon"), category("live_categories", s),
                    base + "live/" + cred + s.get("stream_id") + liveExt);
        }
        for (Object o : list(data, "vod")) {
            Map<String, Object> s = (Map<String, Object>) o;
            entry(m, plus, "", s.get("name"), s.get("stream_icon"), category("vod_categories", s),
                    base + "movie/" + cred + s.get("stream_id") + "." + s.get("container_extension"));
        }
        for (Object o : list(data, "series")) {
            Map<String, Object> s = (Map<String, Object>) o;
            for (Object so : list(s, "seasons")) {
                Map<String, Object> season = (Map<String, Object>) so;
                int n = 0;
                for (Object eo : list(season, "episodes")) {
                    Map<String, Object> e = (Map<String, Object>) eo;
                    String name = s.get("name") + " S" + two(num(season, "season_number")) + " E" + two(++n);
                    entry(m, plus, "", name, s.get("cover"), category("series_categories", s),
                            base + "series/" + cred + e.get("id") + "." + e.get("container_extension"));
                }
            }
        }
        StandInServer.send(ex, 200, "audio/x-mpegurl", m.toString());
    }

    private static void entry(StringBuilder m, boolean plus, Object id, Object name, Object logo, Object group, String url) {
        m.append("#EXTINF:-1");
        if (plus) {
            m.append(" tvg-id=\"").append(id).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"")
                    .append(logo).append("\" group-title=\"").append(group).append('"');
        }
        m.append(',').append(name).append('\n').append(url).append('\n');
    }

    private Object category(String listName, Map<String, Object> s) {
        for (Object o : list(data, listName)) {
            Map<String, Object> c = (Map<String, Object>) o;
            if (String.valueOf(c.get("category_id")).equals(String.valueOf(s.get("category_id")))) return c.get("category_name");
        }
        return "";
    }

    // ---- media: /live/U/P/ID.ext, /U/P/ID, /movie/U/P/ID.ext, /series/U/P/ID.ext, /timeshift/U/P/MIN/START/ID.ext ----

    private boolean media(HttpExchange ex, String path) throws IOException {
        String[] p = path.substring(1).split("/");
        String kind;
        int at; // index of the user name segment
        if (p.length == 4 && (p[0].equals("live") || p[0].equals("movie") || p[0].equals("series"))) {
            kind = p[0];
            at = 1;
        } else if (p.length == 6 && p[0].equals("timeshift")) {
            kind = "timeshift";
            at = 1;
        } else if (p.length == 3 && find("live", "stream_id", id(p[2])) != null) { // live URL without "live/"
            kind = "live";
            at = 0;
        } else {
            return false;
        }
        Map<String, Object> u = user(StandInServer.decode(p[at]), StandInServer.decode(p[at + 1]));
        if (u == null || !active(u)) {
            StandInServer.send(ex, u == null ? 401 : 403, "text/plain", "access denied");
            return true;
        }
        String last = p[p.length - 1];
        String id = id(last);
        String ext = last.contains(".") ? last.substring(last.lastIndexOf('.') + 1) : "ts";
        boolean known;
        switch (kind) {
            case "movie": known = find("vod", "stream_id", id) != null; break;
            case "series": known = episodeExists(id); break;
            case "timeshift": {
                Map<String, Object> ch = find("live", "stream_id", id);
                known = ch != null && num(ch, "tv_archive") == 1 && inArchive(ch, p[3], p[4]);
                break;
            }
            default: known = find("live", "stream_id", id) != null;
        }
        if (!known) {
            StandInServer.send(ex, 404, "text/plain", "no such stream: " + id);
        } else if (ext.equals("m3u8")) { // an HLS playlist whose segments are the .ts of the same stream
            // The playlist is two 2-second entries that name the same .ts URL and has no
            // EXT-X-ENDLIST, so HLS players treat it as live and reload it; a panel's live
            // playlist lists distinct, advancing segments.
            String ts = path.substring(0, path.length() - "m3u8".length()) + "ts";
            String hls = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:2.0,\n" + ts + "\n#EXTINF:2.0,\n" + ts + "\n";
            StandInServer.send(ex, 200, "application/vnd.apple.mpegurl", hls);
        } else {
            String type = ext.equals("mp4") ? "video/mp4" : ext.equals("mkv") ? "video/x-matroska" : "video/mp2t";
            Object secs = kind.equals("movie") ? map(find("vod", "stream_id", id), "info").get("duration_secs")
                    : kind.equals("series") ? episode(id).get("duration_secs")
                    : kind.equals("timeshift") ? Integer.parseInt(p[3]) * 60 : null;
            if (secs != null) ex.getResponseHeaders().set("X-Content-Duration", String.valueOf(secs)); // recorded media has a length
            // Every known stream that is not asked for as m3u8 gets the same 12,032-byte body (64
            // packets of 188 bytes), where a panel sends the channel's or file's video; only
            // X-Content-Duration tells a movie, episode or catch-up length apart.
            StandInServer.send(ex, 200, type, nullPackets(64));
        }
        return true;
    }

    /** True when the catch-up start ("yyyy-MM-dd:HH-mm", panel time) lies in the channel's archive window. */
    private boolean inArchive(Map<String, Object> ch, String minutes, String start) {
        try {
            // MIN is only checked to be a number and bounds nothing here beyond the later
            // X-Content-Duration (MIN times 60 seconds); a panel's timeshift serves that many
            // minutes of recording.
            Integer.parseInt(minutes);
            long t = java.time.LocalDateTime.parse(StandInServer.decode(start), DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm"))
                    .toEpochSecond(zone);
            long now = Instant.now().getEpochSecond();
            return t <= now && t >= now - num(ch, "tv_archive_duration") * 24 * HOUR - HOUR;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A body of MPEG-TS null packets (PID 0x1FFF): well-formed transport stream bytes, no pictures. */
    static byte[] nullPackets(int count) {
        byte[] b = new byte[188 * count];
        java.util.Arrays.fill(b, (byte) 0xFF);
        for (int k = 0; k < count; k++) {
            b[k * 188] = 0x47;
            b[k * 188 + 1] = 0x1F;
            b[k * 188 + 2] = (byte) 0xFF;
            b[k * 188 + 3] = (byte) (0x10 | (k & 0x0F));
        }
        return b;
    }

    private boolean episodeExists(String id) {
        return episode(id) != null;
    }

    private Map<String, Object> episode(String id) {
        for (Object o : list(data, "series"))
            for (Object so : list((Map<String, Object>) o, "seasons"))
                for (Object eo : list((Map<String, Object>) so, "episodes"))
                    if (String.valueOf(((Map<String, Object>) eo).get("id")).equals(id)) return (Map<String, Object>) eo;
        return null;
    }

    // ---- small helpers ----

    private Map<String, Object> find(String listName, String key, String id) {
        if (id == null) return null;
        for (Object o : list(data, listName)) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (String.valueOf(m.get(key)).equals(id)) return m;
        }
        return null;
    }

    /** A stream id as the app may send it: "1001", or a last path segment such as "1001.ts". */
    private static String id(String raw) {
        if (raw == null) return null;
        int dot = raw.indexOf('.');
        return dot < 0 ? raw : raw.substring(0, dot);
    }

    private static String firstOf(Map<String, String> q, String a, String b) { return q.containsKey(a) ? q.get(a) : q.get(b); }

    private void json(HttpExchange ex, Object body) throws IOException {
        StandInServer.send(ex, 200, "application/json", GSON.toJson(body));
    }

    private static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    private static String two(long n) { return n < 10 ? "0" + n : String.valueOf(n); }

    private static String xml(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, Object> map(Map<String, Object> m, String k) { return (Map<String, Object>) m.get(k); }

    static List<Object> list(Map<String, Object> m, String k) { return (List<Object>) m.get(k); }

    static long num(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(String.valueOf(v));
    }
}
