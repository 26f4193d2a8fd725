/*
 * Tests the envelope handling of RequestHelper.doPost against the backend TestSupport.backend sets
 * up. post turns alternating name/value arguments into a field map, hands it and a Recorder to
 * doPost, and waits up to ten seconds on the Recorder's latch, so every call blocks until a
 * callback has run. Each test then checks which Success overload or Failure received the reply. It
 * also checks what the "userInfo" preferences hold: tests write the token and session id there,
 * and the first reply's session id is stored there.
 */
package com.cyvoto.manmi.data.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.TestSupport;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** RequestHelper.doPost's envelope rules against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    /** Records which callback the reply reached, and with what. */
    static class Recorder extends RequestCallback {
        /**
         * Counted down by whichever callback runs; post blocks on this latch.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Object result;
        String failure;

        public void Success(JSONArray r) { result = r; done.countDown(); }
        public void Success(String r) { result = r; done.countDown(); }
        public void Success(JSONObject r) { result = r; done.countDown(); }
        public void Failure(String m) { failure = m; done.countDown(); }
    }

    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.backend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * fields alternate between name and value; for example, ("mobile", m, "type",
     * "register_mobile") gives two entries. An odd count throws ArrayIndexOutOfBoundsException on
     * the last name.
     */
    private Recorder post(String path, String... fields) throws Exception {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        Recorder r = new Recorder();
        RequestHelper.doPost(activity, path, data, r);
        // A timeout fails the test instead of returning a recorder with nothing filled in.
        assertTrue(r.done.await(10, TimeUnit.SECONDS));
        return r;
    }

    private SharedPreferences prefs() {
        return SysApplication.getAppContext().getSharedPreferences("userInfo", 0);
    }

    @Test
    public void statusOneHandsInfoToTheOverloadOfItsType() throws Exception {
        // Appends nanoTime mod 10000 to "1370000" so repeated runs register different numbers. For
        // example, a nanoTime of 123456789 gives "13700006789".
        String mobile = "1370000" + System.nanoTime() % 10000;
        Recorder sent = post("/common/sendOpenMsg.html", "mobile", mobile, "type", "register_mobile");
        assertTrue(sent.result instanceof String);
        // The test backend reveals the SMS code it issued for this number and purpose, which the
        // registration call needs.
        String code = TestSupport.backend().smsCode(mobile, "register_mobile");
        post("/account/registerAccount.html", "account", mobile, "mobileCode", code, "password", "pw123456", "passwordTo", "pw123456");

        Recorder login = post("/account/login.html", "account", mobile, "password", "pw123456");
        JSONObject user = (JSONObject) login.result;
        // The login reply's token and sessionId are stored so that the blacklist request, which
        // needs a login, is answered with status one.
        prefs().edit().putString("token", user.getString("token")).putString("sessionId", user.getString("sessionId")).commit();

        Recorder list = post("/account/getBlackList.html", "markId", "", "getType", "new");
        assertTrue(list.result instanceof JSONArray);
    }

    @Test
    public void otherStatusesAndBadRepliesReachFailure() throws Exception {
        // Clearing the preferences removes the stored login, so the blacklist call ends in Failure
        // with the backend's message.
        prefs().edit().clear().commit();
        assertEquals("请重新登录!", post("/account/getBlackList.html", "markId", "", "getType", "new").failure);
        assertEquals("账号或密码错误", post("/account/login.html", "account", "nobody", "password", "x").failure);
        // An HTML page is not JSON: the parser's message is passed on.
        Recorder page = post("/Help/about.html");
        assertTrue(page.failure != null && page.result == null);
    }

    @Test
    public void firstReplyStoresThePhpSessionId() throws Exception {
        // Cleared first so that no session id is stored before the first reply arrives.
        prefs().edit().clear().commit();
        post("/common/sendOpenMsg.html", "mobile", "13900000000", "type", "register_mobile");
        String sessionId = prefs().getString("sessionId", "");
        assertTrue(sessionId.length() > 0);
        // A stored session is kept: the next reply does not overwrite it.
        post("/common/sendOpenMsg.html", "mobile", "13900000000", "type", "register_mobile");
        assertEquals(sessionId, prefs().getString("sessionId", ""));
    }
}
