/*
 * Backend replacement: in-memory data of the stand-in for the app's HTTP server (which can't be had),
 * plus the optional seed file with the operator-made content, and the shared item shapes
 * (S-User, S-Person, S-Feed, S-Quan, S-Comment, S-Reply, counters) and paging of inventory/api.md.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

final class Store {
    static final int PAGE = 10;
    private static final Map<String, String> TYPE_NAMES = new HashMap<>();
    static {
        String[] kv = {"7", "活动", "8", "活动", "13", "商品", "14", "访谈", "15", "漫画", "16", "漫画", "18", "圈子", "19", "作品", "23", "资讯", "25", "比赛"};
        for (int i = 0; i < kv.length; i += 2) TYPE_NAMES.put(kv[i], kv[i + 1]);
    }

    /** Functional interfaces that may throw org.json's checked JSONException. */
    interface Test<T> { boolean test(T t) throws JSONException; }
    interface Cursor<T> { long of(T t) throws JSONException; }

    /** A relation: follow, black, zan, fav, attention (comic subscription), member, quanBlack, vote, hide (chat dialog). */
    static final class Rel {
        final String kind, s, o;
        final long score;
        Rel(String kind, String s, String o, long score) { this.kind = kind; this.s = s; this.o = o; this.score = score; }
    }

    static final class Blob {
        final String type;
        final byte[] data;
        final int w, h;
        Blob(String type, byte[] data, int w, int h) { this.type = type; this.data = data; this.w = w; this.h = h; }
    }

    private long seq = 1000;
    final Random random = new Random();
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Content that can be liked, commented, favourited: key "dataType:dataId" (posts 19, seeded 23/13, comics 15). */
    final Map<String, JSONObject> items = new LinkedHashMap<>();
    final Map<String, JSONObject> quans = new LinkedHashMap<>();
    final Map<String, JSONObject> chapters = new LinkedHashMap<>(), campaigns = new LinkedHashMap<>(),
            interviews = new LinkedHashMap<>(), gdans = new LinkedHashMap<>(), roles = new LinkedHashMap<>();
    final List<Rel> rels = new ArrayList<>();
    final List<JSONObject> comments = new ArrayList<>(), replies = new ArrayList<>(), messages = new ArrayList<>(),
            notices = new ArrayList<>(), awards = new ArrayList<>(), sysMsgs = new ArrayList<>(), reports = new ArrayList<>(),
            shipments = new ArrayList<>(), devices = new ArrayList<>(), mails = new ArrayList<>();
    /** Medal inventory: "userId|itemId" -> count. */
    final Map<String, Integer> owned = new HashMap<>();
    final Map<String, Blob> files = new HashMap<>();
    /** SMS codes: "mobileOrUserId|type" -> code. */
    final Map<String, String> codes = new HashMap<>();
    String lastCode;
    /** The seed file as read (or {}): operator content and curated lists. */
    final JSONObject seed;

    Store(String seedFile) throws IOException, JSONException {
        seed = seedFile == null ? new JSONObject() : new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        JSONObject images = seed.optJSONObject("images");
        if (images != null) for (String fid : images.keySet()) files.put(fid, solid(images.getString(fid)));
        for (JSONObject u : list(seed, "users")) {
            JSONObject nu = newUser(u.optString("account"), u.optString("password"), u.optString("id", null));
            for (String k : u.keySet()) nu.put(k, u.get(k));
        }
        for (JSONObject c : list(seed, "comics")) {
            JSONObject it = addItem("15", c, c.optString("authorId"));
            it.put("comicId", it.getString("dataId")).put("text", c.optString("opusName")).put("feedId", it.getString("id"));
            if (!c.has("thumbs")) it.put("thumbs", new JSONArray().put(c.optString("frontImg")));
        }
        int order = 0;
        for (JSONObject c : list(seed, "chapters")) chapters.put(idOf(c), c.put("order", order++));
        for (JSONObject f : list(seed, "feeds")) addItem(f.optString("dataType", "23"), f, f.optString("userId"));
        for (JSONObject q : list(seed, "quans")) {
            quans.put(idOf(q), q);
            add("member", q.optString("userId"), q.getString("id"));
        }
        for (JSONObject c : list(seed, "campaigns")) campaigns.put(idOf(c), c);
        for (JSONObject c : list(seed, "interviews")) interviews.put(idOf(c), c);
        for (JSONObject g : list(seed, "gdans")) gdans.put(idOf(g), g);
        for (JSONObject m : list(seed, "systemMessages")) sysMsgs.add(m.put("id", idOf(m)));
    }

    // ---- ids, time, small helpers ----

    String next() { return String.valueOf(++seq); }

    /** The seeded "id" (kept; later ids go above it), else a new one; written back into the object. */
    String idOf(JSONObject o) throws JSONException {
        String id = o.optString("id", "");
        if (id.isEmpty()) id = next();
        else if (num(id) >= seq) seq = num(id);
        o.put("id", id);
        return id;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static long num(String s) {
        try { return Long.parseLong(s.trim()); } catch (Exception e) { return -1; }
    }

    static List<JSONObject> list(JSONObject o, String key) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    static JSONObject copy(JSONObject o) throws JSONException { return new JSONObject(o.toString()); }

    static String str(Object o) { return String.valueOf(o); }

    String code(String key, String type) throws JSONException {
        String c = String.format("%06d", random.nextInt(1000000));
        codes.put(key + "|" + type, c);
        lastCode = c;
        // The code is only printed to standard output and kept in lastCode, so no text message
        // goes out, whereas a real server that issues SMS codes delivers them to the phone.
        System.out.println("[sms] " + type + " to " + key + ": " + c);
        return c;
    }

    boolean codeOk(String key, String type, String given) {
        String c = codes.get(key + "|" + type);
        return c != null && c.equals(given);
    }

    // ---- files ----

    String saveFile(byte[] data, String type) {
        int w = 0, h = 0;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img != null) { w = img.getWidth(); h = img.getHeight(); }
        } catch (IOException ignored) { }
        String fid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        files.put(fid, new Blob(type, data, w, h));
        return fid;
    }

    /** A plain one-colour PNG for a seeded fid ("#rrggbb"). */
    private static Blob solid(String colour) throws IOException {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return new Blob("image/png", bo.toByteArray(), 200, 200);
    }

    /** S-Content {fid, remark, width, height}. */
    JSONObject content(String fid, String remark) throws JSONException {
        Blob b = files.get(fid);
        return new JSONObject().put("fid", fid).put("remark", remark == null ? "" : remark)
                .put("width", str(b == null || b.w == 0 ? 100 : b.w)).put("height", str(b == null || b.h == 0 ? 100 : b.h));
    }

    /** A comment image {fid, width, height}: the stored pixel size, "" when unknown. */
    JSONObject image(String fid) throws JSONException {
        Blob b = files.get(fid);
        boolean known = b != null && b.w > 0;
        return new JSONObject().put("fid", fid).put("width", known ? str(b.w) : "").put("height", known ? str(b.h) : "");
    }

    // ---- users ----

    JSONObject newUser(String account, String password, String id) throws JSONException {
        JSONObject u = new JSONObject();
        u.put("id", id == null ? next() : idOf(new JSONObject().put("id", id)));
        u.put("nickName", "用户" + u.getString("id"));
        for (String k : new String[]{"account", "password"}) u.put(k, k.equals("account") ? account : password);
        for (String k : new String[]{"headFile", "realName", "birthday", "area", "qq", "weixin", "tags", "mobile", "email",
                "zfbName", "zfbAccount"}) u.put(k, "");
        for (String k : new String[]{"isMdfNickName", "pRealName", "pBirthday", "pArea", "pQQ", "pWeixin", "verifyMobile",
                "verifyEmail", "forbidPublicPush", "forbidPrivatePush", "total_view", "manbi", "signDay", "sysRead"}) u.put(k, "0");
        u.put("sex", "1").put("ctime", now());
        users.put(u.getString("id"), u);
        for (JSONObject m : list(seed, "medals")) owned.put(u.getString("id") + "|" + m.optString("id"), 3);
        return u;
    }

    JSONObject userBy(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject u : users.values()) if (value.equals(u.optString(key))) return u;
        return null;
    }

    int followers(String uid) { return rels("follow", null, uid).size(); }

    /** S-User: the author sub-object. */
    JSONObject sUser(String uid, String me) throws JSONException {
        JSONObject u = users.get(uid);
        JSONObject o = new JSONObject().put("id", u == null ? "0" : uid);
        for (String k : new String[]{"headFile", "nickName", "sex", "total_view"}) o.put(k, u == null ? "" : u.optString(k));
        return o.put("isGuanZhu", me != null && has("follow", me, uid) ? "1" : "0").put("total_follower", str(followers(uid)));
    }

    /** S-Person: userId, nickName, headFile, sex ("0" female), score. */
    JSONObject person(String uid, long score) throws JSONException {
        JSONObject u = users.get(uid);
        JSONObject o = new JSONObject().put("userId", uid).put("id", uid).put("score", str(score));
        for (String k : new String[]{"nickName", "headFile"}) o.put(k, u == null ? "" : u.optString(k));
        return o.put("sex", u != null && "1".equals(u.optString("sex")) ? "1" : "0");
    }

    // ---- relations ----

    List<Rel> rels(String kind, String s, String o) {
        List<Rel> out = new ArrayList<>();
        for (Rel r : rels)
            if (r.kind.equals(kind) && (s == null || r.s.equals(s)) && (o == null || r.o.equals(o))) out.add(r);
        out.sort(Comparator.comparingLong((Rel r) -> r.score).reversed());
        return out;
    }

    boolean has(String kind, String s, String o) { return !rels(kind, s, o).isEmpty(); }

    boolean add(String kind, String s, String o) {
        if (has(kind, s, o)) return false;
        rels.add(new Rel(kind, s, o, Long.parseLong(next())));
        return true;
    }

    boolean del(String kind, String s, String o) { return rels.removeIf(r -> r.kind.equals(kind) && r.s.equals(s) && r.o.equals(o)); }

    // ---- content items, counters, feeds ----

    JSONObject addItem(String dataType, JSONObject fields, String userId) throws JSONException {
        JSONObject it = new JSONObject();
        for (String k : new String[]{"metaType", "title", "text", "body", "headFile", "detailUrl", "usertgs", "activityId", "contestId"}) it.put(k, "");
        it.put("contents", new JSONArray()).put("thumbs", new JSONArray()).put("quanIds", new JSONArray()).put("view", "0").put("ctime", now());
        for (String k : fields.keySet()) it.put(k, fields.get(k));
        String row = next();
        it.put("id", row).put("dataId", fields.optString("id", row)).put("dataType", dataType).put("userId", userId == null ? "" : userId).put("deleted", false);
        if (num(it.getString("dataId")) >= seq) seq = num(it.getString("dataId"));
        items.put(dataType + ":" + it.getString("dataId"), it);
        return it;
    }

    JSONObject item(String dataType, String dataId) throws JSONException {
        JSONObject it = items.get(dataType + ":" + dataId);
        return it == null || it.optBoolean("deleted") ? null : it;
    }

    /** Live items, newest first, that pass the filter. */
    List<JSONObject> itemsWhere(Test<JSONObject> f) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject it : items.values()) if (!it.optBoolean("deleted") && f.test(it)) out.add(it);
        Collections.reverse(out);
        return out;
    }

    static boolean inArray(JSONArray a, String v) {
        for (int i = 0; a != null && i < a.length(); i++) if (v.equals(a.optString(i))) return true;
        return false;
    }

    static boolean hasTag(String tags, String tag) {
        for (String t : tags.split(" ")) if (!tag.isEmpty() && t.equals(tag)) return true;
        return false;
    }

    int count(List<JSONObject> l, String k1, String v1, String k2, String v2) {
        int n = 0;
        for (JSONObject o : l) if (v1.equals(o.optString(k1)) && v2.equals(o.optString(k2)) && !o.optBoolean("deleted")) n++;
        return n;
    }

    JSONObject counter(String dt, String id, String me) throws JSONException {
        String k = dt + ":" + id;
        JSONObject it = items.get(k);
        return new JSONObject().put("view", it == null ? "0" : it.optString("view", "0"))
                .put("zan", str(rels("zan", null, k).size())).put("hasZan", me != null && has("zan", me, k) ? "1" : "0")
                .put("comment", str(count(comments, "dataType", dt, "dataId", id)))
                .put("awarditem", str(count(awards, "dataType", dt, "dataId", id))).put("awardMoney", "0")
                .put("vote", str(rels("vote", null, k).size())).put("hasVote", me != null && has("vote", me, k) ? "1" : "0")
                .put("hasAttention", me != null && has("attention", me, k) ? "1" : "0");
    }

    /** S-Feed for a list; listQuan names the quan being listed (or null). */
    JSONObject feed(JSONObject it, String me, String listQuan) throws JSONException {
        JSONObject f = copy(it);
        f.remove("quanIds");
        f.remove("deleted");
        String dt = it.getString("dataType"), id = it.getString("dataId");
        f.put("dataTypeName", TYPE_NAMES.getOrDefault(dt, "")).put("replyId", "0").put("counter", counter(dt, id, me));
        f.put("user", sUser(it.optString("userId"), me).put("ctime", it.getString("ctime")));
        JSONArray qs = it.optJSONArray("quanIds");
        String q = listQuan != null ? listQuan : qs != null && qs.length() > 0 ? qs.getString(0) : "0";
        JSONObject quan = quans.get(q);
        f.put("quanId", quan == null ? "0" : q).put("quanTitle", quan == null ? "" : quan.getString("title"))
                .put("quanUserId", quan == null ? "" : quan.getString("userId"));
        if (dt.equals("13") || dt.equals("15")) f.put("comicId", id);
        return f;
    }

    JSONArray feeds(List<JSONObject> l, String me, String listQuan) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject it : l) a.put(feed(it, me, listQuan));
        return a;
    }

    /** S-Detail: the item plus full user, counter, zanUsers, awardItems. */
    JSONObject detail(JSONObject it, String me) throws JSONException {
        JSONObject d = feed(it, me, null);
        String k = it.getString("dataType") + ":" + it.getString("dataId");
        d.put("user", sUser(it.optString("userId"), me));
        d.put("zanUsers", zanUsers(k)).put("awardItems", awardItems(it.getString("dataType"), it.getString("dataId")));
        JSONObject camp = campaigns.get(it.optString("activityId"));
        d.put("activityType", camp == null ? "" : camp.optString("type", "7"));
        return d;
    }

    JSONArray zanUsers(String key) throws JSONException {
        JSONArray a = new JSONArray();
        for (Rel r : rels("zan", null, key)) a.put(new JSONObject().put("id", r.s).put("headFile", users.containsKey(r.s) ? users.get(r.s).optString("headFile") : ""));
        return a;
    }

    JSONArray awardItems(String dt, String id) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = awards.size() - 1; i >= 0; i--) {
            JSONObject w = awards.get(i);
            if (w.getString("dataType").equals(dt) && w.getString("dataId").equals(id))
                a.put(new JSONObject().put("itemIcon", w.getString("itemIcon")).put("userId", w.getString("giverId"))
                        .put("headFile", users.get(w.getString("giverId")).optString("headFile")));
        }
        return a;
    }

    // ---- quans ----

    JSONObject sQuan(JSONObject q, String me) throws JSONException {
        String id = q.getString("id");
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "title", "headFile", "coverImage", "sign", "notice", "userId", "weibo"}) o.put(k, q.optString(k));
        return o.put("hasJoin", me != null && has("member", me, id) ? "1" : "0").put("counter", new JSONObject()
                .put("quan_member", str(rels("member", null, id).size())).put("view", q.optString("view", "0"))
                .put("quan_feed", str(itemsWhere(it -> inArray(it.optJSONArray("quanIds"), id)).size())));
    }

    List<JSONObject> quansNewestFirst() {
        List<JSONObject> l = new ArrayList<>(quans.values());
        Collections.reverse(l);
        return l;
    }

    // ---- comments, replies, notices ----

    JSONObject sReply(JSONObject r) throws JSONException {
        JSONObject o = copy(r);
        JSONObject u = users.get(r.getString("authorId"));
        return o.put("nickName", u == null ? "" : u.optString("nickName")).put("headFile", u == null ? "" : u.optString("headFile"))
                .put("sex", u == null ? "" : u.optString("sex"));
    }

    JSONObject sComment(JSONObject c) throws JSONException {
        JSONObject o = sReply(c);
        o.remove("deleted");
        JSONArray rs = new JSONArray();
        int n = 0;
        for (JSONObject r : replies)
            if (r.getString("commentId").equals(c.getString("commentId"))) { if (rs.length() < 3) rs.put(sReply(r)); n++; }
        return o.put("replys", rs).put("replyNum", str(n));
    }

    JSONObject comment(String id) throws JSONException {
        for (JSONObject c : comments) if (c.getString("commentId").equals(id) && !c.optBoolean("deleted")) return c;
        return null;
    }

    void notify(String to, String from, String msgType, String dt, String dataId, String commentId, String floor, String content, String toContent) throws JSONException {
        if (to == null || to.isEmpty() || to.equals(from) || !users.containsKey(to)) return;
        notices.add(new JSONObject().put("id", next()).put("toUserId", to).put("fromUserId", from).put("msgType", msgType)
                .put("dataType", dt).put("dataId", dataId).put("commentId", commentId).put("floor", floor).put("content", content)
                .put("toContent", toContent).put("detailUrl", "").put("time", String.valueOf(System.currentTimeMillis() / 1000)).put("read", false));
    }

    // ---- paging ----

    /** P1/P2 on a newest-first list: no cursor = first page; "new" = above the cursor; else below it. */
    static <T> List<T> page(List<T> newestFirst, Cursor<T> cur, String mark, String getType) throws JSONException {
        long m = num(mark);
        List<T> out = new ArrayList<>();
        for (T t : newestFirst) {
            long c = cur.of(t);
            if (m <= 0 || ("new".equals(getType) ? c > m : c < m)) out.add(t);
            if (out.size() == PAGE) break;
        }
        return out;
    }

    /** P2's flowUp "1" means before the mark (newer), else after it (older). */
    static String flow(String flowUp) { return "1".equals(flowUp) ? "new" : "old"; }

    static long idOf(JSONObject o, String key) { return num(o.optString(key)); }
}
