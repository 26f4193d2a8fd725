/*
 * Backend replacement: content endpoints of the stand-in for the app's HTTP server (which can't be had):
 * posts and feed lists, likes/favourites/votes/medals, comments and replies, circles (quan), comics,
 * campaigns and interviews, search, shop, the seeded curated lists and the WebView HTML pages
 * (inventory/api.md 3.D-3.N, 4.C-4.H).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Backend.fail;
import static backend.Backend.ok;

final class Content {
    private Content() { }

    /** Seeded read-only lists: path, the default kept when the seed lacks it, and the field that selects
     *  an entry when the seed value is an object keyed by that field (else ""). Seed key = file name of the path. */
    private static final String[][] CURATED = {
            {"/quan/getFinderTabs.html", "[]", ""},
            {"/quan/getFinderTouTiaoFeeds.html", "[]", ""},
            {"/quan/getFinderStaticGDan.html", "[]", ""},
            {"/quan/getFinderRecommendGDan.html", "[]", ""},
            {"/quan/getFinderBanner.html", "[[],[],[]]", ""},
            {"/quan/getFinderData.html", "[]", ""},
            {"/quan/getHomeRecommendTags.html", "[]", ""},
            {"/quan/getFinderIconData.html", "[]", ""},
            {"/quan/getFinderLargeStaticGDan.html", "[]", ""},
            {"/quan/getFinderSimpleStaticGDan.html", "[]", ""},
            {"/quan/getFinderRecommendGdanAndBanner.html", "[]", ""},
            {"/quan/getDailyBanner.html", "[]", ""},
            {"/quan/getQuanSqureThemeList.html", "[]", ""},
            {"/quan/getQuanSqureGdanList.html", "[]", "id"},
            {"/shop/getShopFinderData.html", "[]", ""},
            {"/shop/getShopFinderBanner.html", "[[]]", ""},
            {"/shop/getShipComs.html", "[]", ""},
            {"/shop/getSaleProducts.html", "[]", ""},
            {"/account/getUserFace.html", "{\"face\":[],\"faceChild\":[]}", ""},
            {"/Common/getAppConf.html", "{}", ""},
            {"/video/getVideoPlayAuth.html", "{\"playAuth\":\"\",\"videoId\":\"\"}", ""},
    };

    /** WebView pages (placeholder HTML): title, paths. */
    private static final String[][] PAGES = {
            {"用户协议", "/Help/protocol.html"}, {"关于", "/Help/about.html"}, {"勋章规则", "/Member/rules.html"},
            {"如何获得漫币", "/Member/getManbi.html"}, {"购物车", "/Shop/shopCar.html"}, {"已购商品", "/Shop/listBoughtItems.html"},
            {"收益", "/Shop/earnings.html"}, {"商品详情", "/shop/detail.html"}, {"表情商店", "/quan/bqStoreAdd.html", "/quan/bqStoreRemove.html"},
            {"比赛详情", "/campaign/contestDetail.html"}, {"访谈", "/campaign/intervDetail.html"},
            {"分享", "/share/jump.html", "/share/activityManShow.html", "/share/activityMatch.html", "/share/profile.html", "/share/quanShare.html"},
            {"漫画", "/html5/cartoomDetails.html", "/html5/cartoomChapter.html"},
    };

    /** Which items a feed list shows. */
    private interface Filter { boolean test(Backend.Req r, JSONObject it) throws JSONException; }

    static void register(Backend b) {
        Store st = b.store;

        for (String[] c : CURATED) {
            String key = c[0].substring(c[0].lastIndexOf('/') + 1).replace(".html", "");
            b.on(false, r -> {
                Object v = st.seed.opt(key);
                if (!c[2].isEmpty() && v instanceof JSONObject) v = ((JSONObject) v).opt(r.get(c[2]));
                return ok(v != null ? v : c[1].startsWith("[") ? new JSONArray(c[1]) : new JSONObject(c[1]));
            }, c[0]);
        }
        for (String[] p : PAGES) for (int i = 1; i < p.length; i++) b.page(p[0], p[i]);
        // The app version: a dlink that is a path is served here (a placeholder page stands for the package).
        String dlink = st.seed.optJSONObject("getAppLastVersion") == null ? "" : st.seed.optJSONObject("getAppLastVersion").optString("dlink");
        if (dlink.startsWith("/")) b.page("漫迷安装包", dlink);
        b.on(false, r -> {
            JSONObject v = st.seed.optJSONObject("getAppLastVersion") == null ? new JSONObject("{\"version\":\"v0\",\"dlink\":\"\"}")
                    : Store.copy(st.seed.getJSONObject("getAppLastVersion"));
            return ok(dlink.startsWith("/") ? v.put("dlink", r.base + dlink) : v);
        }, "/help/getAppLastVersion.html");

        // ---- posts ----
        b.on(true, r -> {
            JSONObject f = new JSONObject().put("title", r.get("title")).put("body", r.get("body")).put("text", r.get("body"))
                    .put("usertgs", r.get("usertgs").trim());
            JSONArray contents = new JSONArray(), thumbs = new JSONArray();
            for (Map<String, String> c : r.maps("contents")) {
                contents.put(st.content(c.get("fid"), c.get("remark")));
                thumbs.put(c.get("fid"));
            }
            if (contents.length() == 0 && r.get("body").trim().isEmpty() && r.get("title").trim().isEmpty()) return fail("内容不能为空");
            f.put("contents", contents).put("thumbs", thumbs);
            if (st.quans.containsKey(r.get("quanId"))) f.put("quanIds", new JSONArray().put(r.get("quanId")));
            if (!r.get("activityId").isEmpty()) f.put("activityId", r.get("activityId")).put("activityType", r.get("dataType"));
            if (!r.get("contestId").isEmpty()) f.put("contestId", r.get("contestId")).put("activityType", r.get("dataType"));
            st.addItem("19", f, r.uid());
            return ok("发布成功");
        }, "/meta/doNewPublish.html", "/meta/doPublish.html");
        b.on(false, r -> {
            JSONObject it = st.item(r.get("data_type"), r.get("data_id"));
            if (it == null) return fail("内容已删除");
            it.put("view", String.valueOf(Store.num(it.getString("view")) + 1));
            return ok(st.detail(it, r.uid()));
        }, "/meta/getMeta.html");
        b.on(false, r -> {
            JSONObject it = st.item("23", r.get("data_id"));
            if (it == null) return fail("内容已删除");
            it.put("view", String.valueOf(Store.num(it.getString("view")) + 1));
            return ok(st.detail(it, r.uid()).put("videoId", it.optString("videoId")).put("playAuth", it.optString("playAuth")));
        }, "/quan/getPMeta.html");
        b.on(true, r -> {
            JSONObject it = st.item(r.get("dataType"), r.get("dataId"));
            if (it == null || !r.uid().equals(it.optString("userId"))) return fail("无法删除");
            it.put("deleted", true);
            return ok("");
        }, "/quan/deleteFeed.html");
        b.on(true, r -> {
            JSONObject it = st.item(r.get("dataType"), r.get("dataId")), q = st.quans.get(r.get("quanId"));
            if (it == null || q == null || !r.uid().equals(q.getString("userId"))) return fail("无法移除");
            it.put("quanIds", without(it.getJSONArray("quanIds"), r.get("quanId")));
            return ok("");
        }, "/quan/deleteFeedFromQuan.html");
        b.on(true, r -> {
            JSONObject it = st.item("13", r.get("mid"));
            if (it == null) return fail("商品不存在");
            for (JSONObject q : st.quans.values())
                if (r.uid().equals(q.getString("userId"))) it.put("quanIds", without(it.getJSONArray("quanIds"), q.getString("id")));
            return ok("");
        }, "/shop/refuseProductInQuan.html");

        // ---- feed lists (P1: markId + getType) ----
        feeds(b, true, (r, it) -> {
            String u = it.optString("userId");
            if (u.equals(r.uid()) || st.has("follow", r.uid(), u)) return true;
            JSONArray qs = it.getJSONArray("quanIds");
            for (int i = 0; i < qs.length(); i++) if (st.has("member", r.uid(), qs.getString(i))) return true;
            return false;
        }, "/quan/getMyFeeds.html");
        feeds(b, false, (r, it) -> it.optString("userId").equals(r.get("userId")), "/quan/getNewPersonFeeds.html", "/quan/getPersonFeeds.html");
        feeds(b, false, (r, it) -> it.getString("dataType").equals("19"), "/quan/getDailyFeeds.html");
        feeds(b, false, (r, it) -> Store.inArray(it.getJSONArray("quanIds"), r.get("quanId"))
                && kind(it, r.has("metaType") ? r.get("metaType") : r.get("tag"), r.get("dataType")), "/quan/getQuanFeeds.html");
        feeds(b, false, (r, it) -> kind(it, r.get("metaType"), r.get("dataType")), "/quan/getFinderFeeds.html", "/quan/getFinderNewFeeds.html");
        feeds(b, false, (r, it) -> Store.hasTag(it.optString("usertgs"), r.get("tag") + r.get("tags") + r.get("key")),
                "/quan/getFinderFeedsByTag.html", "/quan/getThemeSquareFeeds.html");
        feeds(b, false, (r, it) -> {
            JSONObject g = st.gdans.get(r.get("gdanId"));
            return g != null && Store.inArray(g.optJSONArray("items"), it.getString("dataType") + ":" + it.getString("dataId"));
        }, "/quan/getGDanFeeds.html");
        feeds(b, false, (r, it) -> it.getString("dataType").equals("15"), "/enjoy/getNewComicList.html");
        b.on(false, r -> {
            List<JSONObject> all = st.itemsWhere(it -> it.getString("dataType").equals("15")), l = new ArrayList<>();
            JSONObject info = filter(all, r.get("t"), l, new Facet("areas").opt("a", "全部地区", Facet.ANY).values(all, "area"),
                    new Facet("themes").opt("a", "全部主题", Facet.ANY).values(all, "theme"),
                    new Facet("states").opt("a", "全部进度", Facet.ANY).values(all, "state"),
                    new Facet("comicAuthTypes").opt("a", "全部授权", Facet.ANY).values(all, "authType"),
                    new Facet("comicTypes").opt("a", "全部类别", Facet.ANY).values(all, "comicType"));
            return ok(info.put("list", st.feeds(Store.page(l, it -> Store.idOf(it, "id"), r.get("markId"), "old"), r.uid(), null)));
        }, "/comics/comicList.html");
        b.on(true, r -> ok(scored(st, r, "fav", r.get("dataType"))), "/quan/getFavouriteFeeds.html");
        b.on(true, r -> ok(scored(st, r, "attention", "15")), "/account/getCollectionComicList.html");
        b.on(false, r -> {
            Map<String, Integer> n = new LinkedHashMap<>();
            for (JSONObject it : st.itemsWhere(it -> true))
                for (String t : it.optString("usertgs").split(" ")) if (!t.isEmpty()) n.put(t, n.getOrDefault(t, 0) + 1);
            List<String> tags = new ArrayList<>(n.keySet());
            tags.sort((x, y) -> n.get(y) - n.get(x));
            return ok(new JSONArray(tags.subList(0, Math.min(10, tags.size()))));
        }, "/quan/getHotTags.html");

        // ---- likes, favourites, subscriptions, votes, medals ----
        b.on(true, r -> {
            String key = r.get("data_type") + ":" + r.get("data_id");
            if (!st.add("zan", r.uid(), key)) return fail("已点赞");
            JSONObject it = st.items.get(key);
            if (it != null) st.notify(it.optString("userId"), r.uid(), "5", r.get("data_type"), r.get("data_id"), "", "", "赞了你", text(it));
            return ok(String.valueOf(st.rels("zan", null, key).size()));
        }, "/account/addZan.html");
        b.on(false, r -> ok(people(st, st.rels("zan", null, r.get("data_type") + ":" + r.get("data_id")), r)), "/common/getZanUser.html");
        b.on(false, r -> ok(people(st, st.rels("vote", null, r.get("data_type") + ":" + r.get("data_id")), r)), "/common/getVoteUser.html");
        toggle(b, "fav", "已收藏", "/account/addFavourite.html", "/account/removeFavourite.html");
        toggle(b, "attention", "已订阅", "/account/addAttention.html", "/account/removeAttention.html");
        b.on(true, r -> {
            if (!st.add("vote", r.uid(), r.get("data_type") + ":" + r.get("data_id"))) return fail("你已经投过票了");
            return ok("投票成功");
        }, "/account/addVote.html");
        b.on(true, r -> {
            String own = r.uid() + "|" + r.get("item_id");
            Integer n = st.owned.get(own);
            if (n == null || n <= 0) return fail("勋章不足");
            String icon = "";
            for (JSONObject m : Store.list(st.seed, "medals")) if (m.optString("id").equals(r.get("item_id"))) icon = m.optString("item_icon");
            st.owned.put(own, n - 1);
            st.awards.add(new JSONObject().put("id", st.next()).put("giverId", r.uid()).put("itemId", r.get("item_id")).put("itemIcon", icon)
                    .put("dataId", r.get("data_id")).put("dataType", r.get("data_type")));
            JSONObject it = st.items.get(r.get("data_type") + ":" + r.get("data_id"));
            if (it != null) st.notify(it.optString("userId"), r.uid(), "6", r.get("data_type"), r.get("data_id"), "", "", "送了你勋章", text(it));
            return ok("");
        }, "/common/awardItem.html");
        b.on(false, r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject w : st.awards)
                if (w.getString("dataId").equals(r.get("data_id")) && w.getString("dataType").equals(r.get("data_type"))) l.add(0, w);
            JSONArray a = new JSONArray();
            for (JSONObject w : Store.page(l, w -> Store.idOf(w, "id"), r.get("score"), r.get("getType")))
                a.put(st.person(w.getString("giverId"), Store.idOf(w, "id")).put("itemIcon", w.getString("itemIcon")));
            return ok(a);
        }, "/common/getAwardItem.html");
        b.on(false, r -> ok(new JSONObject().put("awardMoney", "0").put("dataId", r.get("data_id")).put("dataType", r.get("data_type"))),
                "/common/getAwardMoneyCount.html");
        b.on(false, r -> {
            JSONObject it = st.items.get(r.get("dataType") + ":" + r.get("dataId"));
            String img = it == null ? "" : it.getJSONArray("thumbs").length() > 0 ? it.getJSONArray("thumbs").getString(0) : it.optString("headFile");
            return ok(new JSONObject().put("link", r.base + "/share/jump.html?dataId=" + r.get("dataId") + "&dataType=" + r.get("dataType"))
                    .put("title", it == null ? "漫迷" : text(it)).put("desc", it == null ? "" : it.optString("text"))
                    .put("imgUrl", img.isEmpty() ? "" : r.base + "/n/" + img));
        }, "/common/getWxShareData.html");
        b.on(false, r -> {
            st.reports.add(new JSONObject(r.p).put("userId", r.uid() == null ? "" : r.uid()));
            return ok("感谢反馈");
        }, "/help/doFeedback.html");

        // ---- comments and replies ----
        b.on(true, r -> {
            String dt = r.get("data_type"), id = r.get("data_id");
            JSONArray images = new JSONArray();
            for (String fid : r.list("images")) images.put(st.image(fid));
            if (r.get("content").trim().isEmpty() && images.length() == 0) return fail("内容不能为空");
            int floor = 1;
            for (JSONObject c : st.comments) if (c.getString("dataType").equals(dt) && c.getString("dataId").equals(id)) floor++;
            JSONObject c = new JSONObject().put("commentId", st.next()).put("dataId", id).put("dataType", dt).put("chapterId", r.get("chapterId"))
                    .put("authorId", r.uid()).put("content", r.get("content")).put("images", images).put("floor", String.valueOf(floor))
                    .put("ctime", Store.now()).put("deleted", false);
            st.comments.add(c);
            JSONObject it = st.items.get(dt + ":" + id);
            if (it != null) st.notify(it.optString("userId"), r.uid(), "1", dt, id, c.getString("commentId"), c.getString("floor"), r.get("content"), text(it));
            return ok(new JSONArray().put(st.sComment(c)));
        }, "/common/doNewComment.html", "/common/doComment.html", "/common/doNewComicComment.html");
        b.on(false, r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : st.comments)
                if (c.getString("dataType").equals(r.get("data_type")) && c.getString("dataId").equals(r.get("data_id")) && !c.optBoolean("deleted")) l.add(0, c);
            JSONArray a = new JSONArray();
            for (JSONObject c : Store.page(l, c -> Store.idOf(c, "commentId"), r.get("demarcate"), "old")) a.put(st.sComment(c));
            return ok(a);
        }, "/common/getNewComments.html", "/common/getComments.html");
        b.on(false, r -> {
            JSONObject c = st.comment(r.get("commentId"));
            return c == null ? fail("评论已删除") : ok(st.sComment(c));
        }, "/common/getNewCommentInfo.html");
        b.on(true, r -> {
            JSONObject c = st.comment(r.get("commentId"));
            if (c == null) return fail("评论已删除");
            if (r.get("content").trim().isEmpty()) return fail("内容不能为空");
            int floor = 1;
            for (JSONObject x : st.replies) if (x.getString("commentId").equals(c.getString("commentId"))) floor++;
            JSONArray at = new JSONArray();
            Matcher m = Pattern.compile("@(\\S+)").matcher(r.get("content"));
            while (m.find()) {
                JSONObject u = st.userBy("nickName", m.group(1));
                if (u != null) at.put(new JSONObject().put("id", u.getString("id")).put("userId", u.getString("id")).put("nickName", u.getString("nickName")));
            }
            JSONObject x = new JSONObject().put("id", st.next()).put("commentId", c.getString("commentId")).put("authorId", r.uid())
                    .put("content", r.get("content")).put("atUser", at).put("floor", String.valueOf(floor)).put("ctime", Store.now());
            st.replies.add(x);
            st.notify(c.getString("authorId"), r.uid(), "2", c.getString("dataType"), c.getString("dataId"), c.getString("commentId"),
                    c.getString("floor"), r.get("content"), c.getString("content"));
            for (int i = 0; i < at.length(); i++) {
                String to = at.getJSONObject(i).getString("id");
                if (!to.equals(c.getString("authorId")))
                    st.notify(to, r.uid(), "3", c.getString("dataType"), c.getString("dataId"), c.getString("commentId"),
                            c.getString("floor"), r.get("content"), c.getString("content"));
            }
            return ok(st.sReply(x));
        }, "/common/doNewReply.html");
        b.on(false, r -> {
            long d = Store.num(r.get("demarcate"));
            JSONArray a = new JSONArray();
            for (JSONObject x : st.replies)
                if (x.getString("commentId").equals(r.get("commentId")) && Store.num(x.getString("floor")) > d && a.length() < Store.PAGE) a.put(st.sReply(x));
            return ok(a);
        }, "/common/getNewReplys.html");
        b.on(true, r -> {
            JSONObject c = st.comment(r.get("comment_id"));
            if (c == null) return fail("评论已删除");
            JSONObject it = st.items.get(c.getString("dataType") + ":" + c.getString("dataId"));
            if (!r.uid().equals(c.getString("authorId")) && (it == null || !r.uid().equals(it.optString("userId")))) return fail("无权删除");
            c.put("deleted", true);
            for (JSONObject n : st.notices) if (n.getString("commentId").equals(c.getString("commentId"))) n.put("msgType", "7");
            return ok("");
        }, "/common/doNewRemoveCommend.html");

        // ---- circles (quan) ----
        b.on(true, r -> {
            if (r.get("title").trim().isEmpty()) return fail("请填写圈子名称");
            JSONObject q;
            if (!r.get("id").isEmpty()) {
                q = st.quans.get(r.get("id"));
                if (q == null || !r.uid().equals(q.getString("userId"))) return fail("无权修改");
            } else {
                q = new JSONObject().put("id", st.next()).put("userId", r.uid()).put("coverImage", "").put("weibo", "")
                        .put("items", new JSONArray()).put("view", "0").put("ctime", Store.now());
                st.quans.put(q.getString("id"), q);
                st.add("member", r.uid(), q.getString("id"));
            }
            for (String k : new String[]{"title", "headFile", "sign", "notice"}) q.put(k, r.get(k));
            if (q.getString("coverImage").isEmpty()) q.put("coverImage", r.get("headFile"));
            return ok(q.getString("id"));
        }, "/quan/doQuan.html");
        b.on(false, r -> {
            JSONObject q = st.quans.get(r.get("qId"));
            if (q == null) return fail("圈子不存在");
            q.put("view", String.valueOf(Store.num(q.getString("view")) + 1));
            return ok(st.sQuan(q, r.uid()).put("items", q.getJSONArray("items"))
                    .put("hasBlack", r.uid() != null && st.has("quanBlack", r.uid(), q.getString("id")) ? "1" : "0"));
        }, "/quan/getQuanInfo.html");
        b.on(true, r -> {
            if (!st.quans.containsKey(r.get("quanId"))) return fail("圈子不存在");
            st.add("member", r.uid(), r.get("quanId"));
            return ok("");
        }, "/quan/joinQuan.html");
        b.on(true, r -> {
            st.del("member", r.uid(), r.get("quanId"));
            return ok("");
        }, "/quan/backOutQuan.html");
        b.on(false, r -> {
            String uid = r.get("userId").isEmpty() ? r.uid() : r.get("userId");
            List<JSONObject> l = new ArrayList<>();
            if (uid != null) for (Store.Rel m : st.rels("member", uid, null)) l.add(st.quans.get(m.o));
            return ok(quanRows(st, l, r));
        }, "/quan/getMyQuans.html");
        b.on(true, r -> ok(quanRows(st, owned(st, r.uid()), r)), "/quan/getMyOwnQuans.html");
        b.on(false, r -> ok(quanRows(st, owned(st, r.get("userId")), r)), "/quan/getUserOwnQuans.html", "/quan/getUserQuanInfo.html");
        b.on(false, r -> ok(quanRows(st, Store.page(st.quansNewestFirst(), q -> Store.idOf(q, "id"), r.get("markId"), r.get("getType")), r)),
                "/quan/getAllQuans.html");
        b.on(false, r -> ok(quanRows(st, Store.page(st.quansNewestFirst(), q -> 0, "", ""), r)), "/quan/getNewQuans.html");
        b.on(false, r -> {
            List<JSONObject> all = st.quansNewestFirst(), popular = new ArrayList<>(all);
            Map<String, Integer> members = new HashMap<>();
            for (JSONObject q : all) members.put(q.getString("id"), st.rels("member", null, q.getString("id")).size());
            popular.sort((x, y) -> members.get(y.optString("id")) - members.get(x.optString("id")));
            JSONObject newest = all.isEmpty() ? null : all.get(0);
            JSONObject n = new JSONObject().put("fid", newest == null ? "" : newest.getString("headFile")).put("title", newest == null ? "" : newest.getString("title"))
                    .put("desc", newest == null ? "" : newest.getString("sign")).put("dataId", newest == null ? "" : newest.getString("id"))
                    .put("hasJoin", newest != null && r.uid() != null && st.has("member", r.uid(), newest.getString("id")) ? "1" : "0");
            JSONArray big = new JSONArray(), small = new JSONArray();
            for (int i = 0; i < popular.size() && i < 13; i++)
                (i < 2 ? big : small).put(new JSONObject().put("fid", popular.get(i).getString("headFile")).put("dataId", popular.get(i).getString("id")));
            return ok(new JSONObject().put("new", n).put("big", big).put("small", small));
        }, "/quan/getRecommendQuanList189.html");
        b.on(false, r -> {
            JSONArray a = new JSONArray();
            String q = r.get("quanId");
            for (Store.Rel m : Store.page(st.rels("member", null, q), m -> m.score, r.get("markId"), r.get("getType"))) {
                String black = st.has("quanBlack", m.s, q) ? "1" : "0";
                a.put(st.person(m.s, m.score).put("black", black).put("isBlack", black));
            }
            return ok(a);
        }, "/quan/getQuanMembers.html");
        b.on(true, r -> {
            JSONObject q = st.quans.get(r.get("quanId"));
            if (q == null || !r.uid().equals(q.getString("userId"))) return fail("无权操作");
            if ("1".equals(r.get("black"))) st.add("quanBlack", r.get("userId"), r.get("quanId"));
            else st.del("quanBlack", r.get("userId"), r.get("quanId"));
            return ok("");
        }, "/quan/pullBlackQuanMember.html");
        b.on(true, r -> ok(st.has("quanBlack", r.uid(), r.get("quanId")) ? "1" : "0"), "/quan/checkQuanBlack.html");
        b.on(false, r -> {
            JSONObject q = st.quans.get(r.get("quanId"));
            JSONArray a = new JSONArray();
            for (JSONObject role : st.roles.values())
                if (q != null && role.getString("userId").equals(q.getString("userId")))
                    a.put(new JSONObject().put("id", role.getString("id")).put("name", role.getString("title")).put("headFile", role.getString("headFile"))
                            .put("description", role.optString("brife")));
            return ok(a);
        }, "/quan/getQuanIpMemberList.html");
        b.on(false, r -> {
            List<JSONObject> users = new ArrayList<>(st.users.values());
            users.sort((x, y) -> st.followers(y.optString("id")) - st.followers(x.optString("id")));
            JSONArray a = new JSONArray();
            for (JSONObject u : users.subList(0, Math.min(10, users.size()))) a.put(st.person(u.getString("id"), Store.idOf(u, "id")));
            return ok(a);
        }, "/quan/getFinderRecommendUser.html");

        // ---- comics ----
        b.on(false, r -> {
            if (r.has("roleId")) {
                JSONObject role = st.roles.get(r.get("roleId"));
                return role == null ? fail("角色不存在") : ok(role);
            }
            if (r.has("imageSrc")) return ok(new JSONObject().put("fid", ""));
            JSONObject comic = st.item("15", r.get("comicId"));
            if (comic == null) return fail("漫画不存在");
            JSONObject c = Account.pick(comic, "opusName", "state", "sets", "picAuthor", "wordAuthor", "description", "frontImg", "theme")
                    .put("id", comic.getString("dataId"));
            JSONArray chapters = new JSONArray();
            for (JSONObject ch : chapters(st, comic.getString("dataId"))) chapters.put(Account.pick(ch, "id", "title"));
            return ok(new JSONObject().put("user", st.sUser(comic.optString("userId"), r.uid())).put("comic", c)
                    .put("counter", new JSONObject().put("hasAttention", st.counter("15", comic.getString("dataId"), r.uid()).getString("hasAttention")))
                    .put("chapters", chapters));
        }, "/enjoy/getComicChapterList.html");
        b.on(false, r -> {
            JSONArray a = new JSONArray();
            for (JSONObject ch : chapters(st, r.get("comicId"))) a.put(Account.pick(ch, "id", "title"));
            return ok(a);
        }, "/enjoy/getSimpleComicChapterList.html");
        b.on(false, r -> {
            JSONObject ch = st.chapters.get(r.get("chapterId"));
            return ch == null ? fail("章节不存在") : ok(Store.copy(ch).put("contents", ch.optJSONArray("contents") == null ? new JSONArray() : ch.getJSONArray("contents")));
        }, "/enjoy/getSimpleComicChapterDetail.html");
        b.on(false, r -> {
            JSONObject ch = st.chapters.get(r.get("chapterId"));
            JSONObject comic = ch == null ? null : st.item("15", ch.optString("comicId"));
            if (comic == null) return fail("章节不存在");
            List<JSONObject> all = chapters(st, comic.getString("dataId"));
            int i = all.indexOf(ch);
            JSONObject d = st.detail(comic, r.uid());
            for (String k : new String[]{"opusName", "picAuthor", "wordAuthor", "state"}) d.put(k, comic.optString(k));
            return ok(d.put("title", ch.optString("title")).put("nickname", ch.optString("nickname"))
                    .put("contents", ch.optJSONArray("contents") == null ? new JSONArray() : ch.getJSONArray("contents"))
                    .put("chapterId", ch.getString("id")).put("preChapterId", i > 0 ? all.get(i - 1).getString("id") : "0")
                    .put("nextChapterId", i < all.size() - 1 ? all.get(i + 1).getString("id") : "0"));
        }, "/enjoy/getComicChapterDetail.html");

        // ---- campaigns (seed "campaigns", type 7 manshow | 8 sport | 25 contest) and interviews ----
        b.on(false, r -> {
            if (!r.has("activityId")) {
                if (r.uid() == null) return new Backend.Out("-1", "请重新登录!");
                JSONObject role = st.roles.get(r.get("id"));
                if (role == null) st.roles.put((role = new JSONObject().put("id", st.next()).put("userId", r.uid())).getString("id"), role);
                else if (!r.uid().equals(role.getString("userId"))) return fail("无权修改");
                for (String k : new String[]{"title", "headFile", "brife"}) role.put(k, r.get(k));
                return ok(role.getString("id"));
            }
            JSONObject c = st.campaigns.get(r.get("activityId"));
            if (c == null) return fail("活动已删除");
            JSONObject d = Store.copy(c);
            for (String k : new String[]{"title", "ticketUrl", "area", "address", "beginTime", "endTime", "fee", "ticket", "frontImg", "description"})
                d.put(k, c.optString(k));
            if (d.optJSONObject("frontImg_content") == null) d.put("frontImg_content", new JSONObject().put("width", "100").put("height", "100"));
            if (d.optJSONArray("contents") == null) d.put("contents", new JSONArray());
            // Users: the entrants; for a contest (8) the authors of the voted entries, most votes first.
            List<String> us = entrants(st, c.getString("id"));
            if (c.optString("type").equals("8")) {
                us = new ArrayList<>();
                for (JSONObject it : ranked(st, c.getString("id")))
                    if (votes(st, it) > 0 && !us.contains(it.optString("userId"))) us.add(it.optString("userId"));
            }
            JSONArray users = new JSONArray();
            for (String u : us) users.put(Account.pick(st.users.get(u), "id", "headFile", "nickName"));
            return ok(d.put("users", users).put("join", String.valueOf(entrants(st, c.getString("id")).size()))
                    .put("isInAct", c.optString("isInAct", "1")));
        }, "/campaign/getCampaignDetail.html");
        campaignList(b, "", "/campaign/getActivityList.html");
        campaignList(b, "7", "/campaign/expoList.html");
        campaignList(b, "25", "/campaign/contestList.html");
        b.on(false, r -> {
            JSONObject c = st.campaigns.get(r.get("id"));
            return c == null ? fail("比赛不存在") : ok(new JSONObject().put("matchStatus", c.optString("matchStatus", "1")).put("id", c.getString("id")));
        }, "/campaign/getLitterContestDetail.html");
        b.on(false, r -> ok(entries(st, r, Store.page(entryItems(st, r.get("activityId")), it -> Store.idOf(it, "id"), r.get("markId"), r.get("getType")))),
                "/campaign/getActivtyMetas185.html");
        b.on(false, r -> {
            List<JSONObject> l = ranked(st, r.get("activityId"));
            long from = Math.max(0, Store.num(r.get("markId")));
            List<JSONObject> pageL = l.subList((int) Math.min(from, l.size()), (int) Math.min(from + Store.PAGE, l.size()));
            JSONArray a = entries(st, r, pageL);
            for (int i = 0; i < a.length(); i++) a.getJSONObject(i).put("floor", String.valueOf(from + i + 1));
            return ok(a);
        }, "/campaign/getActivtyRankMetas.html");
        b.on(false, r -> {
            JSONArray a = new JSONArray();
            List<String> us = entrants(st, r.get("activityId"));
            Map<String, Long> score = new HashMap<>();
            for (JSONObject it : entryItems(st, r.get("activityId"))) score.putIfAbsent(it.optString("userId"), Store.idOf(it, "id"));
            for (String u : Store.page(us, score::get, r.get("markId"), r.get("getType"))) a.put(st.person(u, score.get(u)));
            return ok(a);
        }, "/campaign/getExpoActivityUsers.html");
        b.on(false, r -> {
            List<JSONObject> l = new ArrayList<>(st.interviews.values());
            Collections.reverse(l);
            JSONArray a = new JSONArray();
            for (JSONObject i : Store.page(l, i -> Store.idOf(i, "id"), r.get("markId"), r.get("getType")))
                a.put(Account.pick(i, "id", "title", "fid", "mtime", "nickname"));
            return ok(a);
        }, "/campaign/getNewInterviewList.html");
        b.on(false, r -> {
            JSONObject i = st.interviews.get(r.get("interviewId"));
            if (i == null) return fail("访谈已删除");
            JSONObject v = Account.pick(i, "title", "mtime").put("user", new JSONObject().put("nickName", i.optString("nickname")))
                    .put("body", i.optJSONArray("body") == null ? new JSONArray() : i.getJSONArray("body")).put("dataId", i.getString("id"));
            return ok(new JSONObject().put("interview", v));
        }, "/campaign/getNewInterviewDetail.html");

        b.on(false, r -> {
            JSONObject themes = st.seed.optJSONObject("getQuanSquareThemeInfo");
            JSONObject t = themes == null ? null : themes.optJSONObject(r.get("id"));
            return t == null ? fail("主题不存在") : ok(t);
        }, "/quan/getQuanSquareThemeInfo.html");

        // ---- curated lists (gdan) ----
        b.on(false, r -> {
            JSONObject g = st.gdans.get(r.get("gdanId"));
            if (g == null) return fail("歌单不存在");
            return ok(Account.pick(g, "id", "title", "isFix", "remark").put("counter", g.optString("counter",
                    String.valueOf(g.optJSONArray("items") == null ? 0 : g.getJSONArray("items").length()))));
        }, "/quan/getGDanInfo.html");

        // ---- search ----
        Map<String, Integer> searched = new HashMap<>();
        b.on(false, r -> {
            String key = r.get("key");
            List<JSONObject> qs = new ArrayList<>(), us = new ArrayList<>();
            for (JSONObject q : st.quansNewestFirst()) if (!key.isEmpty() && q.getString("title").contains(key)) qs.add(q);
            for (JSONObject u : st.users.values()) if (!key.isEmpty() && u.getString("nickName").contains(key)) us.add(u);
            JSONArray ql = quanRows(st, qs.subList(0, Math.min(3, qs.size())), r), ul = new JSONArray();
            for (JSONObject u : us.subList(0, Math.min(3, us.size()))) ul.put(st.person(u.getString("id"), Store.idOf(u, "id")));
            return ok(new JSONObject().put("quan", new JSONObject().put("list", ql).put("more", qs.size() > 3 ? "1" : "0"))
                    .put("user", new JSONObject().put("list", ul).put("more", us.size() > 3 ? "1" : "0")));
        }, "/search/index.html");
        b.on(false, r -> {
            String key = r.get("key"), type = r.get("type");
            if (!key.trim().isEmpty() && r.get("demarcate").isEmpty()) searched.merge(type + "|" + key.trim(), 1, Integer::sum);
            if (type.equals("user")) {
                List<JSONObject> us = new ArrayList<>();
                for (JSONObject u : st.users.values()) if (!key.isEmpty() && u.getString("nickName").contains(key)) us.add(0, u);
                JSONArray a = new JSONArray();
                for (JSONObject u : Store.page(us, u -> Store.idOf(u, "id"), r.get("demarcate"), "old")) a.put(st.person(u.getString("id"), Store.idOf(u, "id")));
                return ok(a);
            }
            if (type.equals("quan")) {
                List<JSONObject> qs = new ArrayList<>();
                for (JSONObject q : st.quansNewestFirst()) if (!key.isEmpty() && q.getString("title").contains(key)) qs.add(q);
                return ok(byId(quanRows(st, Store.page(qs, q -> Store.idOf(q, "id"), r.get("demarcate"), "old"), r)));
            }
            String dt = type.equals("meta") ? "19" : type.equals("pmeta") ? "23" : type.equals("product") ? "13" : "";
            List<JSONObject> l = st.itemsWhere(it -> (dt.isEmpty() || it.getString("dataType").equals(dt)) && !key.isEmpty()
                    && (type.equals("active") ? !it.optString("activityId").isEmpty() || !it.optString("contestId").isEmpty() : true)
                    && (it.optString("title").contains(key) || it.optString("text").contains(key) || Store.hasTag(it.optString("usertgs"), key)));
            return ok(byId(st.feeds(Store.page(l, it -> Store.idOf(it, "id"), r.get("demarcate"), "old"), r.uid(), null)));
        }, "/search/search.html");
        b.on(false, r -> ok(byId(st.feeds(Store.page(st.itemsWhere(it -> Store.hasTag(it.optString("usertgs"), r.get("key"))),
                it -> Store.idOf(it, "id"), r.get("demarcate"), "old"), r.uid(), null))), "/search/searchByTag.html");
        // Hot words of a kind: the seeded ones, then the words searched in that kind and the tags of its items, most used first.
        b.on(false, r -> {
            String type = r.get("type"), dt = type.equals("meta") ? "19" : type.equals("product") ? "13" : "";
            Map<String, Integer> n = new HashMap<>();
            for (Map.Entry<String, Integer> e : searched.entrySet())
                if (e.getKey().startsWith(type + "|")) n.put(e.getKey().substring(type.length() + 1), e.getValue());
            for (JSONObject it : st.itemsWhere(it -> !dt.isEmpty() && it.getString("dataType").equals(dt)))
                for (String t : it.optString("usertgs").split(" ")) if (!t.isEmpty()) n.merge(t, 1, Integer::sum);
            List<String> words = new ArrayList<>();
            JSONObject seeded = st.seed.optJSONObject("getSearchHotTags");
            JSONArray first = seeded == null ? null : seeded.optJSONArray(type);
            for (int i = 0; first != null && i < first.length(); i++) words.add(first.getString(i));
            List<String> used = new ArrayList<>(n.keySet());
            used.sort((x, y) -> n.get(y) - n.get(x));
            for (String w : used) if (!words.contains(w)) words.add(w);
            return ok(new JSONArray(words.subList(0, Math.min(10, words.size()))));
        }, "/search/getSearchHotTags.html");
        b.on(true, r -> {
            JSONArray a = new JSONArray();
            for (Store.Rel m : st.rels("member", r.uid(), null)) {
                JSONObject q = st.quans.get(m.o);
                if (q.getString("title").contains(r.get("key"))) a.put(Account.pick(q, "id", "title"));
            }
            return ok(a);
        }, "/search/searchQuan.html");

        // ---- shop (products are seeded feed items of dataType 13) ----
        b.on(false, r -> {
            long min = Store.num(r.get("minPrice")), max = Store.num(r.get("maxPrice"));
            List<JSONObject> l = st.itemsWhere(it -> it.getString("dataType").equals("13")
                    && (r.get("systgs").isEmpty() || Store.hasTag(it.optString("systgs"), r.get("systgs")))
                    && (r.get("admintgs").isEmpty() || Store.hasTag(it.optString("admintgs"), r.get("admintgs")))
                    && (min < 0 || price(it) >= min) && (max <= 0 || price(it) <= max));
            return ok(products(st, l, r));
        }, "/shop/getProducts.html");
        b.on(false, r -> ok(products(st, st.itemsWhere(it -> it.getString("dataType").equals("13")
                && price(it) < Double.parseDouble("0" + it.optString("showPrice", "0").replaceAll("[^0-9.]", ""))), r)), "/shop/getDepreciateProducts.html");
        b.on(false, r -> {
            JSONObject seeded = st.seed.optJSONObject("getProductTagsAndPriceSection");
            if (seeded != null && seeded.has(r.get("systgs"))) return ok(seeded.get(r.get("systgs")));
            // Unseeded: category names are the products' admintgs, price sections steps of 100 up to the dearest.
            JSONArray names = new JSONArray(), prices = new JSONArray();
            double top = -1;
            for (JSONObject it : st.itemsWhere(it -> it.getString("dataType").equals("13")
                    && (r.get("systgs").isEmpty() || Store.hasTag(it.optString("systgs"), r.get("systgs"))))) {
                for (String t : it.optString("admintgs").split(" ")) if (!t.isEmpty() && !Store.inArray(names, t)) names.put(t);
                top = Math.max(top, price(it));
            }
            for (int p = 0; top >= 0 && p <= top; p += 100) prices.put(new JSONArray().put(String.valueOf(p)).put(String.valueOf(p + 100)));
            if (top >= 0) prices.put(new JSONArray().put(String.valueOf(((int) top / 100 + 1) * 100)));
            return ok(new JSONObject().put("categories", new JSONArray().put(names).put(prices)).put("banners", new JSONArray()));
        }, "/shop/getProductTagsAndPriceSection.html");
        b.on(true, r -> {
            st.shipments.add(new JSONObject().put("orderId", r.get("orderId")).put("shiper", r.get("shiper"))
                    .put("shipNumber", r.get("shipNumber")).put("userId", r.uid()));
            return ok("");
        }, "/shop/updateShiper.html");
    }

    // ---- helpers ----

    private static void feeds(Backend b, boolean login, Filter f, String... paths) {
        Store st = b.store;
        b.on(login, r -> {
            List<JSONObject> l = st.itemsWhere(it -> f.test(r, it));
            String type = r.get("getType");
            String quan = r.get("quanId").isEmpty() ? null : r.get("quanId");
            return ok(st.feeds(Store.page(l, it -> Store.idOf(it, "id"), r.get("markId"), type), r.uid(), quan));
        }, paths);
    }

    /** Search rows carry their paging id as the "score" the result lists page by. */
    private static JSONArray byId(JSONArray a) throws JSONException {
        for (int i = 0; i < a.length(); i++) a.getJSONObject(i).put("score", a.getJSONObject(i).optString("id"));
        return a;
    }

    /** A tab filter: empty metaType/dataType match all. */
    private static boolean kind(JSONObject it, String metaType, String dataType) throws JSONException {
        return (metaType.isEmpty() || metaType.equals(it.optString("metaType"))) && (dataType.isEmpty() || dataType.equals(it.getString("dataType")));
    }

    private static String text(JSONObject it) {
        return !it.optString("title").isEmpty() ? it.optString("title") : it.optString("text");
    }

    private static JSONArray without(JSONArray a, String v) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < a.length(); i++) if (!v.equals(a.getString(i))) out.put(a.getString(i));
        return out;
    }

    /** Favourites / subscriptions of the viewer as S-Feed with score (cursor). */
    private static JSONArray scored(Store st, Backend.Req r, String kind, String dataType) throws JSONException {
        List<Store.Rel> l = new ArrayList<>();
        for (Store.Rel e : st.rels(kind, r.uid(), null)) {
            String[] k = e.o.split(":", 2);
            if ((dataType.isEmpty() || k[0].equals(dataType)) && st.item(k[0], k[1]) != null) l.add(e);
        }
        JSONArray a = new JSONArray();
        for (Store.Rel e : Store.page(l, e -> e.score, r.get("markId"), r.get("getType"))) {
            String[] k = e.o.split(":", 2);
            a.put(st.feed(st.item(k[0], k[1]), r.uid(), null).put("score", String.valueOf(e.score)));
        }
        return a;
    }

    /** S-Person list from relations, paged on the "score" field (getZanUser, getVoteUser). */
    private static JSONArray people(Store st, List<Store.Rel> l, Backend.Req r) throws JSONException {
        JSONArray a = new JSONArray();
        for (Store.Rel e : Store.page(l, e -> e.score, r.get("score"), r.get("getType"))) a.put(st.person(e.s, e.score));
        return a;
    }

    private static void toggle(Backend b, String kind, String already, String addPath, String removePath) {
        Store st = b.store;
        b.on(true, r -> st.add(kind, r.uid(), r.get("data_type") + ":" + r.get("data_id")) ? ok("") : fail(already), addPath);
        b.on(true, r -> {
            st.del(kind, r.uid(), r.get("data_type") + ":" + r.get("data_id"));
            return ok("");
        }, removePath);
    }

    private static List<JSONObject> owned(Store st, String uid) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject q : st.quansNewestFirst()) if (q.getString("userId").equals(uid)) l.add(q);
        return l;
    }

    /** S-Quan rows, at most "size" of them when size > 0. */
    private static JSONArray quanRows(Store st, List<JSONObject> l, Backend.Req r) throws JSONException {
        long size = Store.num(r.get("size"));
        JSONArray a = new JSONArray();
        for (JSONObject q : l) if (size <= 0 || a.length() < size) a.put(st.sQuan(q, r.uid()));
        return a;
    }

    private static List<JSONObject> chapters(Store st, String comicId) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject ch : st.chapters.values()) if (ch.optString("comicId").equals(comicId)) l.add(ch);
        return l;
    }

    /** getActivityList: rows of all campaigns, paged by getType. expoList / contestList (one type): {time, areas, themes, list},
     *  the list filtered by t ("time-area-theme") and paged by the last row's id. */
    private static void campaignList(Backend b, String type, String path) {
        Store st = b.store;
        b.on(false, r -> {
            List<JSONObject> all = new ArrayList<>(), l = new ArrayList<>();
            for (JSONObject c : st.campaigns.values()) if (type.isEmpty() || type.equals(c.optString("type", "7"))) all.add(0, c);
            if (type.isEmpty()) return ok(campaignRows(st, Store.page(all, c -> Store.idOf(c, "id"), r.get("markId"), r.get("getType"))));
            LocalDate month = LocalDate.now().withDayOfMonth(1);
            String from = month + " 00:00:00", to = month.plusMonths(1) + " 00:00:00";
            JSONObject info = filter(all, r.get("t"), l,
                    new Facet("time").opt("1", "本月", c -> c.optString("beginTime").compareTo(to) < 0
                            && (c.optString("endTime").isEmpty() || c.optString("endTime").compareTo(from) >= 0)).opt("a", "全部时间", Facet.ANY),
                    new Facet("areas").opt("a", "全部地区", Facet.ANY).values(all, "area"),
                    new Facet("themes").opt("a", "全部主题", Facet.ANY).values(all, "usertgs"));
            return ok(info.put("list", campaignRows(st, Store.page(l, c -> Store.idOf(c, "id"), r.get("markId"), "old"))));
        }, path);
    }

    /** ItemActivitySingle rows; beginStatus 0 not begun, 1 running, 2 ended, from the times. */
    private static JSONArray campaignRows(Store st, List<JSONObject> l) throws JSONException {
        JSONArray a = new JSONArray();
        String now = Store.now();
        for (JSONObject c : l) {
            String end = c.optString("endTime");
            a.put(Account.pick(c, "id", "title", "frontImg", "endTime", "usertgs").put("dataId", c.getString("id"))
                    .put("dataType", c.optString("type", "7"))
                    .put("beginStatus", now.compareTo(c.optString("beginTime")) < 0 ? "0" : !end.isEmpty() && now.compareTo(end) > 0 ? "2" : "1")
                    .put("join_counter", String.valueOf(entrants(st, c.getString("id")).size())));
        }
        return a;
    }

    /** One facet of a filter bar: options {id, title} and the test each applies. */
    private static final class Facet {
        static final Store.Test<JSONObject> ANY = it -> true;
        final String key;
        final List<String[]> opts = new ArrayList<>();
        final List<Store.Test<JSONObject>> tests = new ArrayList<>();

        Facet(String key) { this.key = key; }

        Facet opt(String id, String title, Store.Test<JSONObject> test) {
            opts.add(new String[]{id, title});
            tests.add(test);
            return this;
        }

        /** An option per value the items carry in the field (space-separated), its id the next number. */
        Facet values(List<JSONObject> all, String field) {
            List<String> vs = new ArrayList<>();
            for (JSONObject it : all) for (String v : it.optString(field).split(" ")) if (!v.isEmpty() && !vs.contains(v)) vs.add(v);
            for (String v : vs) opt(String.valueOf(opts.size()), v, it -> Store.hasTag(it.optString(field), v));
            return this;
        }
    }

    /** Puts into out the items passing the option t names in each facet (ids joined by "-"); returns each facet's
     *  options {id, title, num} under its key. */
    private static JSONObject filter(List<JSONObject> all, String t, List<JSONObject> out, Facet... fs) throws JSONException {
        String[] ids = t.split("-");
        JSONObject info = new JSONObject();
        out.addAll(all);
        for (int k = 0; k < fs.length; k++) {
            JSONArray a = new JSONArray();
            for (int i = 0; i < fs[k].opts.size(); i++) {
                Store.Test<JSONObject> test = fs[k].tests.get(i);
                int n = 0;
                for (JSONObject it : all) if (test.test(it)) n++;
                a.put(new JSONObject().put("id", fs[k].opts.get(i)[0]).put("title", fs[k].opts.get(i)[1]).put("num", String.valueOf(n)));
                if (k < ids.length && ids[k].equals(fs[k].opts.get(i)[0]))
                    for (Iterator<JSONObject> it = out.iterator(); it.hasNext(); ) if (!test.test(it.next())) it.remove();
            }
            info.put(fs[k].key, a);
        }
        return info;
    }

    /** Posts published into a campaign (activityId or contestId), newest first. */
    private static List<JSONObject> entryItems(Store st, String activityId) throws JSONException {
        return st.itemsWhere(it -> it.getString("dataType").equals("19") && !activityId.isEmpty()
                && (activityId.equals(it.optString("activityId")) || activityId.equals(it.optString("contestId"))));
    }

    /** A campaign's entries, most votes first (newest first among equals). */
    private static List<JSONObject> ranked(Store st, String activityId) throws JSONException {
        List<JSONObject> l = entryItems(st, activityId);
        Map<String, Integer> n = new HashMap<>();
        for (JSONObject it : l) n.put(it.getString("dataId"), votes(st, it));
        l.sort((x, y) -> n.get(y.optString("dataId")) - n.get(x.optString("dataId")));
        return l;
    }

    private static int votes(Store st, JSONObject entry) throws JSONException {
        return st.rels("vote", null, "19:" + entry.getString("dataId")).size();
    }

    private static List<String> entrants(Store st, String activityId) throws JSONException {
        List<String> us = new ArrayList<>();
        for (JSONObject it : entryItems(st, activityId)) if (!us.contains(it.optString("userId"))) us.add(it.optString("userId"));
        return us;
    }

    private static JSONArray entries(Store st, Backend.Req r, List<JSONObject> l) throws JSONException {
        JSONArray a = new JSONArray();
        List<JSONObject> all = entryItems(st, r.get("activityId"));
        for (JSONObject it : l) {
            JSONObject f = st.feed(it, r.uid(), null);
            f.put("activityId", r.get("activityId")).put("activityType", it.optString("activityType"))
                    .put("floor", String.valueOf(all.size() - all.indexOf(it))).put("isInAct", "1").put("userId", it.optString("userId"));
            a.put(f);
        }
        return a;
    }

    private static double price(JSONObject it) {
        try { return Double.parseDouble(it.optString("price", "0")); } catch (NumberFormatException e) { return 0; }
    }

    /** getProducts / getDepreciateProducts: ItemGoodsSingle rows, "page" from 1. */
    private static JSONArray products(Store st, List<JSONObject> l, Backend.Req r) throws JSONException {
        long page = Math.max(1, Store.num(r.get("page")));
        JSONArray a = new JSONArray();
        for (int i = (int) ((page - 1) * Store.PAGE); i < l.size() && a.length() < Store.PAGE; i++)
            a.put(st.feed(l.get(i), r.uid(), null).put("fid", l.get(i).optString("headFile")));
        return a;
    }
}
