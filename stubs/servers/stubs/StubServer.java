// Stand-in for the app's web API (/dashboard/api/v1/...), its article site (WordPress REST posts and
// their images) and the weather API (current weather, forecast, icons): one in-memory HTTP server that
// keeps their data, seeded from stubs/seed.json, and computes every answer from that state.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers as the app's web API, a WordPress posts site and the weather service at once, from JSON
 * held in memory and rebuilt from the seed file on each reset, with seeded ages turned into dates
 * relative to the current clock. So nothing persists between resets, and dates move with the day
 * the tests run. Where it answers for the public WordPress and weather services, it gives less
 * than they do, as noted at those routes.
 */
public final class StubServer {
    static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] READING = {"temperature", "humidity", "intensity", "vwind", "winddir", "rainfall", "rssi"};
    static final String[] DEVICE = {"id", "user_id", "serial", "password", "type", "created_at", "updated_at"};
    static final long DAY = 86400000L;

    static final List<JSONObject> log = new ArrayList<>(), mqttLog = new ArrayList<>();
    static final Map<String, Integer> tokens = new HashMap<>();             // sign-in token -> user id
    static final Map<String, JSONObject> phones = new HashMap<>();          // device id -> messaging registration
    static final Map<Integer, List<JSONObject>> readings = new HashMap<>(); // sensor id -> readings, oldest first
    static final Map<Integer, List<double[]>> water = new HashMap<>();      // active plant id -> [epoch day, litres]
    static final Map<Integer, JSONObject> timers = new HashMap<>();         // active plant id -> timer json
    static final List<String> failing = new ArrayList<>();                  // path ends that answer 500
    static final Map<String, Long> delays = new HashMap<>();                // path end -> ms before the answer
    static JSONArray users, plants, sensors, valves, aps, schedules, posts, places;

    /**
     * Starts the server once per JVM and returns its port. The port is kept in a system property so
     * that every Robolectric sandbox (each has its own copy of this class) finds the one server.
     */
    public static synchronized int start() throws IOException {
        String port = System.getProperty("stubs.http.port");
        if (port != null) return Integer.parseInt(port);
        try {
            load();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty("stubs.http.port", Integer.toString(server.getAddress().getPort()));
        return server.getAddress().getPort();
    }

    /** Reloads the seed and clears the request and MQTT records. */
    public static void reset() throws IOException {
        control("reset");
    }

    /** Until the next reset, requests whose path ends with the given text fail as a server error. */
    public static void failRequestsTo(String pathEnd) throws IOException {
        control("fail?path=" + pathEnd);
    }

    /** Until the next reset, answers to requests whose path ends with the given text come after a wait. */
    public static void delayRequestsTo(String pathEnd, long ms) throws IOException {
        control("delay?path=" + pathEnd + "&ms=" + ms);
    }

    /** Requests received since the last reset, oldest first: method, scheme, path, query, body, params. */
    public static List<JSONObject> requests() throws IOException {
        return list(control("requests"));
    }

    // Asks the running server (which may belong to another sandbox) over HTTP
    static JSONArray control(String name) throws IOException {
        URL url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), start(), "/__stubs/" + name);
        try (InputStream in = url.openStream()) {
            return new JSONArray(new String(in.readAllBytes(), UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static List<JSONObject> list(JSONArray a) throws IOException {
        try {
            return each(a);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Called by the MQTT broker for each published message; pushValve ("serial:1" or ":0") sets a valve. */
    static synchronized void published(String topic, String payload, boolean retained) throws JSONException {
        mqttLog.add(new JSONObject().put("topic", topic).put("payload", payload).put("retained", retained));
        String[] cmd = payload.split(":");
        if (topic.equals("pushValve") && cmd.length == 2) {
            for (JSONObject v : each(valves)) {
                if (v.getString("serial").equals(cmd[0])) v.put("status", cmd[1].equals("1") ? "OPEN" : "CLOSED");
            }
        }
    }

    static synchronized void load() throws IOException, JSONException {
        JSONObject s = new JSONObject(new String(Files.readAllBytes(
                Paths.get(System.getProperty("stubs.seed", "stubs/seed.json"))), UTF_8));
        long now = System.currentTimeMillis();
        long today = LocalDate.now().toEpochDay();
        log.clear();
        mqttLog.clear();
        tokens.clear();
        phones.clear();
        readings.clear();
        water.clear();
        timers.clear();
        failing.clear();
        delays.clear();
        users = s.getJSONArray("users");
        plants = s.getJSONArray("plants");
        sensors = s.getJSONArray("sensors");
        valves = s.getJSONArray("valves");
        aps = s.getJSONArray("activeplants");
        schedules = s.getJSONArray("schedules");
        posts = s.getJSONArray("posts");
        places = s.getJSONArray("places");
        for (JSONObject u : each(users)) {
            JSONArray t = u.getJSONArray("tokens");
            for (int i = 0; i < t.length(); i++) tokens.put(t.getString(i), u.getInt("id"));
        }
        for (JSONObject d : each(sensors, valves, aps)) {
            String at = fmt(now - d.getLong("days_ago") * DAY);
            d.put("created_at", at).put("updated_at", at).remove("days_ago");
        }
        for (JSONObject a : each(aps)) a.put("drawingcoord", square(a.getString("city")));
        JSONObject r = s.getJSONObject("readings");
        for (Iterator<String> it = r.keys(); it.hasNext(); ) {
            String k = it.next();
            List<JSONObject> l = rows(r.getJSONArray(k));
            l.sort(Comparator.comparingLong(o -> o.optLong("t")));
            readings.put(Integer.parseInt(k), l);
        }
        JSONObject w = s.getJSONObject("waterlogs");
        for (Iterator<String> it = w.keys(); it.hasNext(); ) {
            String k = it.next();
            JSONArray a = w.getJSONArray(k);
            List<double[]> l = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                l.add(new double[]{today - a.getJSONArray(i).getInt(0), a.getJSONArray(i).getDouble(1)});
            }
            water.put(Integer.parseInt(k), l);
        }
        JSONObject t = s.getJSONObject("timers");
        for (Iterator<String> it = t.keys(); it.hasNext(); ) {
            String k = it.next();
            timers.put(Integer.parseInt(k), stamp(t.getJSONObject(k)));
        }
        for (JSONObject c : each(schedules)) {
            String at = LocalDate.now().plusDays(c.getInt("days_ahead")) + " 00:00:00";
            c.put("date", at).put("timestamp", at).put("is_active", 1);
        }
        for (JSONObject p : each(posts)) {
            p.put("date", LocalDate.now().minusDays(p.getInt("days_ago")) + "T09:00:00");
        }
    }

    // Seed readings: [minutes ago, temperature, humidity, intensity, vwind, winddir, rainfall, rssi]
    static List<JSONObject> rows(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONArray v = a.getJSONArray(i);
            long t = System.currentTimeMillis() - v.getLong(0) * 60000;
            JSONObject o = new JSONObject().put("t", t).put("created_at", fmt(t));
            for (int j = 0; j < READING.length; j++) o.put(READING[j], v.get(j + 1));
            l.add(o);
        }
        return l;
    }

    // A small square field around "lat,lng", as the app's polygon points
    static String square(String city) throws JSONException {
        String[] c = city.split(",");
        double lat = Double.parseDouble(c[0]), lng = Double.parseDouble(c[1]);
        JSONArray a = new JSONArray();
        for (int[] d : new int[][]{{1, -1}, {1, 1}, {-1, 1}, {-1, -1}}) {
            a.put(new JSONObject().put("lat", String.format(java.util.Locale.US, "%.6f", lat + d[0] * 3e-4))
                    .put("lng", String.format(java.util.Locale.US, "%.6f", lng + d[1] * 3e-4)));
        }
        return a.toString();
    }

    static JSONObject stamp(JSONObject timer) throws JSONException {
        return timer.put("created_at", new JSONObject().put("date", fmt(System.currentTimeMillis()) + ".000000")
                .put("timezone_type", 3).put("timezone", ZoneId.systemDefault().getId()));
    }

    static void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath(), query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        Object out;
        long wait = 0;
        synchronized (StubServer.class) {
            for (Map.Entry<String, Long> d : delays.entrySet()) {
                if (path.endsWith(d.getKey())) wait = d.getValue();
            }
            try {
                Map<String, String> p = params(query, body);
                if (!path.startsWith("/__stubs/")) {
                    log.add(new JSONObject().put("method", ex.getRequestMethod()).put("path", path)
                            .put("scheme", ex.getRequestHeaders().getFirst(Stubs.SCHEME)).put("query", query).put("body", body).put("params", new JSONObject(p)));
                }
                out = route(ex.getRequestMethod(), path.length() > 1 ? path.replaceAll("/$", "") : path, p);
            } catch (Exception e) {
                e.printStackTrace();
                out = e;
            }
        }
        try {
            Thread.sleep(wait);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        int code = out == null ? 404 : out instanceof Exception ? 500 : 200;
        String type = "application/json; charset=utf-8";
        byte[] b;
        if (out instanceof byte[]) {
            b = (byte[]) out;
            type = "image/png";
        } else if (out instanceof String) {
            b = ((String) out).getBytes(UTF_8);
            type = "text/csv; charset=utf-8";
        } else {
            b = (code == 200 ? out.toString() : "{\"status\":false,\"message\":\""
                    + (code == 404 ? "not_found" : "server_error") + "\"}").getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    // Query parameters, then the body's (a JSON object, or a form); JSON nulls count as absent
    static Map<String, String> params(String query, String body) throws JSONException {
        Map<String, String> p = new LinkedHashMap<>();
        form(p, query);
        if (body.trim().startsWith("{")) {
            JSONObject j = new JSONObject(body);
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!j.isNull(k)) p.put(k, j.getString(k));
            }
        } else {
            form(p, body);
        }
        return p;
    }

    static void form(Map<String, String> p, String s) {
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            p.put(decode(i < 0 ? part : part.substring(0, i)), i < 0 ? "" : decode(part.substring(i + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static Object route(String method, String path, Map<String, String> p) throws Exception {
        if (path.equals("/__stubs/reset")) {
            load();
            return new JSONArray();
        }
        if (path.equals("/__stubs/requests")) return new JSONArray(log);
        if (path.equals("/__stubs/mqtt")) return new JSONArray(mqttLog);
        if (path.equals("/__stubs/delay")) {
            delays.put(p.get("path"), Long.parseLong(p.get("ms")));
            return new JSONArray();
        }
        if (path.equals("/__stubs/fail")) {
            failing.add(p.get("path"));
            return new JSONArray();
        }
        for (String end : failing) {
            if (path.endsWith(end)) return new IOException("Made to fail: " + end);
        }
        if (path.startsWith("/dashboard/api/v1/")) return api(method, path.substring(18), p);
        // Returns every post whose categories include any of the given IDs, newest first, in a
        // single answer. It ignores the page and per_page parameters and sends no X-WP-Total or
        // X-WP-TotalPages headers, whereas WordPress gives ten posts per page by default.
        if (path.equals("/wp-json/wp/v2/posts")) {
            JSONArray a = new JSONArray();
            List<JSONObject> l = each(posts);
            l.sort(Comparator.comparing(o -> o.optString("date"), Comparator.reverseOrder()));
            for (JSONObject o : l) {
                String cats = "," + o.getJSONArray("categories").join(",") + ",";
                boolean match = !p.containsKey("categories");
                for (String c : p.getOrDefault("categories", "").split(",")) match |= cats.contains("," + c.trim() + ",");
                if (match) a.put(post(o));
            }
            return a;
        }
        if (path.startsWith("/wp-json/wp/v2/posts/")) {
            JSONObject o = find(posts, num(path.substring(21)));
            // A post ID that is not found gives a 404 whose body, built in handle, is
            // {"status":false,"message":"not_found"}. WordPress instead answers with its error
            // object carrying code, message and data.status.
            return o == null ? null : post(o);
        }
        if (path.startsWith("/wp-content/uploads/")) {
            for (JSONObject o : each(posts)) {
                if (path.equals("/wp-content/uploads/" + o.getString("image"))) return png(path.hashCode() & 0xFFFFFF, false);
            }
            return null;
        }
        // No API key is checked and the units parameter is ignored, so every value is the seed's
        // as stored, read as metric. The real service refuses a request without a valid key with
        // 401 and uses kelvin when units is absent. The answer is always that of the nearest
        // seeded place, however far away it is, with that place's name and coord. It also carries
        // only a few of the real response's fields.
        if (path.equals("/data/2.5/weather") || path.equals("/data/2.5/forecast")) return weather(path.endsWith("forecast"), p);
        // Any icon code gives a 96x96 disc of one colour, picked by the code's first two
        // characters. The real service sends the weather picture itself.
        if (path.startsWith("/img/wn/") && path.endsWith("@2x.png")) return png(iconColor(path.substring(8)), true);
        return null;
    }

    static Object api(String method, String name, Map<String, String> p) throws Exception {
        if (name.equals("getToken")) {
            String user = p.getOrDefault("username", ""), token = "false";
            for (JSONObject u : each(users)) {
                if ((user.equals(u.getString("username")) || user.equalsIgnoreCase(u.getString("email")))
                        && u.getString("password").equals(p.get("password"))) {
                    token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(token, u.getInt("id"));
                }
            }
            return new JSONObject().put("status", true).put("data", new JSONObject().put("token", token));
        }
        String token = p.getOrDefault("token", "");
        Integer uid = tokens.get(token);
        if (uid == null) return fail("token_expired");
        switch (name) {
            case "profile": {
                JSONObject u = find(users, uid);
                return new JSONObject().put("status", true).put("data", new JSONObject().put("id", uid)
                        .put("name", u.getString("name")).put("username", u.getString("username"))
                        .put("email", u.getString("email")).put("role", u.getInt("role")));
            }
            case "registertoken":
                if (p.getOrDefault("device_id", "null").equals("null") || p.getOrDefault("firebase_token", "null").equals("null")) {
                    return fail("Device id and messaging token are required");
                }
                phones.put(p.get("device_id"), new JSONObject().put("user_id", uid).put("firebase_token", p.get("firebase_token")));
                return ok("Token registered");
            case "unregistertoken": // signs out: the token ends too
                tokens.remove(token);
                return ok(phones.remove(p.getOrDefault("device_id", "")) != null ? "Token unregistered" : "Device was not registered");
            case "plants":
                return plants;
            case "sensors":
                return devices(sensors, uid);
            case "valves":
                return devices(valves, uid);
            case "registerdevice":
                for (JSONObject d : each(sensors, valves)) {
                    if (!d.getString("hash").equals(p.get("hash"))) continue;
                    if (d.getInt("user_id") != 0) return fail("Device " + d.getString("serial") + " is already registered");
                    d.put("user_id", uid).put("updated_at", fmt(System.currentTimeMillis()));
                    return ok("Device " + d.getString("serial") + " registered");
                }
                return fail("Device not found");
            case "activeplants":
                return method.equals("POST") ? saveActivePlant(uid, p) : activePlants(uid);
            case "deactivateactiveplant": {
                JSONObject a = find(aps, num(p.get("activeplant_id")));
                if (a == null || a.getInt("user_id") != uid) return fail("Active plant not found");
                a.put("is_active", num(p.getOrDefault("is_active", "0"))).put("updated_at", fmt(System.currentTimeMillis()));
                return ok("Active plant deactivated");
            }
            case "schedules": {
                JSONArray a = new JSONArray();
                List<JSONObject> l = each(schedules);
                l.sort(Comparator.comparing(o -> o.optString("date")));
                for (JSONObject c : l) {
                    if (c.getInt("user_id") == uid && c.getInt("is_active") == 1) a.put(c);
                }
                return new JSONObject().put("status", true).put("data", a);
            }
            case "calendar": {
                JSONObject c;
                if (p.containsKey("calendar_id")) {
                    c = find(schedules, num(p.get("calendar_id")));
                    if (c == null || c.getInt("user_id") != uid) return fail("Schedule not found");
                } else {
                    c = new JSONObject().put("id", nextId(schedules)).put("user_id", uid).put("is_active", 1);
                }
                String at = p.getOrDefault("timestamp", "");
                if (p.getOrDefault("name", "").trim().isEmpty() || !at.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) {
                    return fail("Name and date are required");
                }
                c.put("name", p.get("name")).put("date", at).put("timestamp", at);
                for (String k : new String[]{"role_user", "role_supervisor", "role_worker", "notify"}) c.put(k, num(p.getOrDefault(k, "0")));
                if (!p.containsKey("calendar_id")) schedules.put(c);
                return ok("Schedule saved");
            }
            case "deactivatecalendar": {
                JSONObject c = find(schedules, num(p.get("calendar_id")));
                if (c == null || c.getInt("user_id") != uid) return fail("Schedule not found");
                c.put("is_active", num(p.getOrDefault("is_active", "0")));
                return ok("Schedule deleted");
            }
            case "timer": {
                int id = num(p.get("activeplant_id"));
                JSONObject t = timers.get(id);
                return new JSONObject().put("status", true).put("data", new JSONObject().put("activeplant_id", id)
                        .put("datajson", t != null ? t : stamp(new JSONObject().put("jP", 0).put("data", new JSONArray()))));
            }
            case "addtimer": {
                JSONObject a = find(aps, num(p.get("apid")));
                if (a == null || a.getInt("user_id") != uid) return fail("Active plant not found");
                JSONObject t = new JSONObject(p.getOrDefault("timer", "{}"));
                if (!t.has("data")) return fail("Invalid timer");
                timers.put(a.getInt("id"), stamp(t));
                return ok("Timer saved");
            }
            case "statlogplants": {
                JSONObject o = new JSONObject();
                List<JSONObject> day = new ArrayList<>();
                for (JSONObject r : readings(p.get("sensor_id"))) {
                    if (r.getLong("t") >= System.currentTimeMillis() - DAY) day.add(r);
                }
                for (String f : new String[]{"temperature", "humidity", "intensity", "vwind", "rainfall"}) {
                    double sum = 0, max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
                    for (JSONObject r : day) {
                        double v = r.getDouble(f);
                        sum += v;
                        max = Math.max(max, v);
                        min = Math.min(min, v);
                    }
                    boolean none = day.isEmpty();
                    o.put("avg" + f, none ? "" : round(sum / day.size())).put("max" + f, none ? "" : round(max))
                            .put("min" + f, none ? "" : round(min)).put("sum" + f, none ? "" : round(sum));
                }
                return new JSONObject().put("status", true).put("data", o);
            }
            case "logplants": {
                List<JSONObject> l = readings(p.get("sensor_id"));
                JSONObject o = null;
                if (!l.isEmpty()) {
                    JSONObject r = l.get(l.size() - 1);
                    o = new JSONObject(r, READING).put("created_at", r.getString("created_at"))
                            .put("sensor_id", num(p.get("sensor_id")));
                }
                return new JSONObject().put("status", true).put("data", o == null ? JSONObject.NULL : o);
            }
            case "valvestatus": {
                JSONObject v = find(valves, num(p.get("valveid")));
                JSONObject o = new JSONObject().put("status", JSONObject.NULL).put("volume", JSONObject.NULL)
                        .put("signal_strength", JSONObject.NULL);
                if (v != null && v.getInt("user_id") == uid) {
                    double litres = 0;
                    long today = LocalDate.now().toEpochDay();
                    for (JSONObject a : each(aps)) {
                        if (a.getInt("valve_id") == v.getInt("id") && a.getInt("is_active") == 1) {
                            litres += litres(a.getInt("id"), today, today);
                        }
                    }
                    o.put("status", v.getString("status")).put("volume", round(litres))
                            .put("signal_strength", v.getInt("signal_strength"));
                }
                return new JSONObject().put("status", true).put("data", o);
            }
            case "logwaters": {
                int id = num(p.get("activeplant_id"));
                String d = p.getOrDefault("date", "");
                YearMonth ym = YearMonth.of(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)));
                LocalDate date = ym.atDay(Math.min(Integer.parseInt(d.substring(6, 8)), ym.lengthOfMonth()));
                JSONArray dates = new JSONArray(), waters = new JSONArray();
                if ("year".equals(p.get("mode"))) {
                    for (int m = 1; m <= 12; m++) {
                        LocalDate from = LocalDate.of(date.getYear(), m, 1);
                        dates.put(m);
                        waters.put(round(litres(id, from.toEpochDay(), from.plusMonths(1).toEpochDay() - 1)));
                    }
                } else {
                    // The month that ends at the date: from the day after the same date a month before
                    for (LocalDate at = date.minusMonths(1).plusDays(1); !at.isAfter(date); at = at.plusDays(1)) {
                        dates.put(at.toString());
                        waters.put(round(litres(id, at.toEpochDay(), at.toEpochDay())));
                    }
                }
                return new JSONObject().put("status", true).put("date", dates).put("water", waters);
            }
            case "data.csv": {
                LocalDate today = LocalDate.now(), from = today, to = today;
                String mode = p.getOrDefault("mode", "day");
                if (mode.equals("month")) from = today.withDayOfMonth(1);
                if (mode.equals("year")) from = today.withDayOfYear(1);
                if (mode.equals("interval")) {
                    from = LocalDate.parse(p.getOrDefault("date1", ""));
                    to = LocalDate.parse(p.getOrDefault("date2", ""));
                }
                StringBuilder b = new StringBuilder("created_at," + String.join(",", READING) + "\n");
                for (JSONObject r : readings(p.get("sensor_id"))) {
                    LocalDate at = LocalDate.parse(r.getString("created_at").substring(0, 10));
                    if (at.isBefore(from) || at.isAfter(to)) continue;
                    b.append(r.getString("created_at"));
                    for (String f : READING) b.append(',').append(r.get(f));
                    b.append('\n');
                }
                return b.toString();
            }
            default:
                return null;
        }
    }

    static JSONObject activePlants(int uid) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject ap : each(aps)) {
            if (ap.getInt("user_id") != uid || ap.getInt("is_active") != 1) continue;
            JSONObject o = new JSONObject(ap.toString());
            LocalDate created = LocalDate.parse(ap.getString("created_at").substring(0, 10));
            o.put("age", ap.getInt("start_offset") + ChronoUnit.DAYS.between(created, LocalDate.now()));
            o.put("is_sensor_active", ap.getInt("sensor_id") > 0 ? 1 : 0);
            a.put(o);
        }
        return new JSONObject().put("status", true).put("data", a);
    }

    // Create, or edit when activeplant_id is given (then start_offset is the age on the creation day)
    static JSONObject saveActivePlant(int uid, Map<String, String> p) throws JSONException {
        JSONObject a = null;
        if (p.containsKey("activeplant_id")) {
            a = find(aps, num(p.get("activeplant_id")));
            if (a == null || a.getInt("user_id") != uid) return fail("Active plant not found");
        }
        int type = num(p.get("tipe_activeplants"));
        if (p.getOrDefault("name", "").trim().isEmpty() || find(plants, num(p.get("plant_id"))) == null
                || type < 0 || type > 6 || !p.getOrDefault("city", "").matches("-?[\\d.]+,-?[\\d.]+")) {
            return fail("Incomplete active plant data");
        }
        double area, capground;
        try {
            area = Double.parseDouble(p.getOrDefault("area", ""));
            capground = Double.parseDouble(p.getOrDefault("capground", ""));
        } catch (NumberFormatException e) {
            return fail("Area and capacity must be numbers");
        }
        String now = fmt(System.currentTimeMillis());
        if (a == null) {
            a = new JSONObject().put("id", nextId(aps)).put("user_id", uid).put("is_active", 1).put("created_at", now);
            aps.put(a);
        }
        a.put("name", p.get("name").trim()).put("plant_id", num(p.get("plant_id"))).put("tipe_activeplants", type)
                .put("sensor_id", num(p.get("sensor_id"))).put("valve_id", num(p.get("valve_id")))
                .put("actuator_name", p.getOrDefault("actuator_name", "")).put("city", p.get("city"))
                .put("area", (int) area).put("capground", capground).put("start_offset", Math.max(num(p.get("start_offset")), 0))
                .put("drawingcoord", p.getOrDefault("drawingcoord", "[]"))
                .put("map_draw_color", p.getOrDefault("map_draw_color", "#5BB710")).put("updated_at", now);
        return ok("Active plant saved").put("data", new JSONObject().put("id", a.getInt("id")));
    }

    static JSONArray devices(JSONArray all, int uid) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject d : each(all)) {
            if (d.getInt("user_id") == uid) a.put(new JSONObject(d, DEVICE));
        }
        return a;
    }

    static List<JSONObject> readings(String sensorId) {
        return readings.getOrDefault(num(sensorId), new ArrayList<>());
    }

    static double litres(int apId, long fromDay, long toDay) {
        double sum = 0;
        for (double[] w : water.getOrDefault(apId, new ArrayList<>())) {
            if (w[0] >= fromDay && w[0] <= toDay) sum += w[1];
        }
        return sum;
    }

    static JSONObject post(JSONObject s) throws JSONException {
        return new JSONObject().put("id", s.getInt("id")).put("date", s.getString("date"))
                .put("title", new JSONObject().put("rendered", s.getString("title")))
                .put("content", new JSONObject().put("rendered", s.getString("content")))
                .put("fimg_url", "https://www.plantcare.example/wp-content/uploads/" + s.getString("image"))
                .put("categories", s.getJSONArray("categories"));
    }

    // Current weather or the 3-hourly forecast of the seeded place nearest to lat/lon (metric units)
    static JSONObject weather(boolean forecast, Map<String, String> p) throws JSONException {
        double lat = Double.parseDouble(p.getOrDefault("lat", "0")), lon = Double.parseDouble(p.getOrDefault("lon", "0"));
        JSONObject w = null;
        double best = Double.MAX_VALUE;
        for (JSONObject c : each(places)) {
            double d = Math.pow(c.getDouble("lat") - lat, 2) + Math.pow(c.getDouble("lon") - lon, 2);
            if (d < best) {
                best = d;
                w = c;
            }
        }
        JSONObject coord = new JSONObject().put("lat", w.getDouble("lat")).put("lon", w.getDouble("lon"));
        if (!forecast) {
            return new JSONObject().put("coord", coord)
                    .put("weather", new JSONArray().put(sky(w.getString("main"), w.getString("description"), w.getString("icon"))))
                    .put("main", new JSONObject().put("temp", w.getDouble("temp")).put("humidity", w.getInt("humidity")))
                    .put("wind", new JSONObject().put("speed", w.getDouble("wind_speed")).put("deg", w.opt("wind_deg")))
                    .put("clouds", new JSONObject().put("all", w.getInt("clouds")))
                    .put("dt", System.currentTimeMillis() / 1000).put("name", w.getString("name")).put("cod", 200);
        }
        JSONArray list = new JSONArray(), f = w.getJSONArray("forecast");
        // The forecast has one entry per seeded forecast row, each with only a temperature and a
        // sky, and it ignores the cnt parameter. The real forecast gives 40 three-hourly entries
        // covering five days by default, each with many more fields.
        long slot = (System.currentTimeMillis() / 10800000 + 1) * 10800; // the next 3-hour mark, in seconds
        for (int i = 0; i < f.length(); i++) {
            JSONArray e = f.getJSONArray(i);
            long dt = slot + i * 10800L;
            list.put(new JSONObject().put("dt", dt).put("main", new JSONObject().put("temp", e.getDouble(3)))
                    .put("weather", new JSONArray().put(sky(e.getString(0), e.getString(1), e.getString(2))))
                    .put("dt_txt", F.format(LocalDateTime.ofEpochSecond(dt, 0, ZoneOffset.UTC))));
        }
        return new JSONObject().put("cod", "200").put("cnt", list.length()).put("list", list)
                .put("city", new JSONObject().put("name", w.getString("name")).put("coord", coord));
    }

    static JSONObject sky(String main, String description, String icon) throws JSONException {
        return new JSONObject().put("main", main).put("description", description).put("icon", icon);
    }

    static int iconColor(String icon) {
        switch ((icon + "  ").substring(0, 2)) {
            case "01": return 0xFFC107;                       // clear: sun
            case "02": case "03": case "04": return 0x90A4AE; // clouds
            case "09": case "10": return 0x1E88E5;            // rain
            case "11": return 0x5E35B1;                       // thunderstorm
            case "13": return 0xE3F2FD;                       // snow
            default: return 0xB0BEC5;                         // mist
        }
    }

    // A 96x96 PNG of one colour: a disc (icons) or the full square (post images)
    static byte[] png(int rgb, boolean disc) throws IOException {
        int n = 96;
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < n; y++) {
            raw.write(0);
            for (int x = 0; x < n; x++) {
                int dx = 2 * x - n + 1, dy = 2 * y - n + 1;
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
                raw.write(!disc || dx * dx + dy * dy < (n - 8) * (n - 8) ? 255 : 0);
            }
        }
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put(new byte[]{8, 6, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", true).put("message", message);
    }

    static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", false).put("message", message);
    }

    static List<JSONObject> each(JSONArray... arrays) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONArray a : arrays) {
            for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        }
        return l;
    }

    static JSONObject find(JSONArray a, int id) throws JSONException {
        for (JSONObject o : each(a)) {
            if (o.getInt("id") == id) return o;
        }
        return null;
    }

    static int nextId(JSONArray a) throws JSONException {
        int max = 0;
        for (JSONObject o : each(a)) max = Math.max(max, o.getInt("id"));
        return max + 1;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String fmt(long millis) {
        return F.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
    }
}
