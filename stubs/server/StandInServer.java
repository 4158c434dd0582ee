// Stand-in for the app's own REST server, which can't be had: a small working replacement that
// serves the paths the app's Retrofit services (com.briverex.itime.api.service) and callback APIs
// (com.briverex.itime.api.UserApi, OssApi) call under /api/v1/, from an in-memory store that keeps
// what is posted, plus an object store for uploads (served back under /files/). Every answer is
// {"code", "message", "data": [...]}; code 0 is success. Premium is never sold here: premium/info
// answers unpaid unless a test calls setPremium(...) directly.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    private static final String API = "/api/v1/";

    private final HttpServer http;
    /** token -> user */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** WeChat or Google identity -> user */
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    /** user id -> stored data, each kept as posted */
    private final Map<Integer, Store> stores = new ConcurrentHashMap<>();
    /** moment uuid -> owner id */
    private final Map<String, Integer> momentOwners = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int nextUserId = 1;
    private final Map<String, JsonArray> offered = new ConcurrentHashMap<>();

    private static class Store {
        final Map<String, JsonObject> moments = new LinkedHashMap<>();
        final Map<String, JsonObject> timeSpans = new LinkedHashMap<>();
        JsonArray labels = new JsonArray();
        JsonArray alerts = new JsonArray();
        JsonObject device;
        JsonObject premium;
    }

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts on the port (0 picks a free one). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to give the app (UserSessionManager.baseUrl). */
    public String baseUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Test hook, no HTTP path reaches it: makes the user with this token premium until expireAtMillis. */
    public synchronized void setPremium(String token, long expireAtMillis) {
        JsonObject premium = new JsonObject();
        premium.addProperty("expireAt", expireAtMillis);
        premium.add("premiumPlan", plan(2, 12800, "¥128.00", "PERMANENT", "Lifetime"));
        store(sessions.get(token)).premium = premium;
    }

    /** Test hook, no HTTP path reaches it: what GET app/version (a newer version) or moments/public/calendar (almanac days) answers; empty until set. */
    public void offer(String path, JsonArray data) {
        offered.put("GET " + path, data);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in listening on " + server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && files.containsKey(path)) {
                send(ex, 200, "application/octet-stream", files.get(path));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String route = ex.getRequestMethod() + " " + (path.startsWith(API) ? path.substring(API.length()) : path);
            JsonObject result;
            synchronized (this) {
                result = route(route, ex, body);
            }
            send(ex, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", answer(500, e.toString(), new JsonArray()).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String route, HttpExchange ex, byte[] body) {
        Map<String, String> params = params(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(params(new String(body, StandardCharsets.UTF_8)));
        }
        switch (route) {
            case "GET premium":
                // Not listed by fee: the app orders the plans itself.
                return ok(array(plan(1, 6800, "¥68.00", "YEARLY", "Yearly"), plan(2, 12800, "¥128.00", "PERMANENT", "Lifetime"),
                        plan(0, 1200, "¥12.00", "MONTHLY", "Monthly")));
            case "POST wechat/login":
                // Unlike a server that trades the WeChat code with WeChat for the user's lasting
                // identity, this uses the code itself as the identity. WeChat hands out a new
                // single-use code for each login, so a second WeChat login by the same person
                // finds no account here and creates another one.
                return ok(array(signIn("wechat:" + params.get("code"))));
            case "POST google/login":
                // The whole ID token string is taken as the identity, not its verified subject
                // claim. Google issues a fresh token at each sign-in, so a later Google login by
                // the same person opens a new account.
                return ok(array(signIn("google:" + params.get("idToken"))));
            case "GET app/version":
            case "GET moments/public/calendar":
                return ok(offered.getOrDefault(route, new JsonArray()));
            case "POST oss/upload":
                return ok(array(upload(type, body)));
        }
        JsonObject user = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        if (route.equals("GET premium/info")) {
            // Anonymous and unpaid users alike get an empty list.
            JsonObject premium = user == null ? null : store(user).premium;
            return ok(premium == null ? new JsonArray() : array(premium));
        }
        if (user == null) {
            return answer(401, "Unauthorized", new JsonArray());
        }
        Store store = store(user);
        switch (route) {
            case "POST premium/wxpay":
                // An order no WeChat Pay will ever confirm: no payment can complete here. It has
                // every field the app copies into PayReq; merchant id and signing key are made per
                // order, and the sign is WeChat Pay's APP-order sign over the fields sent.
                JsonObject order = new JsonObject();
                order.addProperty("appId", "YOUR_WECHAT_APP_ID");
                order.addProperty("partnerId", String.valueOf(1_000_000_000L + (UUID.randomUUID().getLeastSignificantBits() & 0x7fffffffL)));
                order.addProperty("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
                order.addProperty("packageValue", "Sign=WXPay");
                order.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
                order.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The key passed to sign is kept nowhere after this call. WeChat Pay signs with
                // the merchant's registered key, but this sign matches no key anyone holds, so it
                // cannot be checked.
                order.addProperty("sign", sign(order, UUID.randomUUID().toString().replace("-", "")));
                return ok(array(order));
            case "GET users/profile":
                return ok(array(user));
            case "PUT users/nick":
                user.addProperty("nick", params.get("nick"));
                return ok(new JsonArray());
            case "GET users/bind":
                JsonArray types = new JsonArray();
                if (user.has("unionId")) types.add(bindType("wechat"));
                return ok(types);
            case "POST users/wechat/bind":
                if (params.get("code") == null) return answer(400, "Missing code", new JsonArray());
                // As at login, the bind code itself is stored as the unionId. A later WeChat login
                // brings a new code, so it does not reach the account bound here.
                user.addProperty("unionId", "wechat:" + params.get("code"));
                accounts.put("wechat:" + params.get("code"), user);
                return ok(new JsonArray());
            case "POST wechat/unbind":
                if (user.has("unionId")) accounts.remove(user.remove("unionId").getAsString());
                return ok(new JsonArray());
            case "POST users/device":
                store.device = json(body).getAsJsonObject();
                return ok(new JsonArray());
            case "POST users/logout":
                sessions.values().removeIf(u -> u == user);
                return ok(new JsonArray());
            case "DELETE users":
                sessions.values().removeIf(u -> u == user);
                accounts.values().removeIf(u -> u == user);
                momentOwners.values().removeIf(id -> id == user.get("id").getAsInt());
                stores.remove(user.get("id").getAsInt());
                return ok(new JsonArray());
            case "GET moments":
                return ok(values(store.moments));
            case "POST moments":
                // A uuid another user owns is refused; the refused moments come back in data.
                JsonArray refused = new JsonArray();
                for (JsonElement e : json(body).getAsJsonArray()) {
                    JsonObject moment = e.getAsJsonObject();
                    String uuid = moment.get("uuid").getAsString();
                    Integer owner = momentOwners.putIfAbsent(uuid, user.get("id").getAsInt());
                    if (owner != null && owner != user.get("id").getAsInt()) {
                        refused.add(moment);
                    } else {
                        store.moments.put(uuid, moment);
                    }
                }
                return refused.size() > 0 ? answer(403, "Permission denied", refused) : ok(new JsonArray());
            case "DELETE moments":
                for (JsonElement e : json(body).getAsJsonArray()) {
                    String uuid = e.getAsJsonObject().get("uuid").getAsString();
                    if (store.moments.remove(uuid) != null) momentOwners.remove(uuid);
                }
                return ok(new JsonArray());
            case "GET timespan":
                long since = params.get("updateAt") == null ? Long.MIN_VALUE : Long.parseLong(params.get("updateAt"));
                JsonArray spans = new JsonArray();
                for (JsonObject span : store.timeSpans.values()) {
                    if (span.get("updatedAt").getAsLong() > since) spans.add(span);
                }
                return ok(spans);
            case "POST timespan":
                for (JsonElement e : json(body).getAsJsonArray()) {
                    JsonObject span = e.getAsJsonObject();
                    span.addProperty("updatedAt", System.currentTimeMillis());
                    store.timeSpans.put(span.get("uuid").getAsString(), span);
                }
                return ok(new JsonArray());
            case "GET labels":
                return ok(store.labels);
            case "POST labels":
                store.labels = json(body).getAsJsonArray();
                return ok(new JsonArray());
            case "GET alerts":
                return ok(store.alerts);
            case "POST alerts":
                store.alerts = json(body).getAsJsonArray();
                return ok(new JsonArray());
            default:
                return answer(404, "No such path: " + route, new JsonArray());
        }
    }

    /** Finds or creates the account of this identity and opens a session for it. */
    private JsonObject signIn(String identity) {
        JsonObject user = accounts.computeIfAbsent(identity, key -> {
            JsonObject u = new JsonObject();
            u.addProperty("id", nextUserId++);
            u.addProperty("nick", "User " + u.get("id").getAsInt());
            if (key.startsWith("wechat:")) u.addProperty("unionId", key);
            u.addProperty("createAt", System.currentTimeMillis());
            return u;
        });
        String token = UUID.randomUUID().toString();
        user.addProperty("accessToken", token);
        sessions.put(token, user);
        return user;
    }

    /** MD5 (upper-case hex) of the order's fields in WeChat Pay's names, sorted, then the key. */
    private static String sign(JsonObject order, String key) {
        String text = "appid=" + order.get("appId").getAsString() + "&noncestr=" + order.get("nonceStr").getAsString()
                + "&package=" + order.get("packageValue").getAsString() + "&partnerid=" + order.get("partnerId").getAsString()
                + "&prepayid=" + order.get("prepayId").getAsString() + "&timestamp=" + order.get("timeStamp").getAsString()
                + "&key=" + key;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** multipart/form-data with a "dir" field and a "file" part. */
    private JsonObject upload(String type, byte[] body) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String dir = "misc";
        byte[] content = null;
        String name = "file";
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            if (headers.contains("name=\"dir\"")) dir = value;
            if (headers.contains("name=\"file\"")) {
                content = value.getBytes(StandardCharsets.ISO_8859_1);
                int at = headers.indexOf("filename=\"");
                if (at >= 0) name = headers.substring(at + 10, headers.indexOf('"', at + 10));
            }
        }
        if (content == null) throw new IllegalArgumentException("No file part");
        String path = "/files/" + dir + "/" + UUID.randomUUID() + "-" + name;
        files.put(path, content);
        JsonObject file = new JsonObject();
        file.addProperty("url", baseUrl() + path);
        return file;
    }

    private Store store(JsonObject user) {
        return stores.computeIfAbsent(user.get("id").getAsInt(), id -> new Store());
    }

    private static JsonObject plan(int id, int fee, String price, String duration, String name) {
        JsonObject plan = new JsonObject();
        plan.addProperty("id", id);
        plan.addProperty("feeInFen", fee);
        plan.addProperty("formattedPrice", price);
        plan.addProperty("durationType", duration);
        plan.addProperty("promotionContent", name);
        return plan;
    }

    private static JsonObject bindType(String type) {
        JsonObject bind = new JsonObject();
        bind.addProperty("type", type);
        return bind;
    }

    private static JsonArray array(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) array.add(item);
        return array;
    }

    private static JsonArray values(Map<String, JsonObject> map) {
        JsonArray array = new JsonArray();
        map.values().forEach(array::add);
        return array;
    }

    private static JsonElement json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JsonObject ok(JsonArray data) {
        return answer(0, "OK", data);
    }

    private static JsonObject answer(int code, String message, JsonArray data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.add("data", data);
        return result;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
