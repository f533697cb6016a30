// Stand-in for the app's shop server (every host name of stubs/hosts: api.shop.example, api.app.example,
// api.mall.example, api.sample-shop.example, api.purifier.example, api.device-vendor.example,
// api.appvendor.example, app-backend.example, upload.shop.example, upload.files.example, file-store.example).
// One JDK HTTP server on port 80 of the address stubs/hosts gives the shop host names, 127.0.0.1 (and HTTPS on :443 with the keystore named by -Dstandin.keystore),
// routing on the path only; in-memory state seeded from stubs/shop-seed.json. Routes: ShopRoutes.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {

    static final String SEED = "stubs/shop-seed.json";

    /** A request: path, form/query fields (text) and uploaded files (multipart parts with a file name). */
    static class Req {
        String path, method, host;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            return (int) d(k);
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    interface Route {
        JSONObject run(Req r) throws Exception;
    }

    /** Thrown by a route to answer the failure envelope with this code and info. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String info) {
            super(info);
            this.code = code;
        }
    }

    static final Map<String, Route> ROUTES = new HashMap<>();
    /** Seeded and live state (users, goods, orders...), all guarded by the ShopServer class lock. */
    static JSONObject db;
    static final Map<String, JSONObject> tokens = new HashMap<>();
    static final Map<String, String> sms = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static final Random random = new Random();
    /**
     * Live device state, id (String of device.id) → the `data` object of GetDeviceInfo.do, as synchronized
     * maps (the nested "device", "jingShui", "kongjing" too); values are Integer or String.
     * Water purifier (device.device_moule 2, device/GetDeviceInfo.do):
     *   device    {id, device_name, device_moule 2, user_id (owner), isShare (0 = not shared), key (MQTT key),
     *              model ("4004"/"4005" = other consumables), online (1 online, 2 offline),
     *              func_status (1 on, 2 switched off)}
     *   jingShui  {zflow (total litres made), ytds (TDS of tap water), ctds (TDS of purified water),
     *              yiyong_date (days in use), process_status (1 working, 2 fault: gzmsg shown, 3 normal, 5 device
     *              locked, 6 idle, 7 forced flushing), gzmsg (fault text), lock (1 none, 2 locked: filter
     *              spent when price_model 1, else lease ended; 3 lease ending soon), price_model (1 bought,
     *              2 leased by days, 3 leased by litres)}
     *   GzMsg     text shown while locked; shengflowtypezhi = days (price_model 2) or litres (3) left.
     * Air purifier (device.device_moule 1, kongjing/GetDeviceInfo.do):
     *   lvxinjindu (filter life left, %), lvxintitile (filter title text),
     *   device    {id, device_name, device_moule 1, user_id, isShare, key, model, online (1/2)}
     *   kongjing  {newmsg (last status frame from the device, hex text; chars 16-17 "01" = child lock),
     *              pm (PM2.5), lock (1 none, 2 filter spent), gear (fan speed 1-7), process_status (1 off,
     *              2 on), anion, sleepMode, autoMode (1 off, 2 on; the app sends "01" to switch on)}
     * The device list (GetMyDeviceList.do) is built from the same maps (jlock "1" unless lock is 2).
     */
    static final Map<String, Map<String, Object>> devices = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;

    static {
        try {
            db = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
            JSONArray ds = db.getJSONArray("devices");
            for (int i = 0; i < ds.length(); i++) {
                Map<String, Object> d = live(ds.getJSONObject(i));
                devices.put(String.valueOf(((Map<?, ?>) d.get("device")).get("id")), d);
            }
            ShopRoutes.register();
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + SEED, e);
        }
    }

    /** The live, mutable state map of one device (see {@link #devices}), or null if there is none. */
    public static Map<String, Object> device(String deviceId) {
        return devices.get(deviceId);
    }

    public static Collection<String> deviceIds() {
        synchronized (devices) {
            return new ArrayList<>(devices.keySet());
        }
    }

    /** The id of the device with this key, or null. */
    static String deviceIdOf(String key) {
        for (String id : deviceIds()) {
            if (key.equals(String.valueOf(part(device(id), "device").get("key")))) {
                return id;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> part(Map<String, Object> d, String name) {
        return (Map<String, Object>) d.get(name);
    }

    /** For tests: the live record of the user with this phone (null if none), e.g. to give it a balance. */
    public static synchronized JSONObject user(String phone) throws JSONException {
        return find("users", "phone", phone);
    }

    /** The last SMS code the stand-in gateway sent to this phone, or null. */
    public static synchronized String lastSms(String phone) {
        return sms.get(phone);
    }

    /** The address the hosts setting gives the shop's names (127.0.0.1 in stubs/hosts). */
    static final String HOST = address("api.shop.example");

    static String address(String name) {
        try {
            return java.net.InetAddress.getByName(name).getHostAddress();
        } catch (java.net.UnknownHostException e) {
            return "127.0.0.1";
        }
    }

    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            serve();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("shop stand-in cannot start", e);
        }
        System.out.println("[shop] serving http://" + HOST + ":80" + (https != null ? " and https://" + HOST + ":443" : ""));
    }

    private static void serve() throws Exception {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-standin");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(HOST, 80), 50);
        http.createContext("/", ShopServer::handle);
        http.setExecutor(pool);
        http.start();
        String ks = System.getProperty("standin.keystore");
        if (ks != null) {
            KeyStore store = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(ks)) {
                store.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, "standin".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Under Robolectric, Conscrypt comes first and cannot set up the JDK TLS classes' EC groups (their
            // static setup then fails for good): let them set up once with the JDK's own providers.
            java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
            java.security.Security.removeProvider("Conscrypt");
            ssl.createSSLEngine();
            if (conscrypt != null) {
                java.security.Security.insertProviderAt(conscrypt, 1);
            }
            https = HttpsServer.create(new InetSocketAddress(HOST, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", ShopServer::handle);
            https.setExecutor(pool);
            https.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        http = null;
        https = null;
        pool = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    static void handle(HttpExchange x) throws IOException {
        try {
            Req r = new Req();
            r.method = x.getRequestMethod();
            r.host = String.valueOf(x.getRequestHeaders().getFirst("Host"));
            r.path = x.getRequestURI().getPath();
            form(r, x.getRequestURI().getRawQuery());
            byte[] body = read(x.getRequestBody());
            String type = x.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                multipart(r, body, type);
            } else if (body.length > 0) {
                form(r, new String(body, StandardCharsets.UTF_8));
            }
            Route route = ROUTES.get(r.path);
            if (route != null) {
                JSONObject res;
                synchronized (ShopServer.class) {
                    try {
                        res = route.run(r);
                    } catch (Fail f) {
                        res = new JSONObject().put("code", f.code).put("info", f.getMessage());
                    }
                }
                send(x, 200, "application/json;charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file;
            synchronized (ShopServer.class) {
                file = uploads.get(r.path);
            }
            String p = r.path.toLowerCase();
            if (file == null && (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif"))) {
                file = png(0xFF000000 | r.path.hashCode() & 0x7F7F7F | 0x404040);
            }
            if (file != null && "GET".equals(r.method)) {
                send(x, 200, jpeg(file) ? "image/jpeg" : "image/png", file);
            } else {
                send(x, 404, "text/plain", ("no route " + r.path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(Req r, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** multipart/form-data: text parts go to the fields, parts with a file name to the files. */
    private static void multipart(Req r, byte[] body, String type) {
        String b = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + b;
        for (int at = s.indexOf(sep); at >= 0; ) {
            int start = at + sep.length();
            int next = s.indexOf("\r\n" + sep, start);
            if (next < 0 || s.startsWith("--", start)) {
                break;
            }
            int head = s.indexOf("\r\n\r\n", start);
            if (head > 0 && head < next) {
                String headers = s.substring(start, head);
                String name = headers.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
                byte[] content = s.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                if (headers.toLowerCase().contains("filename=")) {
                    r.files.put(name, content);
                } else {
                    r.p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
    }

    // ---- helpers shared by the routes ----

    static JSONObject ok(Object data) throws JSONException {
        return ok("操作成功", data);
    }

    static JSONObject ok(String info, Object data) throws JSONException {
        return new JSONObject().put("code", "1").put("info", info).put("data", data == null ? JSONObject.NULL : data);
    }

    static Fail fail(String info) {
        return new Fail("0", info);
    }

    /** The user owning the loginToken field, or null. */
    static JSONObject who(Req r) {
        return tokens.get(r.s("loginToken"));
    }

    /** The user owning the loginToken field, or a failure envelope. */
    static JSONObject me(Req r) {
        JSONObject u = who(r);
        if (u == null) {
            throw fail("请先登录");
        }
        return u;
    }

    static boolean jpeg(byte[] b) {
        return b.length > 1 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8;
    }

    /** Page pageNo (from 1) of size rows out of all. */
    static JSONArray page(JSONArray all, int pageNo, int size) {
        JSONArray out = new JSONArray();
        int from = Math.max(pageNo, 1) * size - size;
        for (int i = from; i < all.length() && i < from + size; i++) {
            out.put(all.opt(i));
        }
        return out;
    }

    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** Next id of a kind, counted in db.ids. */
    static int nextId(String kind) throws JSONException {
        JSONObject ids = db.optJSONObject("ids");
        if (ids == null) {
            db.put("ids", ids = new JSONObject());
        }
        int id = ids.optInt(kind, 1000) + 1;
        ids.put(kind, id);
        return id;
    }

    /** The array db[kind], created when missing. */
    public static JSONArray all(String kind) throws JSONException {
        JSONArray a = db.optJSONArray(kind);
        if (a == null) {
            db.put(kind, a = new JSONArray());
        }
        return a;
    }

    /** First element of db[kind] whose field has this text value, or null. */
    public static JSONObject find(String kind, String field, Object value) throws JSONException {
        JSONArray a = all(kind);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (o.optString(field).equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    /** Elements of db[kind] with user_id = the user's id, newest first. */
    static JSONArray mine(String kind, JSONObject user) throws JSONException {
        JSONArray a = all(kind), out = new JSONArray();
        for (int i = a.length() - 1; i >= 0; i--) {
            if (a.getJSONObject(i).optInt("user_id") == user.optInt("id")) {
                out.put(a.get(i));
            }
        }
        return out;
    }

    static void remove(JSONArray a, Object o) {
        for (int i = 0; i < a.length(); i++) {
            if (a.opt(i) == o) {
                a.remove(i);
                return;
            }
        }
    }

    /** Seed JSON → synchronized maps (nested objects too). */
    static Map<String, Object> live(JSONObject o) {
        Map<String, Object> m = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = o.opt(k);
            m.put(k, v instanceof JSONObject ? live((JSONObject) v) : v);
        }
        return m;
    }

    /** A consistent JSON copy of a live map. */
    static JSONObject snapshot(Map<String, Object> m) throws JSONException {
        JSONObject o = new JSONObject();
        synchronized (m) {
            for (Map.Entry<String, Object> e : m.entrySet()) {
                Object v = e.getValue();
                @SuppressWarnings("unchecked")
                Object j = v instanceof Map ? snapshot((Map<String, Object>) v) : v;
                o.put(e.getKey(), j == null ? JSONObject.NULL : j);
            }
        }
        return o;
    }

    /** A 32x32 PNG of one colour (placeholder for every image the seed names). */
    static byte[] png(int argb) {
        try {
            int w = 32;
            byte[] raw = new byte[w * (1 + w * 3)];
            for (int y = 0, i = 0; y < w; y++) {
                raw[i++] = 0;
                for (int x = 0; x < w; x++) {
                    raw[i++] = (byte) (argb >> 16);
                    raw[i++] = (byte) (argb >> 8);
                    raw[i++] = (byte) argb;
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            byte[] z = new byte[raw.length + 64];
            int zn = d.deflate(z);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(z, zn));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
