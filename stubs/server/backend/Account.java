/*
 * Backend replacement: account endpoints of the stand-in for the app's HTTP server (which can't be had):
 * login/registration/SMS codes, profile and bindings, follows and blacklists, private messages,
 * notices and counters, uploads, medals and points (inventory/api.md 3.A-3.C, 3.F, 3.M, 4.A, 4.B).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.fail;
import static backend.Backend.ok;

/**
 * Registers handlers for the account endpoints on the given Backend; each call to b.on pairs a
 * flag, a handler and one or more paths, and every handler answers through ok or fail. All state
 * is the Backend's shared Store, whose user JSONObjects are changed in place, so profile, password
 * and points changes show at once in later requests. Login binds the request's session to a user
 * and returns a fresh token. Follows, blacklists and hidden dialogs are Store relations ("follow",
 * "black", "hide"), and sending a message clears "hide" both ways so the dialog reappears for each
 * side. Lists page through Store.page, driven by the request's "demarcate" (or "msgId") and
 * "flowUp" values.
 */
final class Account {
    private static final String[] BASE_INFO = {"headFile", "realName", "pRealName", "sex", "birthday", "pBirthday", "area", "pArea",
            "qq", "pQQ", "weixin", "pWeixin", "tags"};

    private Account() { }

    static void register(Backend b) {
        Store st = b.store;

        // ---- login, registration, passwords ----
        b.on(false, r -> {
            JSONObject u = st.userBy("account", r.get("account"));
            if (u == null) u = st.userBy("mobile", r.get("account"));
            if (u == null || !u.getString("password").equals(r.get("password"))) return fail("账号或密码错误");
            return ok(login(r, u));
        }, "/account/login.html");
        b.on(false, r -> {
            String account = "pf" + r.get("pfId") + ":" + r.get("openId");
            JSONObject u = st.userBy("account", account);
            if (u == null) u = st.newUser(account, UUID.randomUUID().toString(), null);
            return ok(login(r, u));
        }, "/account/thirdLogin.html");
        b.on(false, r -> {
            String account = r.get("account");
            if (!st.codeOk(account, "register_mobile", r.get("mobileCode"))) return fail(new JSONObject().put("authCode", "验证码错误"));
            if (st.userBy("account", account) != null || st.userBy("mobile", account) != null)
                return fail(new JSONObject().put("authCode", "该手机号已注册"));
            if (r.get("password").isEmpty() || !r.get("password").equals(r.get("passwordTo"))) return fail(new JSONObject().put("authCode", "两次密码不一致"));
            st.newUser(account, r.get("password"), null).put("mobile", account).put("verifyMobile", "1");
            return ok("注册成功");
        }, "/account/registerAccount.html");
        b.on(false, r -> {
            st.code(r.get("mobile"), r.get("type"));
            return ok("验证码已发送");
        }, "/common/sendOpenMsg.html");
        b.on(true, r -> {
            st.code(codeKey(r), r.get("type"));
            return ok("验证码已发送");
        }, "/common/sendMsg.html");
        b.on(false, r -> {
            JSONObject u = st.userBy("mobile", r.get("mobile"));
            if (u == null || !st.codeOk(r.get("mobile"), "findpwd_mobile", r.get("mobileCode"))) return fail("验证码错误");
            u.put("password", r.get("password"));
            return ok("密码已重置");
        }, "/account/resetPasswordByMobile.html");
        b.on(true, r -> {
            if (!st.codeOk(codeKey(r), "changepwd_mobile", r.get("mobileCode"))) return fail("验证码错误");
            r.user.put("password", r.get("password"));
            b.endSessions(r.uid());
            return ok("密码已修改，请重新登录");
        }, "/account/changePwd.html");
        b.on(true, r -> {
            r.session.userId = null;
            r.session.token = null;
            return ok("已退出");
        }, "/account/logout.html");

        // ---- bindings and profile ----
        b.on(true, r -> {
            if (!st.codeOk(r.get("mobile"), "bind_mobile", r.get("mobileCode"))) return fail(new JSONObject().put("authCode", "验证码错误"));
            JSONObject other = st.userBy("mobile", r.get("mobile"));
            if (other != null && other != r.user) return fail(new JSONObject().put("authCode", "该手机号已绑定"));
            r.user.put("mobile", r.get("mobile")).put("verifyMobile", "1");
            return ok("绑定成功");
        }, "/account/bindMobile.html");
        b.on(true, r -> {
            if (!r.user.getString("password").equals(r.get("password"))) return fail("密码错误");
            r.user.put("email", r.get("email")).put("verifyEmail", "0");
            mail(st, r.user);
            return ok("已发送激活邮件");
        }, "/account/resetEmail.html");
        b.on(true, r -> {
            if (r.user.getString("email").isEmpty()) return fail("未设置邮箱");
            mail(st, r.user);
            return ok("已重新发送激活邮件");
        }, "/account/repeatActivateEmail.html");
        b.on(true, r -> {
            if (!st.codeOk(codeKey(r), "bind_zfb", r.get("mobileCode"))) return fail(new JSONObject().put("authCode", "验证码错误"));
            r.user.put("zfbName", r.get("zfbName")).put("zfbAccount", r.get("zfbAccount"));
            return ok("绑定成功");
        }, "/account/bindZfb.html");
        b.on(true, r -> ok(pick(r.user, "zfbAccount", "zfbName")), "/account/getZfb.html");
        b.on(true, r -> ok(pick(r.user, "nickName", "isMdfNickName", "mobile", "verifyMobile", "email", "verifyEmail")),
                "/account/getUserAccount.html");
        b.on(true, r -> {
            if ("1".equals(r.user.getString("isMdfNickName"))) return fail("昵称只能修改一次");
            if (r.get("nickName").trim().isEmpty()) return fail("昵称不能为空");
            r.user.put("nickName", r.get("nickName")).put("isMdfNickName", "1");
            return ok("修改成功");
        }, "/account/updateNickName.html");
        b.on(true, r -> {
            JSONObject o = pick(r.user, BASE_INFO), all = new JSONObject();
            JSONArray tags = st.seed.optJSONArray("allTags");
            for (int i = 0; tags != null && i < tags.length(); i++) all.put(String.valueOf(i + 1), tags.getString(i));
            return ok(o.put("allTags", all));
        }, "/account/getBaseInfo.html");
        b.on(true, r -> {
            for (String k : BASE_INFO) if (r.has(k)) r.user.put(k, k.equals("tags") ? r.get(k).trim() : r.get(k));
            return ok("保存成功");
        }, "/account/doBaseInfo.html");
        b.on(false, r -> {
            JSONObject u = st.users.get(r.get("id"));
            if (u == null) return fail("用户不存在");
            if (!u.getString("id").equals(r.uid())) u.put("total_view", String.valueOf(Store.num(u.getString("total_view")) + 1));
            return ok(st.sUser(u.getString("id"), r.uid()));
        }, "/account/getUserInfo.html");
        b.on(false, r -> {
            JSONObject u = st.users.get(r.get("userId"));
            if (u == null) return fail("用户不存在");
            boolean self = u.getString("id").equals(r.uid());
            JSONObject o = pick(u, "headFile", "nickName", "total_view", "sex", "tags");
            String[][] priv = {{"realName", "pRealName"}, {"birthday", "pBirthday"}, {"area", "pArea"}, {"qq", "pQQ"}, {"weixin", "pWeixin"}};
            for (String[] p : priv) o.put(p[0], self || "1".equals(u.optString(p[1])) ? u.optString(p[0]) : "");
            int zan = 0;
            for (JSONObject it : st.itemsWhere(it -> u.getString("id").equals(it.optString("userId"))))
                zan += st.rels("zan", null, it.getString("dataType") + ":" + it.getString("dataId")).size();
            return ok(o.put("total_follower", String.valueOf(st.followers(u.getString("id")))).put("total_pzan", String.valueOf(zan)));
        }, "/account/getUserInfoForAndroid.html");
        b.on(true, r -> ok(pick(r.user, "forbidPublicPush", "forbidPrivatePush")), "/account/getUserPushSetting.html");
        b.on(true, r -> {
            r.user.put("forbidPublicPush", r.get("forbidPublicPush")).put("forbidPrivatePush", r.get("forbidPrivatePush"));
            return ok("");
        }, "/account/doUserPushSetting.html");
        b.on(false, r -> {
            st.devices.add(new JSONObject(r.p).put("userId", r.uid() == null ? "" : r.uid()));
            return ok("");
        }, "/account/registerGetui.html");

        // ---- uploads ----
        b.on(true, r -> {
            Backend.Part f = r.files.get("qqfile");
            if (f == null) return fail("没有上传文件");
            return ok(new JSONObject().put("fid", st.saveFile(f.data, f.type)));
        }, "/Upload/uploadHeadImage.html", "/upload/uploadMetaImage.html");
        b.on(true, r -> {
            Backend.Part f = r.files.get("bgimg");
            if (f == null) return fail("没有上传文件");
            return ok(r.base + "/n/" + st.saveFile(f.data, f.type));
        }, "/account/getGifs.html");

        // ---- follows and blacklist ----
        b.on(true, r -> {
            String to = r.get("gzId");
            if (!st.users.containsKey(to)) return fail("用户不存在");
            if (to.equals(r.uid())) return fail("不能关注自己");
            st.add("follow", r.uid(), to);
            return ok("关注成功");
        }, "/account/addGuanZhu.html");
        b.on(true, r -> {
            st.del("follow", r.uid(), r.get("gzId"));
            return ok("已取消关注");
        }, "/account/removeGuanZhu.html");
        b.on(true, r -> {
            JSONArray a = new JSONArray();
            for (Store.Rel e : Store.page(st.rels("follow", r.uid(), null), e -> e.score, r.get("demarcate"), Store.flow(r.get("flowUp"))))
                a.put(st.person(e.o, e.score).put("isFollowing", st.has("follow", e.o, r.uid()) ? "1" : "0"));
            return ok(a);
        }, "/account/getFollowers.html");
        b.on(true, r -> {
            JSONArray a = new JSONArray();
            for (Store.Rel e : Store.page(st.rels("follow", null, r.uid()), e -> e.score, r.get("demarcate"), Store.flow(r.get("flowUp"))))
                a.put(st.person(e.s, e.score).put("isFollower", st.has("follow", r.uid(), e.s) ? "1" : "0"));
            return ok(a);
        }, "/account/getFollowings.html");
        b.on(true, r -> {
            if (!st.users.containsKey(r.get("blId"))) return fail("用户不存在");
            st.add("black", r.uid(), r.get("blId"));
            return ok("已屏蔽");
        }, "/account/addBlackList.html");
        b.on(true, r -> {
            st.del("black", r.uid(), r.get("blId"));
            return ok("已移除");
        }, "/account/removeBlackList.html");
        b.on(true, r -> {
            JSONArray a = new JSONArray();
            for (Store.Rel e : Store.page(st.rels("black", r.uid(), null), e -> e.score, r.get("demarcate"), Store.flow(r.get("flowUp"))))
                a.put(st.person(e.o, e.score));
            return ok(a);
        }, "/account/getBlackList.html");

        // ---- private messages ----
        b.on(true, r -> {
            String to = r.get("toId");
            if (!st.users.containsKey(to)) return fail("用户不存在");
            if (st.has("black", to, r.uid())) return fail("对方已将你屏蔽");
            if (r.get("msg").isEmpty()) return fail("内容不能为空");
            JSONObject m = new JSONObject().put("idx", st.next()).put("fromId", r.uid()).put("toId", to).put("msg", r.get("msg"))
                    .put("ctime", Store.now()).put("read", false);
            st.messages.add(m);
            st.del("hide", r.uid(), to);
            st.del("hide", to, r.uid());
            return ok(msg(st, m));
        }, "/account/doSendMsg.html");
        b.on(true, r -> {
            String me = r.uid(), other = r.get("userId");
            List<JSONObject> dialog = new ArrayList<>();
            for (JSONObject m : st.messages) {
                boolean mine = m.getString("fromId").equals(me) && m.getString("toId").equals(other);
                boolean theirs = m.getString("fromId").equals(other) && m.getString("toId").equals(me);
                if (mine || theirs) dialog.add(m);
                if (theirs) m.put("read", true);
            }
            long d = Store.num(r.get("demarcate"));
            List<JSONObject> older = new ArrayList<>();
            for (JSONObject m : dialog) if (d <= 0 || Store.num(m.getString("idx")) < d) older.add(m);
            JSONArray a = new JSONArray();
            for (JSONObject m : older.subList(Math.max(0, older.size() - Store.PAGE), older.size())) a.put(msg(st, m));
            return ok(a);
        }, "/account/getSixinList.html");
        b.on(true, r -> {
            String me = r.uid();
            Map<String, JSONObject> last = new LinkedHashMap<>();
            for (JSONObject m : st.messages) {
                String other = m.getString("fromId").equals(me) ? m.getString("toId") : m.getString("toId").equals(me) ? m.getString("fromId") : null;
                if (other != null && !st.has("hide", me, other)) { last.remove(other); last.put(other, m); }
            }
            List<String> partners = new ArrayList<>(last.keySet());
            Collections.reverse(partners);
            JSONArray a = new JSONArray();
            for (String p : Store.page(partners, p -> Store.num(last.get(p).getString("idx")), r.get("demarcate"), Store.flow(r.get("flowUp")))) {
                JSONObject m = last.get(p), u = st.users.get(p);
                int unread = 0;
                for (JSONObject x : st.messages) if (x.getString("fromId").equals(p) && x.getString("toId").equals(me) && !x.optBoolean("read")) unread++;
                a.put(new JSONObject().put("id", p).put("nickName", u.optString("nickName")).put("headFile", u.optString("headFile"))
                        .put("score", m.getString("idx")).put("unread", String.valueOf(unread))
                        .put("lastMsg", new JSONObject().put("ctime", m.getString("ctime")).put("msg", m.getString("msg"))));
            }
            return ok(a);
        }, "/account/getSixinDialogs.html");
        b.on(true, r -> {
            st.add("hide", r.uid(), r.get("toId"));
            return ok("已删除");
        }, "/account/deleteSixin.html");

        // ---- notices and counters ----
        b.on(true, r -> {
            int sixin = 0, notify = 0;
            for (JSONObject m : st.messages) if (m.getString("toId").equals(r.uid()) && !m.optBoolean("read")) sixin++;
            for (JSONObject n : st.notices) if (n.getString("toUserId").equals(r.uid()) && !n.optBoolean("read")) notify++;
            String sys = "0";
            for (JSONObject m : st.sysMsgs)
                if (Store.num(m.getString("id")) > Store.num(r.user.getString("sysRead"))) sys = m.getString("id");
            return ok(new JSONObject().put("msg_sixin", String.valueOf(sixin)).put("n_msg_notify", String.valueOf(notify)).put("n_sys_msg_id", sys));
        }, "/account/getNewMsgCounter.html");
        b.on(true, r -> {
            for (JSONObject n : st.notices) if (n.getString("toUserId").equals(r.uid())) n.put("read", true);
            return ok("");
        }, "/account/resetNewMsgCounter.html");
        b.on(true, r -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject n : st.notices) if (n.getString("toUserId").equals(r.uid())) mine.add(0, n);
            JSONArray a = new JSONArray();
            for (JSONObject n : Store.page(mine, n -> Store.idOf(n, "id"), r.get("demarcate"), Store.flow(r.get("flowUp")))) {
                n.put("read", true);
                JSONObject o = Store.copy(n), from = st.users.get(n.getString("fromUserId"));
                o.remove("read");
                a.put(o.put("score", n.getString("id")).put("headFile", from.optString("headFile")).put("nickName", from.optString("nickName"))
                        .put("sex", from.optString("sex")));
            }
            return ok(a);
        }, "/account/newNotifyList.html");
        b.on(true, r -> {
            List<JSONObject> all = new ArrayList<>(st.sysMsgs);
            Collections.reverse(all);
            JSONArray a = new JSONArray();
            for (JSONObject m : Store.page(all, m -> Store.idOf(m, "id"), r.get("msgId"), Store.flow(r.get("flowUp")))) {
                if (Store.num(m.getString("id")) > Store.num(r.user.getString("sysRead"))) r.user.put("sysRead", m.getString("id"));
                a.put(new JSONObject().put("id", m.getString("id")).put("content", m.optString("content"))
                        .put("ctime", m.optString("ctime", Store.now())).put("link", m.optString("link")));
            }
            return ok(a);
        }, "/account/getSystemMessage.html");

        // ---- medals and points ----
        b.on(true, r -> {
            JSONArray a = new JSONArray();
            for (JSONObject m : Store.list(st.seed, "medals")) {
                Integer n = st.owned.get(r.uid() + "|" + m.optString("id"));
                if (n != null && n > 0) a.put(new JSONObject().put("id", m.optString("id")).put("item_icon", m.optString("item_icon")).put("num", String.valueOf(n)));
            }
            return ok(a);
        }, "/account/getUserItems.html");
        b.on(true, r -> {
            r.user.put("manbi", String.valueOf(Store.num(r.user.getString("manbi")) + 1));
            return ok("");
        }, "/act/share.html");
        b.on(true, r -> {
            String today = Store.now().substring(0, 10);
            if (today.equals(r.user.getString("signDay"))) return fail("今日已签到");
            r.user.put("signDay", today).put("manbi", String.valueOf(Store.num(r.user.getString("manbi")) + 5));
            return ok(new JSONObject().put("manbi", r.user.getString("manbi")).put("dailyManbi", "5"));
        }, "/act/signIn.html");
        b.on(true, r -> ok(new JSONObject().put("manbi", r.user.getString("manbi"))
                .put("dailyManbi", Store.now().substring(0, 10).equals(r.user.getString("signDay")) ? "5" : "0")), "/account/getManbiAndDailyManbi.html");
    }

    /** Binds the request's session to the user: token + sessionId (= its PHPSESSID). */
    private static JSONObject login(Backend.Req r, JSONObject u) throws JSONException {
        r.session.userId = u.getString("id");
        r.session.token = UUID.randomUUID().toString().replace("-", "");
        return pick(u, "id", "nickName", "headFile", "sex").put("token", r.session.token).put("sessionId", r.session.id);
    }

    /** Where a logged-in user's SMS code goes: the mobile given, else the user's mobile, else the user id. */
    private static String codeKey(Backend.Req r) throws JSONException {
        if (!r.get("mobile").isEmpty()) return r.get("mobile");
        return r.user.getString("mobile").isEmpty() ? r.uid() : r.user.getString("mobile");
    }

    private static void mail(Store st, JSONObject u) throws JSONException {
        String text = "to " + u.getString("email") + ": activation code " + String.format("%06d", st.random.nextInt(1000000));
        st.mails.add(new JSONObject().put("to", u.getString("email")).put("text", text));
        System.out.println("[mail] " + text);
    }

    static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, from.optString(k));
        return o;
    }

    private static JSONObject msg(Store st, JSONObject m) throws JSONException {
        JSONObject u = st.users.get(m.getString("fromId"));
        return new JSONObject().put("idx", m.getString("idx")).put("userId", m.getString("fromId")).put("toId", m.getString("toId"))
                .put("headFile", u.optString("headFile")).put("nickName", u.optString("nickName")).put("msg", m.getString("msg"))
                .put("ctime", m.getString("ctime"));
    }
}
