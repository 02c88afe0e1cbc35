// Stand-in for the scooter backend (every api.*.example host the app names): an HTTPS server on
// 127.0.0.1:443 that keeps its state in memory, seeded from seed.json, and answers each request from it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's HTTP requests from JSON tables held in memory and reloaded from the seed by
 * reset(). handle() decodes the query, body and bearer token, then answer() picks the route;
 * requests and resets both run under this instance's lock. It does less than a live service. No
 * SMS leaves it, and no payment provider is called. No order it creates ever becomes paid;
 * TestUtil.pay edits the user row directly instead. Bike commands are only stored on the bike row
 * as text for the app to pass on.
 */
public class BackendServer implements HttpHandler {
    private static final char[] PASS = "changeit".toCharArray();
    private static boolean started;
    private static BackendServer instance;
    private JsonObject db;
    private final Map<String, String[]> sms = new HashMap<>();
    private final Random random = new Random();

    private BackendServer(JsonObject seed) {
        db = seed;
    }

    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        started = true;
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(open("server.jks"), PASS);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, PASS);
            SSLContext ssl = SSLContext.getInstance("TLS"); // Conscrypt under Robolectric, SunJSSE on a plain JVM
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.scooter-share.example"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            instance = new BackendServer(seed());
            server.createContext("/", instance);
            System.getProperties().put("backend.control", (UnaryOperator<String>) BackendServer::control);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            Thread starter = new Thread(server::start); // the dispatcher thread inherits daemon from it
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            System.out.println("[backend] 127.0.0.1:443 is taken; using the stand-in already running there");
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** Puts the state back to the seed (tests that change it call this first). */
    public static synchronized void reset() throws IOException {
        ensureStarted();
        shared(null);
    }

    /** The last code "sent" by SMS to this phone, as the phone would read it. */
    public static String sentCode(String phone) {
        return shared(phone);
    }

    // Each Robolectric sandbox loads its own copy of this class and only the one that owns the port holds
    // the state, so reset() and sentCode() reach it through a JDK type kept in the system properties.
    @SuppressWarnings("unchecked")
    private static String shared(String phone) {
        UnaryOperator<String> owner = (UnaryOperator<String>) System.getProperties().get("backend.control");
        return owner == null ? null : owner.apply(phone);
    }

    private static String control(String phone) {
        synchronized (instance) {
            if (phone == null) {
                try {
                    instance.db = seed();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                instance.sms.clear();
                return null;
            }
            String[] sent = instance.sms.get(phone);
            return sent == null ? null : sent[0];
        }
    }

    private static JsonObject seed() throws IOException {
        return JsonParser.parseReader(new InputStreamReader(open("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static InputStream open(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name);
        return in != null ? in : new FileInputStream("stubs/backend/" + name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            if (path.endsWith(".png")) {
                type = "image/png";
                out = readAll(open("image.png"));
            } else if (path.startsWith("/static/") || path.startsWith("/picture/")) {
                type = "text/html; charset=utf-8";
                String name = path.substring(path.lastIndexOf('/') + 1);
                out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                        + name + "</h1><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> q = new HashMap<>();
                String raw = ex.getRequestURI().getRawQuery();
                for (String kv : raw == null ? new String[0] : raw.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                }
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                JsonElement body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                JsonObject r;
                synchronized (this) {
                    JsonObject user = auth == null ? null : find("users", "token", auth.replaceFirst("^Bearer\\s*", "").trim());
                    r = answer(ex.getRequestMethod() + " " + path, q, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), user);
                }
                if (r == null) {
                    code = 404;
                    r = err(404, "no such request: " + path);
                }
                out = r.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = err(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject answer(String route, Map<String, String> q, JsonObject b, JsonObject u) throws Exception {
        switch (route) {
            case "POST /v1/smsCode": return smsCode(s(b, "phone"));
            case "POST /v1/login": return login(b);
            case "GET /v1/bike": return bikeInfo(q, u);
            case "PUT /v1/bike": return telemetry(b);
            case "GET /v1/bike/nearby": return nearby("bikes", q);
            case "GET /v1/station/nearby": return nearby("stations", q);
            case "GET /v1/deposit": return put(ok(), "deposit", db.get("deposit_amount"));
            case "GET /v1/recharge/amounts": return put(ok(), "amounts", db.get("recharge_amounts"));
            case "GET /v1/user/startup":
                JsonObject st = find("startup", "place", String.valueOf(q.get("place")));
                return st == null ? err(404100, "没有启动内容") : put(ok(), "startup", st);
        }
        if (u == null) {
            return err(401001, "请先登录");
        }
        switch (route) {
            case "GET /v1/user": return put(ok(), "user", userOut(u));
            case "PUT /v1/user": return s(b, "nickname").trim().isEmpty() ? err(400004, "昵称不能为空")
                    : put(ok(), "user", userOut(put(u, "nickname", s(b, "nickname").trim())));
            case "GET /v1/user/level": return put(ok(), "user", userOut(u), "levels", db.get("levels"));
            case "GET /v1/user/account": return put(ok(), "account", put(new JsonObject(), "id", u.get("id"),
                    "user_id", u.get("id"), "visibly", true, "created", u.get("created"), "updated", now(),
                    "deposit", u.get("deposit"), "balance", u.get("balance")));
            case "GET /v1/user/ride/ongoing": return ongoing(u);
            case "GET /v1/user/rides": return mine("rides", u, q);
            case "GET /v1/user/points": return mine("points", u, q);
            case "GET /v1/user/transactions": return mine("transactions", u, q);
            case "GET /v1/user/coupons": return coupons(u, q);
            case "POST /v1/user/identify": return identify(u, b);
            case "POST /user/promote": return invite(u, String.valueOf(q.get("by")));
            case "POST /v1/bike/reserve": return reserve(u, bike(b));
            case "POST /v1/bike/reserve/cancel":
                JsonObject res = activeReserve("user_id", s(u, "id"));
                return res == null ? err(400012, "没有进行中的预约") : remove("reserves", res, ok());
            case "POST /v1/bike/rent": return rent(u, bike(b), b);
            case "POST /v1/bike/rpc": return rpc(u, bike(b), b);
            case "POST /v1/bike/revert": return revert(u, b);
            case "POST /v1/deposit": return d(u, "deposit") > 0 ? err(400200, "押金已缴纳")
                    : pay(u, s(b, "channel"), l(db, "deposit_amount"), "押金");
            case "POST /v1/refund/deposit": return refund(u);
            case "POST /v1/recharge":
                JsonObject amount = find("recharge_amounts", "id", s(b, "amount_id"));
                return amount == null ? err(404011, "充值金额不存在") : pay(u, s(b, "channel"), l(amount, "amount"), s(amount, "subject"));
        }
        return null;
    }

    // ---- accounts ----

    private JsonObject smsCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return err(400001, "手机号码格式不正确");
        }
        // No message goes to the phone. The code is printed to standard output and kept with its
        // nonce, so that login() can check it and sentCode() can read it back.
        String code = String.format("%06d", random.nextInt(1000000));
        String nonce = Long.toHexString(random.nextLong());
        sms.put(phone, new String[]{code, nonce});
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return put(ok(), "noncestr", nonce);
    }

    private JsonObject login(JsonObject b) {
        String phone = s(b, "phone");
        String[] sent = sms.get(phone);
        if (sent == null || !sent[0].equals(s(b, "code")) || !sent[1].equals(s(b, "noncestr"))) {
            return err(400002, "验证码错误");
        }
        sms.remove(phone);
        JsonObject u = find("users", "phone", phone);
        if (u == null) {
            long id = nextId("users");
            u = put(db.getAsJsonObject("new_user").deepCopy(), "id", id, "phone", phone, "created", now(),
                    "token", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()),
                    "nickname", phone.substring(0, 3) + "****" + phone.substring(7), "invite", String.format("VLV%03d", id),
                    "openim_userid", "velviria" + phone, "openim_password", Long.toHexString(random.nextLong()));
            db.getAsJsonArray("users").add(u);
        }
        return put(ok(), "user", userOut(put(u, "device_token", s(b, "device_token"))));
    }

    private JsonObject userOut(JsonObject u) {
        JsonObject level = null;
        for (JsonElement e : db.getAsJsonArray("levels")) {
            if (l(e.getAsJsonObject(), "min_points") <= l(u, "total_points")) {
                level = e.getAsJsonObject();
            }
        }
        return put(u.deepCopy(), "current_level", level);
    }

    private JsonObject identify(JsonObject u, JsonObject b) {
        String id = s(b, "identity").toUpperCase();
        boolean valid = !s(b, "name").trim().isEmpty() && id.matches("\\d{17}[\\dX]");
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; valid && i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        if (valid && "10X98765432".charAt(sum % 11) == id.charAt(17)) {
            put(u, "is_identity_verified", true, "real_name", s(b, "name").trim());
        }
        return put(ok(), "identified", u.get("is_identity_verified"));
    }

    private JsonObject invite(JsonObject u, String code) {
        JsonObject by = find("users", "invite", code);
        if (by == null || by == u) {
            return err(404301, "邀请码无效");
        }
        if (u.has("invited_by")) {
            return err(400301, "已填写过邀请码");
        }
        put(u, "invited_by", by.get("id"));
        return ok();
    }

    // ---- bikes and stations ----

    private JsonObject bike(JsonObject b) {
        return find("bikes", "id", s(b, "bike_id"));
    }

    private JsonObject bikeInfo(Map<String, String> q, JsonObject u) {
        String key = String.valueOf(q.get("bike_id")).trim();
        for (JsonElement e : db.getAsJsonArray("bikes")) {
            JsonObject bike = e.getAsJsonObject();
            if (key.equals(s(bike, "id")) || key.equalsIgnoreCase(s(bike, "serial")) || key.equals(s(bike, "qrcode"))) {
                return "true".equals(q.get("check_available")) && busy(bike, u) ? err(400007, "车辆正在使用中") : put(ok(), "bike", bikeOut(bike));
            }
        }
        return err(404001, "车辆不存在");
    }

    private JsonObject telemetry(JsonObject b) {
        JsonObject bike = bike(b);
        if (bike == null) {
            return err(404001, "车辆不存在");
        }
        put(bike, "data", s(b, "data"), "updated", now());
        return ok();
    }

    private JsonObject nearby(String table, Map<String, String> q) {
        double lat = num(q.get("lat"), 0), lng = num(q.get("lng"), 0), max = num(q.get("distance"), Double.MAX_VALUE);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            double dist = meters(lat, lng, d(o, "lat"), d(o, "lng"));
            if (dist <= max && ("stations".equals(table) || !busy(o, null))) {
                rows.add(put("stations".equals(table) ? stationOut(o) : bikeOut(o), "distance", Math.round(dist)));
            }
        }
        rows.sort(Comparator.comparingDouble(o -> d(o, "distance")));
        return put(ok(), table, page(rows, q));
    }

    private JsonObject bikeOut(JsonObject bike) {
        JsonObject ride = find("rides", "bike_id", s(bike, "id"), "status", "0");
        long station = 0;
        for (JsonElement e : db.getAsJsonArray("stations")) {
            if (station == 0 && inStation(e.getAsJsonObject(), d(bike, "lat"), d(bike, "lng"))) {
                station = l(e.getAsJsonObject(), "id");
            }
        }
        return put(bike.deepCopy(), "ride_id", ride == null ? 0 : l(ride, "id"), "station_id", station,
                "mileage_left", l(bike, "battery_level") * l(db, "mileage_per_percent"));
    }

    private JsonObject stationOut(JsonObject st) {
        int count = 0;
        for (JsonElement e : db.getAsJsonArray("bikes")) {
            JsonObject b = e.getAsJsonObject();
            if (!busy(b, null) && inStation(st, d(b, "lat"), d(b, "lng"))) {
                count++;
            }
        }
        return put(st.deepCopy(), "lnglats", st.get("lnglats").toString(), "bikes_count", count);
    }

    /** Circle (stype 3) by radius, polygon (stype 2) by ray casting over lnglats. */
    private boolean inStation(JsonObject st, double lat, double lng) {
        if (l(st, "stype") == 3) {
            return meters(lat, lng, d(st, "lat"), d(st, "lng")) <= d(st, "radius");
        }
        JsonArray p = st.getAsJsonArray("lnglats");
        boolean in = false;
        for (int i = 0, j = p.size() - 1; i < p.size(); j = i++) {
            JsonObject a = p.get(i).getAsJsonObject(), c = p.get(j).getAsJsonObject();
            if ((d(a, "lat") > lat) != (d(c, "lat") > lat)
                    && lng < (d(c, "lng") - d(a, "lng")) * (lat - d(a, "lat")) / (d(c, "lat") - d(a, "lat")) + d(a, "lng")) {
                in = !in;
            }
        }
        return in;
    }

    private boolean inAnyStation(JsonObject b) {
        for (JsonElement e : db.getAsJsonArray("stations")) {
            if (inStation(e.getAsJsonObject(), d(b, "lat"), d(b, "lng"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the bike is ridden or reserved by someone other than u. */
    private boolean busy(JsonObject bike, JsonObject u) {
        String uid = u == null ? "" : s(u, "id");
        JsonObject ride = find("rides", "bike_id", s(bike, "id"), "status", "0");
        JsonObject res = activeReserve("bike_id", s(bike, "id"));
        return ride != null && !uid.equals(s(ride, "user_id")) || res != null && !uid.equals(s(res, "user_id"));
    }

    private JsonObject activeReserve(String key, String value) {
        JsonObject r = find("reserves", key, value);
        return r != null && l(r, "expires") < System.currentTimeMillis() ? remove("reserves", r, null) : r;
    }

    /** Sets the command the app writes to the bike over Bluetooth. */
    private JsonObject command(JsonObject bike, String action) {
        long seq = l(bike, "seq") + 1;
        return put(bike, "seq", seq, "cmd", "$" + action + "," + s(bike, "id") + "," + seq + "!");
    }

    // ---- reservations and rides ----

    private JsonObject refuse(JsonObject u, JsonObject bike) {
        if (d(u, "deposit") <= 0) {
            return err(400101, "请先缴纳押金");
        }
        if (!u.get("is_identity_verified").getAsBoolean()) {
            return err(400102, "请先完成实名认证");
        }
        if (ride(u) != null) {
            return err(400008, "您有进行中的行程");
        }
        return bike == null ? err(404001, "车辆不存在") : busy(bike, u) ? err(400007, "车辆正在使用中") : null;
    }

    private JsonObject ride(JsonObject u) {
        return find("rides", "user_id", s(u, "id"), "status", "0");
    }

    private JsonObject reserve(JsonObject u, JsonObject bike) {
        JsonObject refused = refuse(u, bike);
        if (refused != null || activeReserve("user_id", s(u, "id")) != null) {
            return refused != null ? refused : err(400009, "您已预约了车辆");
        }
        long until = System.currentTimeMillis() + l(db, "reserve_minutes") * 60000;
        JsonObject r = put(new JsonObject(), "id", nextId("reserves"), "user_id", u.get("id"), "bike_id", bike.get("id"),
                "created", now(), "time_to", time(until), "expires", until);
        db.getAsJsonArray("reserves").add(r);
        return put(ok(), "reserve", put(r.deepCopy(), "time_now", now()), "bike", bikeOut(bike));
    }

    private JsonObject ongoing(JsonObject u) {
        JsonObject ride = ride(u), res = activeReserve("user_id", s(u, "id"));
        if (ride == null && res == null) {
            return err(400010, "没有进行中的行程");
        }
        JsonObject r = put(ok(), "bike", bikeOut(find("bikes", "id", s(ride != null ? ride : res, "bike_id"))));
        if (ride != null) {
            put(r, "ride", put(ride.deepCopy(), "time_to", now(), "fee", fee(ride)));
        }
        return res == null ? r : put(r, "reserve", put(res.deepCopy(), "time_now", now()));
    }

    private JsonObject rent(JsonObject u, JsonObject bike, JsonObject b) {
        JsonObject refused = refuse(u, bike);
        if (refused != null) {
            return refused;
        }
        JsonObject res = activeReserve("user_id", s(u, "id"));
        if (res != null) {
            remove("reserves", res, null);
        }
        String now = now();
        JsonObject ride = put(new JsonObject(), "id", nextId("rides"), "user_id", u.get("id"), "bike_id", bike.get("id"),
                "created", now, "updated", now, "visibly", true, "status", 0, "time_from", now, "coordinate", s(b, "coordinate"),
                "lat_from", d(b, "lat") != 0 ? d(b, "lat") : d(bike, "lat"), "lng_from", d(b, "lng") != 0 ? d(b, "lng") : d(bike, "lng"));
        db.getAsJsonArray("rides").add(ride);
        command(put(bike, "is_lock", false), "UNLOCK");
        return put(ok(), "ride", put(ride.deepCopy(), "time_to", now, "fee", fee(ride)), "bike", bikeOut(bike));
    }

    private JsonObject rpc(JsonObject u, JsonObject bike, JsonObject b) {
        if (bike == null) {
            return err(404001, "车辆不存在");
        }
        String action = s(b, "action");
        JsonObject ride = find("rides", "user_id", s(u, "id"), "bike_id", s(bike, "id"), "status", "0");
        JsonObject res = activeReserve("user_id", s(u, "id"));
        JsonElement shown = null;
        if ("beep".equals(action) && ride == null && (res == null || l(res, "bike_id") != l(bike, "id"))) {
            return err(403007, "只能对预约或骑行中的车辆响铃");
        }
        if ("lock".equals(action) || "unlock".equals(action)) {
            if (ride == null) {
                return err(403006, "没有进行中的行程");
            }
            if (b.has("need_in_station") && b.get("need_in_station").getAsBoolean()) {
                if (!inAnyStation(b)) {
                    return err(404006, "请在停车区内还车");
                }
                double bestOff = 0;
                for (JsonObject c : usableCoupons(u, fee(ride))) {
                    bestOff = Math.max(bestOff, d(c, "amount_off"));
                }
                if (fee(ride) - bestOff > d(u, "balance")) {
                    return err(400100, "可用余额不足，请充值或使用优惠券");
                }
                put(bike, "lat", d(b, "lat"), "lng", d(b, "lng"));
            }
            // without a Bluetooth link the command reaches the bike by network: this answer still shows the old lock state
            shown = b.has("bt_status") && !b.get("bt_status").getAsBoolean() ? bike.get("is_lock") : null;
            put(bike, "is_lock", "lock".equals(action));
        } else if (!"query".equals(action) && !"beep".equals(action)) {
            return err(400005, "未知的操作：" + action);
        }
        JsonObject out = bikeOut(command(bike, action.toUpperCase()));
        return put(ok(), "bike", shown == null ? out : put(out, "is_lock", shown));
    }

    private JsonObject revert(JsonObject u, JsonObject b) throws Exception {
        JsonObject ride = ride(u), coupon = null;
        if (ride == null) {
            return err(400011, "没有进行中的行程");
        }
        if (!inAnyStation(b)) {
            return err(404006, "请在停车区内还车");
        }
        long fee = fee(ride);
        for (JsonObject c : usableCoupons(u, fee)) {
            coupon = l(c, "id") == l(b, "user_coupon_id") ? c : coupon;
        }
        if (l(b, "user_coupon_id") > 0 && coupon == null) {
            return err(400104, "优惠券不可用");
        }
        double discount = coupon == null ? 0 : Math.min(fee, d(coupon, "amount_off")), real = fee - discount;
        if (real > d(u, "balance")) {
            return err(400100, "可用余额不足，请充值或使用优惠券");
        }
        String now = now(), no = "R" + s(ride, "id");
        long minutes = (System.currentTimeMillis() - millis(s(ride, "time_from"))) / 60000;
        long points = l(db, "points_per_ride"), credits = (long) real / 100;
        put(ride, "status", 1, "updated", now, "time_to", now, "lat_to", d(b, "lat"), "lng_to", d(b, "lng"),
                "distance", Math.round(meters(d(ride, "lat_from"), d(ride, "lng_from"), d(b, "lat"), d(b, "lng"))),
                "fee", fee, "discount_fee", discount, "real_fee", real, "points", points, "credits", credits);
        if (coupon != null) {
            put(coupon, "is_redeemed", true, "redeemed_time", now, "order_id", ride.get("id"));
        }
        put(u, "balance", d(u, "balance") - real, "total_points", l(u, "total_points") + points);
        JsonObject bike = find("bikes", "id", s(ride, "bike_id"));
        command(put(bike, "lat", d(b, "lat"), "lng", d(b, "lng"), "is_lock", true,
                "battery_level", Math.max(0, l(bike, "battery_level") - minutes / 10)), "LOCK");
        db.getAsJsonArray("points").add(put(new JsonObject(), "id", nextId("points"), "user_id", u.get("id"),
                "ride_id", ride.get("id"), "order_no", no, "subject", "骑行奖励", "points", points, "credits", credits, "created", now));
        transaction(u, no, real, "已支付", "balance");
        return put(ok(), "ride", ride.deepCopy());
    }

    /** fee_per_unit for each started unit_minutes of the ride, at least one unit. */
    private long fee(JsonObject ride) {
        long unit = l(db, "unit_minutes") * 60000;
        return Math.max(1, (System.currentTimeMillis() - millis(s(ride, "time_from")) + unit - 1) / unit) * l(db, "fee_per_unit");
    }

    // ---- coupons, lists and payments ----

    private List<JsonObject> usableCoupons(JsonObject u, double fee) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : mineList("coupons", u)) {
            if (!c.get("is_redeemed").getAsBoolean() && d(c, "amount_available") <= fee
                    && s(c, "begin_time").compareTo(now()) <= 0 && s(c, "expire_time").compareTo(now()) >= 0) {
                list.add(c);
            }
        }
        return list;
    }

    private JsonObject coupons(JsonObject u, Map<String, String> q) {
        JsonObject ride = ride(u);
        List<JsonObject> list = !"true".equals(q.get("check_ride")) ? ("true".equals(q.get("is_avaiable"))
                ? usableCoupons(u, Double.MAX_VALUE) : mineList("coupons", u))
                : ride == null ? new ArrayList<JsonObject>() : usableCoupons(u, fee(ride));
        return put(ok(), "user_coupons", page(list, new HashMap<String, String>()), "count", list.size());
    }

    /** The user's rows of a table, newest first; rides only when finished. */
    private List<JsonObject> mineList(String table, JsonObject u) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            if (l(o, "user_id") == l(u, "id") && !("rides".equals(table) && l(o, "status") == 0)) {
                rows.add(0, o);
            }
        }
        return rows;
    }

    private JsonObject mine(String table, JsonObject u, Map<String, String> q) {
        return put(ok(), table, page(mineList(table, u), q));
    }

    private JsonObject refund(JsonObject u) {
        if (d(u, "deposit") <= 0) {
            return err(400201, "您还没有缴纳押金");
        }
        if (ride(u) != null) {
            return err(400202, "行程未结束，不能退押金");
        }
        transaction(u, "F" + System.currentTimeMillis(), d(u, "deposit"), "已退款", "refund");
        put(u, "deposit", 0);
        return err(200, "押金退款申请已提交");
    }

    /** Creates an unpaid order and the payment parameters of the chosen channel. */
    private JsonObject pay(JsonObject u, String channel, long amount, String subject) throws Exception {
        if (!"weixin".equals(channel) && !"alipay".equals(channel)) {
            return err(400003, "不支持的支付方式");
        }
        // Payment parameters are built here without any provider. The sign is the MD5 hex of order
        // number, amount and nonce, unlike the provider's own signing. The order's transaction
        // stays 待支付 because no route here confirms it.
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()) + nextId("transactions");
        transaction(u, no, amount, "待支付", channel);
        String nonce = Long.toHexString(random.nextLong());
        StringBuilder sign = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest((no + amount + nonce).getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", x));
        }
        return put(ok(), "order_no", no, "payment", "alipay".equals(channel)
                ? "out_trade_no=" + no + "&total_amount=" + String.format("%.2f", amount / 100.0)
                        + "&subject=" + URLEncoder.encode(subject, "UTF-8") + "&sign=" + sign
                : put(new JsonObject(), "appid", "wxvelviria", "partnerid", "1900000000", "prepayid", "wx" + no,
                        "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "package", "Sign=WXPay", "sign", sign.toString()));
    }

    private void transaction(JsonObject u, String no, double amount, String status, String channel) {
        db.getAsJsonArray("transactions").add(put(new JsonObject(), "id", nextId("transactions"), "user_id", u.get("id"),
                "order_no", no, "amount", amount, "status", status, "channel", channel, "time", now()));
    }

    // ---- helpers ----

    private JsonArray page(List<JsonObject> rows, Map<String, String> q) {
        int per = (int) num(q.get("per_page"), Integer.MAX_VALUE), from = ((int) num(q.get("page"), 1) - 1) * per;
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, from); i < rows.size() && i - from < per; i++) {
            a.add(rows.get(i));
        }
        return a;
    }

    /** The first row of a table whose fields match the key/value pairs (compared as text). */
    private JsonObject find(String table, String... kv) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < kv.length; i += 2) {
                match &= kv[i + 1].equals(s(o, kv[i]));
            }
            if (match) {
                return o;
            }
        }
        return null;
    }

    private JsonObject remove(String table, JsonObject row, JsonObject result) {
        db.getAsJsonArray(table).remove(row);
        return result;
    }

    private long nextId(String table) {
        long max = 0;
        for (JsonElement e : db.getAsJsonArray(table)) {
            max = Math.max(max, l(e.getAsJsonObject(), "id"));
        }
        return max + 1;
    }

    /** Sets key/value pairs on o (a JsonElement, number, boolean, text or null each) and returns o. */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() && e.getAsDouble() == Math.rint(e.getAsDouble())
                ? String.valueOf(e.getAsLong()) : e.getAsString();
    }

    private static double d(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static long l(JsonObject o, String k) {
        return (long) d(o, k);
    }

    private static double num(String v, double dflt) {
        try {
            return Double.parseDouble(v);
        } catch (Exception e) {
            return dflt;
        }
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ms);
    }

    private static String now() {
        return time(System.currentTimeMillis());
    }

    private static long millis(String t) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    private static JsonObject ok() {
        return err(200, "ok");
    }

    private static JsonObject err(int status, String message) {
        return put(new JsonObject(), "status", status, "message", message);
    }
}
