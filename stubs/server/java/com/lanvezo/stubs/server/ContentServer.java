/*
 * Replacement content server (test-side stand-in, not part of the app). It answers every request of
 * com.lanvezo.ott.data.NetApi, the getClientID call of BesTVInit, the login and pay WebSockets of
 * WebSocketApi and the analytics uploads of com.lanvezo.blog.net.HttpUtil, from the one catalogue
 * file stubs/server/catalogue.json. The app reaches it through AuthConfig's server setting
 * (system property or defaultConfig.properties key OTT_SERVER_URL = base()), which keeps each
 * original URL's path on this one host. Plain HTTP/1.1 and RFC 6455 on a loopback ServerSocket.
 * Sign-in: a QR session completes only after confirmScan(sessionId, userId) or a visit to
 * <base>member-center/pub/tv/scan?session_id=..&user=.. (without session_id: the newest pending
 * one). Billing always answers unpaid: nobody is VIP and no order is ever paid.
 * Run: java ... com.lanvezo.stubs.server.ContentServer [port] [catalogue.json]
 */
package com.lanvezo.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ContentServer {
    public static final String SESSION_COOKIE = "ott_session";
    private static final String NO_SUCH_KEY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
            + "<Message>The specified key does not exist.</Message></Error>";

    private final JsonObject cat;
    private final Map<String, JsonObject> progs = new LinkedHashMap<>();
    private final Map<String, String> clientIds = new HashMap<>();          // device id -> client id
    private final Map<String, Map<String, JsonObject>> favs = new HashMap<>(); // client -> vid -> record
    private final Map<String, Map<String, JsonObject>> hists = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();    // QR sign-in sessions
    private final Map<String, String> tokens = new HashMap<>();             // access token -> user id
    private final List<String> analytics = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "content-server");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket server;

    private static class Session {
        String userId;
        String token;
        WebSocket socket;
    }

    public ContentServer() throws IOException {
        this(new File(System.getProperty("ott.catalogue", "stubs/server/catalogue.json")));
    }

    public ContentServer(File catalogue) throws IOException {
        cat = JsonParser.parseString(new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement p : cat.getAsJsonArray("programmes")) {
            progs.put(str(p, "vid"), p.getAsJsonObject());
        }
    }

    public ContentServer start() throws IOException {
        return start(0);
    }

    public ContentServer start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Stops listening; start(port) may listen again with the same catalogue and state. */
    public void stop() throws IOException {
        server.close();
    }

    /** Stands for the phone's scan: signs session sessionId in as userId. */
    public synchronized boolean confirmScan(String sessionId, String userId) {
        Session s = sessions.get(sessionId);
        if (s == null || s.userId != null) {
            return false;
        }
        s.userId = userId;
        s.token = "tk-" + UUID.randomUUID();
        tokens.put(s.token, userId);
        if (s.socket != null) {
            s.socket.send("{\"eventName\":\"" + nickname(userId) + "\",\"userID\":\"" + userId + "\"}");
        }
        return true;
    }

    /** The newest QR session nobody has scanned yet (the one a TV screen shows now), or null. */
    public synchronized String newestPendingSession() {
        String sid = null;
        for (Map.Entry<String, Session> e : sessions.entrySet()) {
            if (e.getValue().userId == null) {
                sid = e.getKey();
            }
        }
        return sid;
    }

    /** What the analytics collector received: the tv value of each upload, in order. */
    public synchronized List<String> analytics() {
        return new ArrayList<>(analytics);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        ContentServer s = args.length > 1 ? new ContentServer(new File(args[1])) : new ContentServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Content server at " + s.base() + "  (start the app with -DOTT_SERVER_URL=" + s.base() + ")");
        System.out.println("Sign in: open " + s.base() + "member-center/pub/tv/scan?user=u1001 after the QR code shows");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private static class Req {
        String method;
        String path;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];

        String q(String key) {
            List<String> v = query.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        int qi(String key, int def) {
            try {
                return Integer.parseInt(q(key));
            } catch (Exception e) {
                return def;
            }
        }
    }

    private static class Res {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String cookie;

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String[] line = readLine(in).split(" ");
            if (line.length < 2) {
                return;
            }
            Req req = new Req();
            req.method = line[0];
            String target = line[1];
            int qm = target.indexOf('?');
            req.path = decode(qm < 0 ? target : target.substring(0, qm), false).replaceAll("^/+", "");
            if (qm >= 0) {
                parseForm(target.substring(qm + 1), req.query, false);
            }
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int c = h.indexOf(':');
                if (c > 0) {
                    req.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                }
            }
            if ("websocket".equalsIgnoreCase(req.headers.get("upgrade"))) {
                webSocket(req, in, out);
                return;
            }
            int length = Integer.parseInt(req.headers.getOrDefault("content-length", "0"));
            req.body = in.readNBytes(length);
            Res res;
            try {
                res = route(req);
            } catch (Exception e) {
                res = error(500, "500", String.valueOf(e));
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 " + res.code + (res.code < 400 ? " OK" : " Error") + "\r\nContent-Type: " + res.type
                    + "\r\nContent-Length: " + res.body.length + "\r\nConnection: close\r\n");
            if (res.cookie != null) {
                head.append("Set-Cookie: ").append(res.cookie).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(res.body);
            out.flush();
        } catch (IOException ignore) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    /** Percent-decoding; '+' is a space only in form bodies. */
    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseForm(String text, Map<String, List<String>> into, boolean plusIsSpace) {
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq), plusIsSpace);
                into.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1), plusIsSpace));
            }
        }
    }

    private Res json(Object o) {
        String text = o instanceof String ? (String) o : new Gson().toJson(o);
        return new Res(200, "application/json; charset=utf-8", text.replace("{base}", base()).getBytes(StandardCharsets.UTF_8));
    }

    private Res error(int http, String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        Res r = json(o);
        r.code = http;
        return r;
    }

    private Res text(int http, String type, String text) {
        return new Res(http, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Res route(Req r) throws Exception {
        String p = r.path;
        String client = r.headers.getOrDefault("clientid", r.q("client"));
        if (p.startsWith("prod/")) {                            // static json
            switch (p) {
                case "prod/app/upgrade.json": return json(cat.get("upgrade"));
                case "prod/app/setting.json": return json(cat.get("settings"));
                case "prod/app/tags.json": return json(cat.get("tags"));
                case "prod/app/grey.json": {
                    JsonObject g = cat.getAsJsonObject("settings").getAsJsonObject("Grieve"), o = new JsonObject();
                    o.add("isGrey", g.get("enable"));
                    o.add("onStartImage", g.get("grieveImage"));
                    return json(o);
                }
            }
            if (p.startsWith("prod/epg/") && p.endsWith(".json")) {
                JsonElement page = cat.getAsJsonObject("pages").get(p.substring(9, p.length() - 5));
                return page == null ? text(404, "application/xml", NO_SUCH_KEY) : json(expand(page.deepCopy()));
            }
            JsonElement doc = cat.getAsJsonObject("agreements").get(p.replaceAll("^prod/app/|\\.html$", ""));
            return doc == null ? text(404, "application/xml", NO_SUCH_KEY)
                    : text(200, "text/html", "<html><body><p>" + doc.getAsString() + "</p></body></html>");
        }
        if (p.startsWith("service.kids/v2/")) {
            return kids(p.substring(16), r);
        }
        if (p.startsWith("bookmark/")) {
            if (client == null || client.isEmpty()) {
                return error(400, "400001", "no client id");
            }
            String[] parts = p.split("/");
            return bookmarks(parts[1].equals("favorites") ? favs : hists, parts[1].equals("histories"),
                    client, parts.length > 2 ? parts[2] : null, r);
        }
        switch (p) {
            case "5g/v1/getClientID": {
                String device = r.q("deviceid");
                if (device == null || device.isEmpty()) {
                    return error(400, "400002", "no device id");
                }
                JsonObject o = new JsonObject();
                o.addProperty("clientID", clientIds.computeIfAbsent(device, d -> "CID" + (100000 + clientIds.size())));
                return json(o);
            }
            case "5g/v1/qrcode":
                return new Res(200, "image/png", qr(base() + "coupon-html/index.alpine.html?tvid=" + r.q("client")));
            case "5g/v1/user/maclogin":
                return json("{\"userid\":\"\"}");                    // no device is bound to a user
            case "5g/v1/user/logout": {
                tokens.remove(cookie(r));
                Res res = json("{\"code\":\"0\"}");
                res.cookie = SESSION_COOKIE + "=; Max-Age=0; Path=/";
                return res;
            }
            case "5g/v1/user/qrcode": {
                String sid = newSession(null);
                return json("{\"data\":{\"qrcontent\":\"" + scanUrl(sid) + "\",\"session_id\":\"" + sid + "\"}}");
            }
            case "member-center/pub/tv/api/scan-result": {
                Session s = sessions.get(r.q("session_id"));
                if (s == null) {
                    return json("{\"data\":{\"status\":2}}");
                }
                JsonObject data = new JsonObject(), o = new JsonObject();
                data.addProperty("status", s.userId == null ? 0 : 1);
                if (s.userId != null) {
                    data.addProperty("login_result", "{\"access_token\":\"" + s.token + "\"}");
                }
                o.add("data", data);
                return json(o);
            }
            case "member-center/pub/tv/scan": {                     // the phone's side, for a person
                String sid = r.q("session_id") == null ? newestPendingSession() : r.q("session_id");
                String user = r.q("user") == null ? "u1001" : r.q("user");
                return confirmScan(sid, user) ? text(200, "text/html", "<p>已登录：" + nickname(user) + "</p>")
                        : text(404, "text/html", "<p>没有等待扫码的会话</p>");
            }
            case "5g/v1/member/auth": {
                String user = tokens.get(r.q("access_token"));
                if (user == null) {
                    return error(401, "401001", "invalid token");
                }
                Res res = json("{\"data\":{\"userId\":\"" + user + "\",\"nickname\":\"" + nickname(user) + "\"}}");
                res.cookie = SESSION_COOKIE + "=" + r.q("access_token") + "; Max-Age=2592000; Path=/";
                return res;
            }
            case "5g/v1/user/info": {
                String user = tokens.get(cookie(r));
                if (user == null) {
                    return error(401, "401002", "未登录");
                }
                // The profile is fixed for every signed-in user: vip is always false and expiredAt
                // empty, so membership never shows as active, whereas the live service reports the
                // account's own membership.
                return json("{\"data\":{\"userId\":\"" + user + "\",\"nickname\":\"" + nickname(user)
                        + "\",\"vip\":false,\"expiredAt\":\"\"}}");
            }
            case "uni-pay/products": {
                JsonArray body = new JsonArray();
                for (JsonElement e : cat.getAsJsonArray("products")) {
                    String benefit = r.q("benefit");
                    if (benefit == null || benefit.isEmpty() || benefit.equals(str(e, "vipType"))) {
                        body.add(e);
                    }
                }
                JsonObject o = new JsonObject(), resp = new JsonObject();
                resp.add("Header", JsonParser.parseString("{\"RC\":0,\"RM\":\"\"}"));
                resp.add("Body", body);
                o.add("Response", resp);
                return json(o);
            }
            case "service.tui/api/promotions": {
                JsonObject o = new JsonObject();
                o.add("data", cat.get("promotions"));
                return json(o);
            }
            case "coupon-html/index.alpine.html":                     // pages for the phone and web views
                return text(200, "text/html", "<html><body><h1>兑换码</h1><p>tvid=" + r.q("tvid") + "</p></body></html>");
            case "uni-pay/": {                                      // order page of one product; nothing is charged
                for (JsonElement e : cat.getAsJsonArray("products")) {
                    if (str(e, "productCode").equals(r.q("ItemCode"))) {
                        return text(200, "text/html", "<html><body><h1>" + str(e, "productName") + "</h1><p>￥"
                                + str(e, "payPrice") + "</p><p>本机测试服务器不收款。</p></body></html>");
                    }
                }
                return text(404, "application/xml", NO_SUCH_KEY);
            }
            case "ott-pay/index":
            case "ott-pay/index.jsp":
                return text(200, "text/html", "<html><body><h1>开通会员</h1><p>本机测试服务器不收款。</p></body></html>");
            case "blog/upload": {                                   // analytics collector (PsdkUrl)
                Map<String, List<String>> form = new LinkedHashMap<>();
                parseForm(new String(r.body, StandardCharsets.UTF_8), form, true);
                String tv = form.containsKey("tv") ? form.get("tv").get(0) : r.q("tv");
                if (tv == null) {
                    return error(400, "400003", "no tv");
                }
                analytics.add(tv);
                return json("{\"code\":\"0\"}");
            }
        }
        if (p.startsWith("media/")) {                               // a few bytes stand for a video
            // Any path under media/ gets the same 4096 bytes, whatever file or bitrate it names:
            // only the first 12 are set, from the string below, and the rest are zero, so a player
            // receives a header and no media data, unlike the live media host.
            byte[] b = new byte[4096];
            System.arraycopy("\0\0\0\u0018ftypmp42".getBytes(StandardCharsets.ISO_8859_1), 0, b, 0, 12);
            return new Res(200, "video/mp4", b);
        }
        // Every image path, .jpg ones included, gets a one-colour 32 by 18 PNG labelled image/png;
        // the picture depends only on the path's hash, where the live host serves the stored
        // artwork.
        if (p.startsWith("img/") || p.endsWith(".jpg") || p.endsWith(".png")) {
            return new Res(200, "image/png", picture(p));
        }
        if (p.equals("download/app-" + str(cat.get("upgrade"), "LatestVersion") + ".apk")) {
            // Only the APK named after the catalogue's LatestVersion exists, and it is 256 KiB of
            // zeros after the two bytes 'PK', which is not an installable package, unlike the file
            // the live upgrade service offers.
            byte[] b = new byte[256 * 1024];
            b[0] = 'P';
            b[1] = 'K';
            return new Res(200, "application/vnd.android.package-archive", b);
        }
        return text(404, "application/xml", NO_SUCH_KEY);
    }

    // ------------------------------------------------------------------ catalogue

    private Res kids(String p, Req r) {
        if (p.equals("tags")) {
            List<String> want = new ArrayList<>(r.query.getOrDefault("filter[tags][]", Collections.emptyList()));
            want.removeIf(t -> t.isEmpty() || t.equals("全部"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : progs.values()) {
                if (tags(g).containsAll(want)) {
                    list.add(prog(g));
                }
            }
            Comparator<JsonObject> order = null;
            for (String key : r.query.keySet()) {
                if (key.startsWith("sorts[") && key.endsWith("]")) {
                    String field = key.substring(6, key.length() - 1);
                    Comparator<JsonObject> c = Comparator.comparing(o -> sortKey(o, field));
                    c = "desc".equalsIgnoreCase(r.q(key)) ? c.reversed() : c;
                    order = order == null ? c : order.thenComparing(c);
                }
            }
            if (order != null) {
                list.sort(order);
            }
            return json(page(list, r.qi("page", 1), r.qi("pagesize", 20)));
        }
        if (p.equals("search")) {
            String key = r.q("keyword") == null ? "" : r.q("keyword").toLowerCase();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : progs.values()) {
                if (!key.isEmpty() && (str(g, "title").toLowerCase().contains(key) || str(g, "spell").contains(key))) {
                    list.add(prog(g));
                }
            }
            return json(page(list, r.qi("page", 1), r.qi("pagesize", 20)));
        }
        if (p.equals("homenav")) {
            for (JsonElement g : cat.getAsJsonArray("tags")) {
                if (g.getAsJsonObject().has("subgroup") && str(g, "name").equals(r.q("name"))) {
                    JsonArray rows = new JsonArray();
                    g.getAsJsonObject().getAsJsonArray("subgroup").forEach(s -> rows.add(s.getAsJsonObject().get("tags")));
                    JsonObject o = new JsonObject();
                    o.addProperty("name", r.q("name"));
                    o.add("tags", rows);
                    return json(o);
                }
            }
            return error(404, "404105", "no such category");
        }
        if (p.equals("recommend/hot")) {
            JsonArray items = new JsonArray();
            for (JsonObject g : progs.values()) {
                if (tags(g).contains("热播")) {
                    JsonObject o = prog(g), i = new JsonObject();
                    for (String k : new String[]{"vid", "title", "vimage"}) {
                        i.add(k, o.get(k));
                    }
                    i.addProperty("badge", str(g, "badge"));
                    items.add(i);
                }
            }
            JsonObject o = new JsonObject();
            o.add("items", items);
            return json(o);
        }
        if (p.startsWith("videos/")) {
            String[] parts = p.split("/");
            JsonObject g = progs.get(parts[1]);
            if (g == null) {
                return error(404, "404106", "节目不存在");
            }
            if (parts.length > 2) {                                 // recommend: most shared tags first
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : progs.values()) {
                    List<String> shared = new ArrayList<>(tags(o));
                    shared.retainAll(tags(g));
                    if (o != g && !shared.isEmpty()) {
                        JsonObject e = prog(o);
                        e.addProperty("shared", shared.size());
                        list.add(e);
                    }
                }
                list.sort(Comparator.comparing((JsonObject o) -> o.get("shared").getAsInt()).reversed());
                list.forEach(o -> o.remove("shared"));
                return json(list.subList(0, Math.min(list.size(), r.qi("size", 12))));
            }
            JsonObject d = prog(g);
            JsonArray eps = new JsonArray();
            for (int n = 1; n <= g.get("eps").getAsInt(); n++) {
                JsonObject e = new JsonObject();
                String id = episodeId(g, n);
                e.addProperty("id", id);
                e.addProperty("vid", str(g, "vid"));
                e.addProperty("num", n);
                e.addProperty("title", str(g, "title") + " 第" + n + "集");
                e.addProperty("subTitle", "");
                e.addProperty("playurl", base() + "media/" + id + ".mp4");
                e.addProperty("coverurl", base() + "img/e" + id + ".png");
                e.addProperty("descinfo", str(g, "desc"));
                // Every episode reports length 1320 and status 1 whatever the catalogue holds,
                // where the live service gives each episode its own values.
                e.addProperty("length", "1320");
                e.addProperty("importType", "0");
                e.addProperty("fdncode", "fdn" + id);
                e.addProperty("sourcecode", id);
                e.addProperty("cTime", str(g, "uTime"));
                e.addProperty("status", "1");
                eps.add(e);
            }
            d.add("episodes", eps);
            d.add("bitrates", cat.get("bitrates"));
            d.add("freeEpisodeNumber", g.has("free") ? g.get("free") : new JsonArray());
            d.addProperty("drmType", "");
            d.addProperty("feeStartTime", "");
            d.addProperty("feeEndTime", "");
            return json(d);
        }
        if (p.equals("play")) {
            String episode = r.q("episode"), vid = r.q("vid");
            int num = 1;
            if (episode != null) {
                if (episode.length() < 4) {
                    return error(404, "404107", "剧集不存在");
                }
                vid = episode.substring(0, episode.length() - 3);
                num = Integer.parseInt(episode.substring(episode.length() - 3));
            }
            JsonObject g = progs.get(vid);
            int eps = g == null ? 0 : g.get("eps").getAsInt();
            if (g == null || (episode != null && (num < 1 || num > eps))) {
                return error(404, episode == null ? "404106" : "404107", "节目不存在");
            }
            boolean free = g.has("free") && g.getAsJsonArray("free").contains(new JsonPrimitive(num));
            // Playback is refused with 403 for any programme whose badge is not "0" unless the
            // episode number is in its free list, because no account here ever holds the VIP
            // benefit; the live service lets a member play it. For example, with badge 1 and free
            // [1], episode 1 plays and episode 2 gets 403009; with no episode parameter, num stays
            // 1.
            if (!"0".equals(str(g, "badge")) && !free) {                // nobody is VIP here
                JsonObject o = new JsonObject();
                o.addProperty("code", "403009");
                o.addProperty("msg", "该节目需要开通会员");
                o.addProperty("benefit", "VIP");
                Res res = json(o);
                res.code = 403;
                return res;
            }
            String bitrate = bitrate(r.q("bitrate"));
            if (bitrate == null) {
                return error(404, "404108", "码率不存在");
            }
            String id = eps > 0 ? episodeId(g, num) : vid;
            return json("{\"url\":\"" + base() + "media/" + id + "_" + bitrate + ".mp4\",\"bitrates\":" + rates() + "}");
        }
        if (p.startsWith("live/")) {
            JsonElement live = cat.getAsJsonObject("live").get(String.valueOf(r.q("code")));
            if (live == null) {
                return error(404, "403001", "频道不存在");
            }
            if (p.equals("live/rates")) {
                // The live schedule is built on each request rather than read from a channel
                // guide: nowplaying is always "1", and the programme runs from ten minutes before
                // now to twenty minutes after. For example, with now = T ms, startTime is T-600000
                // and endTime is T+1200000.
                long now = System.currentTimeMillis();
                return json("{\"rates\":" + rates() + ",\"nowplaying\":\"1\",\"startTime\":" + (now - 600000)
                        + ",\"endTime\":" + (now + 1200000) + "}");
            }
            String bitrate = bitrate(r.q("bitrate"));
            return bitrate == null ? error(404, "404108", "码率不存在")
                    : json("{\"name\":\"" + str(live, "name") + "\",\"playUrl\":\"" + base() + "media/live" + r.q("code")
                    + "_" + bitrate + ".mp4\",\"state\":\"live\"}");
        }
        if (p.startsWith("course/")) {
            return course(p.substring(7), r);
        }
        return text(404, "application/xml", NO_SUCH_KEY);
    }

    private Res course(String p, Req r) {
        JsonObject courses = cat.getAsJsonObject("courses");
        String period = String.valueOf(r.q("period"));
        if (p.equals("interest")) {
            JsonElement cats = courses.getAsJsonObject("interest").get(period);
            if (cats == null) {
                return error(404, "404109", "没有课程");
            }
            JsonArray categories = new JsonArray(), curriculars = new JsonArray();
            for (JsonElement c : cats.getAsJsonArray()) {
                JsonObject o = c.getAsJsonObject().deepCopy();
                String tag = str(o, "tag"), id = str(o, "id");
                o.remove("tag");
                o.addProperty("image", base() + "img/cat" + id + ".png");
                o.addProperty("imageFocus", base() + "img/cat" + id + "f.png");
                o.addProperty("imageHover", base() + "img/cat" + id + "h.png");
                categories.add(o);
                JsonArray row = new JsonArray();
                for (JsonObject g : progs.values()) {
                    if (tags(g).contains(tag)) {
                        row.add(JsonParser.parseString("{\"vid\":" + str(g, "vid") + ",\"image\":\"" + base() + "img/v" + str(g, "vid") + ".png\"}"));
                    }
                }
                curriculars.add(row);
            }
            JsonObject o = new JsonObject();
            o.add("categories", categories);
            o.add("curriculars", curriculars);
            return json(o);
        }
        JsonElement days = courses.getAsJsonObject("schedule").get(period);
        if (days == null) {
            return error(404, "404109", "没有课程");
        }
        JsonArray data = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement day : days.getAsJsonArray()) {
            JsonArray items = new JsonArray();
            for (JsonElement lesson : day.getAsJsonArray()) {
                JsonObject g = progs.get(lesson.getAsJsonArray().get(0).getAsString()), o = new JsonObject();
                o.addProperty("vid", Long.parseLong(str(g, "vid")));
                o.addProperty("epid", g.get("eps").getAsInt() > 0 ? Long.parseLong(episodeId(g, 1)) : 0);
                o.addProperty("courseType", lesson.getAsJsonArray().get(1).getAsString());
                o.addProperty("other", "兴趣课");
                o.addProperty("title", str(g, "title"));
                items.add(o);
                all.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("items", items);
            data.add(d);
        }
        JsonObject o = new JsonObject();
        if (p.equals("schedule")) {
            o.add("data", data);
        } else {
            all.removeIf(l -> !str(l, "courseType").equals(r.q("type")));
            o.add("items", new Gson().toJsonTree(page(all, r.qi("page", 1), r.qi("pagesize", 20))));
        }
        return json(o);
    }

    private Res bookmarks(Map<String, Map<String, JsonObject>> store, boolean history, String client, String vid, Req r) {
        Map<String, JsonObject> mine = store.computeIfAbsent(client, c -> new LinkedHashMap<>());
        if (vid == null) {                                          // list, newest first
            List<JsonObject> all = new ArrayList<>(mine.values());
            Collections.reverse(all);
            int page = r.qi("page", 1), size = r.qi("pagesize", 40);
            JsonObject o = new JsonObject();
            o.addProperty("total", all.size());
            o.addProperty("next", page * size < all.size() ? page + 1 : 0);
            o.add("items", new Gson().toJsonTree(page(all, page, size)));
            return json(o);
        }
        JsonObject rec = mine.get(vid);
        switch (r.method) {
            case "GET":
                if (!history) {
                    return rec == null ? error(404, "404101", "未收藏") : json("{\"code\":\"0\",\"ok\":\"found\",\"data\":true}");
                }
                if (rec == null) {
                    return json("{\"vid\":\"" + vid + "\",\"progress\":0,\"ep\":{\"num\":0},\"data\":null}");
                }
                JsonObject o = rec.deepCopy();
                o.add("data", rec);
                return json(o);
            case "DELETE":
                return mine.remove(vid) == null ? error(404, history ? "404102" : "404101", "记录不存在")
                        : json("{\"code\":\"0\",\"ok\":\"deleted\"}");
            case "PUT": {
                JsonObject g = progs.get(vid);
                if (g == null) {
                    return error(404, "404106", "节目不存在");
                }
                JsonObject prog = prog(g), n = new JsonObject();
                for (String k : new String[]{"vid", "title", "vimage", "himage", "importType", "status", "rating", "badge", "length"}) {
                    n.add(k, prog.get(k));
                }
                if (history) {
                    JsonObject body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
                    JsonObject ep = new JsonObject();
                    ep.add("num", body.get("num"));
                    ep.addProperty("Vid", vid);
                    ep.add("ID", body.get("episode"));
                    n.add("num", body.get("num"));
                    n.add("progress", body.get("progress"));
                    n.addProperty("time", System.currentTimeMillis());
                    n.add("ep", ep);
                } else {
                    n.addProperty("num", str(g, "eps"));
                    n.addProperty("progress", "0");
                }
                mine.remove(vid);
                mine.put(vid, n);
                return json("{\"code\":\"0\",\"ok\":\"saved\"}");
            }
        }
        return error(405, "405", "method not allowed");
    }

    /** A programme record with every field the app's models read. */
    private JsonObject prog(JsonObject g) {
        String vid = str(g, "vid"), tags = String.join(",", tags(g));
        int badge = g.get("badge").getAsInt(), eps = g.get("eps").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("vid", vid);
        o.addProperty("cid", "1");
        o.addProperty("pid", vid);
        o.addProperty("oid", vid);
        o.addProperty("uni", vid);
        o.addProperty("title", str(g, "title"));
        o.addProperty("subtitle", "");
        o.addProperty("desc", str(g, "desc"));
        o.addProperty("vimage", base() + "img/v" + vid + ".png");
        o.addProperty("himage", base() + "img/h" + vid + ".png");
        o.addProperty("actors", "");
        o.addProperty("directors", "");
        o.addProperty("genre", tags);
        o.addProperty("cmsTags", tags);
        o.addProperty("epgTags", tags);
        o.addProperty("area", str(g, "area"));
        o.addProperty("language", "普通话");
        o.addProperty("rating", str(g, "rating"));
        o.addProperty("badge", badge);
        o.addProperty("importType", 0);
        o.addProperty("attr", eps > 0 ? 1 : 0);
        o.addProperty("epCnt", eps);
        o.addProperty("epTotal", eps);
        o.addProperty("length", 1320);
        o.addProperty("pubdate", g.get("year").getAsInt());
        o.addProperty("uTime", str(g, "uTime"));
        o.addProperty("cTime", str(g, "uTime"));
        o.addProperty("sort", g.get("sort").getAsInt());
        o.addProperty("status", 1);
        o.addProperty("ispay", badge > 0 ? "1" : "0");
        o.addProperty("screen_direction", 0);
        o.addProperty("fdncode", "fdn" + vid);
        JsonArray benefit = new JsonArray();
        if (badge > 0) {
            benefit.add(JsonParser.parseString("{\"code\":\"VIP\",\"name\":\"会员\"}"));
        }
        o.add("benefit", benefit);
        o.add("benefits", benefit);
        return o;
    }

    /** Page entries: "@vid" becomes a tile, an object with "ref" takes the programme's missing fields. */
    private JsonElement expand(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement x = a.get(i);
                a.set(i, x.isJsonPrimitive() && x.getAsString().startsWith("@") ? tile(x.getAsString().substring(1), new JsonObject()) : expand(x));
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                expand(o.get(k));
            }
            if (o.has("ref")) {
                tile(o.remove("ref").getAsString(), o);
            }
        }
        return e;
    }

    private JsonObject tile(String vid, JsonObject o) {
        JsonObject g = progs.get(vid);
        String[][] fill = {{"id", vid}, {"vid", vid}, {"title", str(g, "title")}, {"image", base() + "img/h" + vid + ".png"},
                {"imageFocus", base() + "img/h" + vid + "f.png"}, {"badge", str(g, "badge")},
                {"link", "bestv.ott.action.video.detail:" + vid}};
        for (String[] f : fill) {
            if (!o.has(f[0])) {
                o.addProperty(f[0], f[1]);
            }
        }
        return o;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static Comparable sortKey(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.getAsJsonPrimitive().isNumber() ? (Comparable) e.getAsDouble() : e.getAsString();
    }

    private static List<String> tags(JsonObject g) {
        List<String> list = new ArrayList<>();
        g.getAsJsonArray("tags").forEach(t -> list.add(t.getAsString()));
        return list;
    }

    private static String episodeId(JsonObject g, int num) {
        return str(g, "vid") + String.format("%03d", num);
    }

    /** The bitrate asked for, the first one for none or "0", null for an unknown one. */
    private String bitrate(String asked) {
        JsonArray all = cat.getAsJsonArray("bitrates");
        if (asked == null || asked.isEmpty() || asked.equals("0")) {
            return str(all.get(0), "bitrate");
        }
        for (JsonElement b : all) {
            if (str(b, "bitrate").equals(asked)) {
                return asked;
            }
        }
        return null;
    }

    private String rates() {
        JsonArray a = new JsonArray();
        for (JsonElement b : cat.getAsJsonArray("bitrates")) {
            a.add(JsonParser.parseString("{\"bitrate\":\"" + str(b, "bitrate") + "\",\"name\":\"" + str(b, "name") + "\"}"));
        }
        return a.toString();
    }

    private static String str(JsonElement e, String key) {
        JsonElement v = e == null ? null : e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private String nickname(String userId) {
        for (JsonElement u : cat.getAsJsonArray("users")) {
            if (str(u, "userId").equals(userId)) {
                return str(u, "nickname");
            }
        }
        return userId;
    }

    private static String cookie(Req r) {
        for (String c : r.headers.getOrDefault("cookie", "").split(";")) {
            if (c.trim().startsWith(SESSION_COOKIE + "=")) {
                return c.trim().substring(SESSION_COOKIE.length() + 1);
            }
        }
        return null;
    }

    private String newSession(WebSocket socket) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        Session s = new Session();
        s.socket = socket;
        sessions.put(sid, s);
        return sid;
    }

    private String scanUrl(String sid) {
        return base() + "member-center/pub/tv/scan?session_id=" + sid;
    }

    // ------------------------------------------------------------------ pictures

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A QR code picture of text. */
    static byte[] qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return png(img);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small plain picture whose colour follows its name. */
    private static byte[] picture(String name) {
        BufferedImage img = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 18; y++) {
                img.setRGB(x, y, colour);
            }
        }
        return png(img);
    }

    // ------------------------------------------------------------------ WebSockets

    /** One server side of an RFC 6455 connection (unmasked frames out, masked frames in). */
    private class WebSocket {
        final OutputStream out;

        WebSocket(OutputStream out) {
            this.out = out;
        }

        synchronized void frame(int opcode, byte[] data) {
            try {
                out.write(0x80 | opcode);
                if (data.length < 126) {
                    out.write(data.length);
                } else if (data.length < 65536) {
                    out.write(126);
                    out.write(data.length >> 8);
                    out.write(data.length & 0xFF);
                } else {
                    out.write(127);
                    for (int i = 7; i >= 0; i--) {
                        out.write(i > 3 ? 0 : (data.length >>> (8 * i)) & 0xFF);
                    }
                }
                out.write(data);
                out.flush();
            } catch (IOException ignore) {
            }
        }

        void send(String text) {
            frame(1, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void webSocket(Req req, InputStream in, OutputStream out) throws IOException {
        boolean login = req.path.equals("scanlogin/ws");
        if (!login && !req.path.startsWith("uni-pay/ws/query/")) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
                    (req.headers.get("sec-websocket-key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        WebSocket ws = new WebSocket(out);
        String client = login ? req.q("tvid") : req.path.substring(17);
        while (true) {
            int b0 = in.read(), b1 = in.read();
            if (b0 < 0 || b1 < 0) {
                return;
            }
            long len = b1 & 0x7F;
            if (len == 126) {
                len = (in.read() << 8) | in.read();
            } else if (len == 127) {
                len = 0;
                for (int i = 0; i < 8; i++) {
                    len = (len << 8) | in.read();
                }
            }
            byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
            byte[] data = in.readNBytes((int) len);
            for (int i = 0; mask != null && i < data.length; i++) {
                data[i] ^= mask[i % 4];
            }
            int opcode = b0 & 0x0F;
            if (opcode == 8) {
                ws.frame(8, data);
                return;
            } else if (opcode == 9) {
                ws.frame(10, data);
            } else if (opcode == 1) {
                String text = new String(data, StandardCharsets.UTF_8);
                if (login && text.contains("\"qrcode\"")) {
                    String sid;
                    synchronized (this) {
                        sid = newSession(ws);
                    }
                    ws.frame(2, qr(scanUrl(sid)));
                } else if (!login && text.contains("toApiOrder")) {
                    JsonObject order = JsonParser.parseString(text).getAsJsonObject();
                    ws.frame(2, qr(base() + "uni-pay/order?client=" + client + "&pCode=" + str(order, "pCode")));
                    // a fresh code every two minutes; the order stays unpaid
                    ws.send("{\"code\":\"0\",\"action\":\"toApiOrder\",\"user_order\":\"{\\\"expressTime\\\":120000,\\\"paymentStatus\\\":0}\"}");
                }
            }
        }
    }
}
