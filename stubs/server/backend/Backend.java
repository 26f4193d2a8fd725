/*
 * Backend replacement: a small working stand-in for the app's own HTTP server (Urls.WEBHOMESERVER /
 * IMAGE_HOME_SERVER), which can't be had. This file is the HTTP side: loopback server, request
 * parsing (form, multipart, JSON), PHPSESSID/Token sessions, the {status, info} envelope, the image
 * route /n/<fid>[,size] and the placeholder HTML pages. Endpoints live in Account.java and Content.java,
 * data in Store.java.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class Backend {

    /** What a handler answers: the envelope's status and info. */
    static final class Out {
        final String status;
        final Object info;
        Out(String status, Object info) { this.status = status; this.info = info; }
    }

    static Out ok(Object info) { return new Out("1", info); }
    static Out fail(Object info) { return new Out("0", info); }

    interface Handler { Out handle(Req r) throws Exception; }

    /** An uploaded multipart part. */
    static final class Part {
        final String fileName, type;
        final byte[] data;
        Part(String fileName, String type, byte[] data) { this.fileName = fileName; this.type = type; this.data = data; }
    }

    static final class Session {
        final String id;
        String token, userId;
        Session(String id) { this.id = id; }
    }

    /** One request: its fields, files, session and (when logged in) user. */
    static final class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, Part> files = new HashMap<>();
        Session session;
        JSONObject user;
        /** http://host:port as the client addressed this server. */
        String base;

        String get(String k) { String v = p.get(k); return v == null ? "" : v; }
        boolean has(String k) { return p.containsKey(k); }
        String uid() { return user == null ? null : user.optString("id"); }

        /** key[0], key[1]... as a list. */
        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            for (int i = 0; p.containsKey(k + "[" + i + "]"); i++) out.add(p.get(k + "[" + i + "]"));
            return out;
        }

        /** key[0][sub]... as a list of maps. */
        List<Map<String, String>> maps(String k) {
            List<Map<String, String>> out = new ArrayList<>();
            for (int i = 0; ; i++) {
                String pre = k + "[" + i + "][";
                Map<String, String> m = new LinkedHashMap<>();
                for (Map.Entry<String, String> e : p.entrySet())
                    if (e.getKey().startsWith(pre) && e.getKey().endsWith("]"))
                        m.put(e.getKey().substring(pre.length(), e.getKey().length() - 1), e.getValue());
                if (m.isEmpty()) return out;
                out.add(m);
            }
        }
    }

    private static final class Route {
        final boolean login;
        final Handler h;
        Route(boolean login, Handler h) { this.login = login; this.h = h; }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    final Store store;
    private HttpServer server;
    private java.util.concurrent.ExecutorService executor;

    private Backend(Store store) { this.store = store; }

    /** Registers a JSON endpoint under one or more paths (case-insensitive). */
    void on(boolean login, Handler h, String... paths) {
        for (String path : paths) routes.put(path.toLowerCase(Locale.ROOT), new Route(login, h));
    }

    /** Registers a placeholder HTML page. */
    void page(String title, String... paths) {
        for (String path : paths) pages.put(path.toLowerCase(Locale.ROOT), title);
    }

    /** Starts on 127.0.0.1:port (0 = a free port), with optional seed JSON file. */
    public static Backend start(int port, String seedFile) throws IOException {
        Backend b;
        try {
            b = new Backend(new Store(seedFile));
        } catch (org.json.JSONException e) {
            throw new IOException("bad seed file " + seedFile, e);
        }
        Account.register(b);
        Content.register(b);
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b::serve);
        b.executor = Executors.newFixedThreadPool(8, task -> {
            Thread t = new Thread(task, "backend");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    /** http://127.0.0.1:port, the root the app's Urls point at. */
    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code "sent" to a mobile (or user id) for a type, or null. */
    public String smsCode(String mobileOrUserId, String type) {
        synchronized (store) { return store.codes.get(mobileOrUserId + "|" + type); }
    }

    /** The last SMS code "sent" to anyone, or null. */
    /** Adds a user with a mobile number as its account (for tests and hand runs); returns its id. */
    public String addUser(String mobile, String password) {
        synchronized (store) {
            try {
                return store.newUser(mobile, password, null).put("mobile", mobile).put("verifyMobile", "1").getString("id");
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public String lastSmsCode() { synchronized (store) { return store.lastCode; } }

    /** The last e-mail "sent" (activation), as "to <address>: activation code <code>", or null. */
    public String lastMail() {
        synchronized (store) { return store.mails.isEmpty() ? null : store.mails.get(store.mails.size() - 1).optString("text"); }
    }

    /** The last report (举报) the server took, as JSON text with its fields and userId, or null. */
    public String lastReport() {
        synchronized (store) { return store.reports.isEmpty() ? null : store.reports.get(store.reports.size() - 1).toString(); }
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println("backend replacement listening on " + b.url());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            if (lower.startsWith("/n/")) { image(ex, path.substring(3)); return; }
            Session s = session(ex);
            Req r = new Req();
            r.session = s;
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            parse(ex, r);
            String title = pages.get(lower);
            if (title != null) { send(ex, 200, "text/html; charset=utf-8", html(title, path, ex.getRequestURI().getRawQuery())); return; }
            Route route = routes.get(lower);
            if (route == null) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)); return; }
            Out out;
            synchronized (store) {
                r.user = s.userId == null ? null : store.users.get(s.userId);
                out = route.login && r.user == null ? new Out("-1", "请重新登录!") : route.h.handle(r);
            }
            JSONObject env = new JSONObject(new JSONObject().put("status", out.status).put("info", out.info == null ? "" : out.info).toString());
            fullLinks(env, r.base);
            send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Link fields that the app opens as given: a path (as the seed may hold) is answered as a full address on this server. */
    private static void fullLinks(Object v, String base) throws org.json.JSONException {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (String k : o.keySet()) {
                Object x = o.get(k);
                if (x instanceof String && ((String) x).startsWith("/") && (k.equals("detailUrl") || k.equals("link") || k.equals("ticketUrl"))) {
                    o.put(k, base + x);
                } else {
                    fullLinks(x, base);
                }
            }
        } else if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) fullLinks(((JSONArray) v).get(i), base);
        }
    }

    /** Finds the session by Token header, else by PHPSESSID cookie / SessionId header; makes one on first contact. */
    private Session session(HttpExchange ex) {
        synchronized (store) {
            String token = ex.getRequestHeaders().getFirst("Token");
            if (token != null && !token.isEmpty())
                for (Session s : sessions.values()) if (token.equals(s.token)) return s;
            String sid = ex.getRequestHeaders().getFirst("SessionId");
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null)
                for (String c : cookie.split(";")) {
                    String t = c.trim();
                    if (t.startsWith("PHPSESSID=")) sid = t.substring(10);
                }
            if (sid != null && !sid.isEmpty()) {
                Session s = sessions.get(sid);
                if (s == null) sessions.put(sid, s = new Session(sid));
                return s;
            }
            Session s = new Session(UUID.randomUUID().toString().replace("-", ""));
            sessions.put(s.id, s);
            ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + s.id + "; path=/");
            return s;
        }
    }

    /** Drops the login of every session of a user (password change). */
    void endSessions(String userId) {
        for (Session s : sessions.values())
            if (userId.equals(s.userId)) { s.userId = null; s.token = null; }
    }

    private void image(HttpExchange ex, String rest) throws IOException {
        int comma = rest.indexOf(',');
        String fid = comma < 0 ? rest : rest.substring(0, comma);
        Store.Blob f;
        synchronized (store) { f = store.files.get(fid); }
        if (f == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, f.type, f.data);
    }

    private static byte[] html(String title, String path, String query) {
        String q = query == null ? "" : "<p>" + esc(query) + "</p>";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(path) + "</p>" + q + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    // ---- bodies ----

    private static void parse(HttpExchange ex, Req r) throws Exception {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, r.p);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/")) multipart(body, type, r);
        else if (type.contains("json")) flatten("", new JSONObject(new String(body, StandardCharsets.UTF_8)), r.p);
        else form(new String(body, StandardCharsets.UTF_8), r.p);
    }

    private static void form(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    /** A JSON body becomes the same keys a form would send: a[0], a[0][b]. */
    private static void flatten(String pre, Object v, Map<String, String> into) throws org.json.JSONException {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (String k : o.keySet()) flatten(pre.isEmpty() ? k : pre + "[" + k + "]", o.get(k), into);
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) flatten(pre + "[" + i + "]", a.get(i), into);
        } else into.put(pre, v == JSONObject.NULL ? "" : String.valueOf(v));
    }

    private static void multipart(byte[] body, String type, Req r) {
        String b = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), file = attr(head, "filename"), ct = "application/octet-stream";
            for (String line : head.split("\r\n"))
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) ct = line.substring(13).trim();
            if (file != null) r.files.put(name, new Part(file, ct, data));
            else if (name != null) r.p.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        String k = " " + key + "=\"";
        int i = head.indexOf(k);
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = head.indexOf('"', i) + 1;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] x, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (a[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }
}
