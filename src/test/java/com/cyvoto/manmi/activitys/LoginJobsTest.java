/*
 * Robolectric tests walk through the login, registration and password recovery screens against the
 * TestSupport backend. They type into fields, tap buttons, then wait for toasts and started
 * activities. Each test starts logged out with a new HTTP client, as the setUp comment explains.
 * SMS codes are read back from the backend with smsCode, and account() checks which user the
 * stored session identifies by posting through RequestHelper. Waits poll with
 * TestSupport.waitUntil because replies arrive on the HTTP client's threads.
 */
package com.cyvoto.manmi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, recover a password: the screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * A toast shown from an HTTP callback (Looper.prepare, then Looper.loop, which never returns)
     * keeps that call counted as running by the shared client's dispatcher: start each test with
     * a fresh client.
     */
    @Before
    public void loggedOutWithAFreshClient() {
        // The client is replaced before any request is sent, so no call still counted as running
        // from an earlier test is left in its dispatcher.
        TestSupport.backend();
        RequestHelper.resetHttpClient();
        // commit writes synchronously, so the screens built next read empty login data.
        prefs().edit().clear().commit();
    }

    private static SharedPreferences prefs() {
        return SysApplication.getAppContext().getSharedPreferences("userInfo", 0);
    }

    /**
     * Builds "136" plus an eight-digit number from 10000000 to 99999999 taken from the clock in
     * microseconds. For example, 123456789 µs gives 123456789 % 90000000 = 33456789, plus 10000000
     * = 43456789, so the mobile is "13643456789".
     */
    private static String freshMobile() {
        return "136" + (10000000 + (System.nanoTime() / 1000) % 90000000);
    }

    /**
     * The text is set directly, with no key events, which is enough for screens that read the
     * field on submit.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void waitForToast(String text) throws Exception {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * getNextStartedActivity removes the intent from the queue on each poll. The array carries the
     * first non-null one out of the lambda.
     */
    private static Intent waitForStart(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        TestSupport.waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The account data of whoever the stored session belongs to, through the app's client. */
    private static JSONObject account() throws Exception {
        JSONObject[] out = new JSONObject[1];
        String[] failed = new String[1];
        // There is no activity and there are no parameters, so the request identifies the user
        // only through the stored token and session.
        RequestHelper.doPost(null, "/account/getUserAccount.html", new HashMap<String, Object>(), new RequestCallback() {
            public void Success(JSONObject r) { out[0] = r; }
            public void Failure(String m) { failed[0] = m; }
        });
        TestSupport.waitUntil(() -> out[0] != null || failed[0] != null);
        // A failure becomes an AssertionError carrying the server's message, instead of returning
        // null.
        if (failed[0] != null) {
            throw new AssertionError(failed[0]);
        }
        return out[0];
    }

    /**
     * Builds a new login screen each time and returns without waiting for the reply.
     */
    private static LoginActivity logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mUserTel, account);
        type(login, R.id.mUserPassword, password);
        tap(login, R.id.mUserSureBtn);
        return login;
    }

    @Test
    public void registerWithACodeThenLogInWithTheNewAccount() throws Exception {
        String mobile = freshMobile();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.mUserTel, mobile);
        tap(register, R.id.mUserGetYZM);
        // The countdown label changes at once, before the reply's toast arrives.
        assertEquals("获取验证码（60秒）", ((TextView) register.findViewById(R.id.mUserGetYZM)).getText().toString());
        waitForToast("验证码已发送");
        type(register, R.id.mUserPassword, "pw654321");
        // The code is read back from the backend for the "register_mobile" purpose and this
        // mobile.
        type(register, R.id.mUserYZM, TestSupport.backend().smsCode(mobile, "register_mobile"));
        // Ticking the terms checkbox is required. Without it, registration stops at the terms
        // toast (see the registration checks test).
        tap(register, R.id.mUserCheckboxLayout);
        tap(register, R.id.mUserSureBtn);
        waitForToast("注册并登录成功！");
        assertEquals(MainActivity.class.getName(), waitForStart(register).getComponent().getClassName());
        // Each reply's callback returns once its toast is queued: no call stays running.
        TestSupport.waitUntil(() -> RequestHelper.getClient().dispatcher().runningCallsCount() == 0);
        String id = prefs().getString("id", "");
        assertFalse(id.isEmpty());
        assertFalse(prefs().getString("token", "").isEmpty());
        assertEquals(mobile, account().getString("mobile"));

        // The stored login is cleared so the next step proves the new password works on its own.
        prefs().edit().clear().commit();
        LoginActivity login = logIn(mobile, "pw654321");
        waitForToast("登录成功！");
        assertTrue(login.isFinishing());
        assertEquals(id, prefs().getString("id", ""));
        // A new account's nickname defaults to "用户" followed by its id.
        assertEquals("用户" + id, prefs().getString("nickName", ""));
        // Later requests carry both: the Token header and the PHPSESSID cookie each identify the user.
        String token = prefs().getString("token", ""), session = prefs().getString("sessionId", "");
        // Removing sessionId and then removing token shows that each one alone still identifies
        // the same mobile.
        prefs().edit().remove("sessionId").commit();
        assertEquals(mobile, account().getString("mobile"));
        prefs().edit().putString("sessionId", session).remove("token").commit();
        assertEquals(mobile, account().getString("mobile"));
        assertFalse(token.isEmpty());
    }

    @Test
    public void loginShowsTheServersTextOnAWrongPasswordAndChecksItsFields() throws Exception {
        // A wrong password keeps the screen open and stores no token.
        LoginActivity login = logIn("13800000000", "wrong");
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", prefs().getString("token", ""));

        type(login, R.id.mUserTel, "");
        tap(login, R.id.mUserSureBtn);
        // Empty fields are checked on the screen itself, so the toast appears at once without
        // waiting.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mUserTel, "13800000000");
        type(login, R.id.mUserPassword, "");
        tap(login, R.id.mUserSureBtn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginReturnsToThePageThatAskedForIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // ACTIVITY_CLASS_KEY names the screen to return to, and the other extras (here url) are
        // passed on to it.
        intent.putExtra(LoginActivity.ACTIVITY_CLASS_KEY, CommonH5PageActivity.class);
        intent.putExtra("url", "http://127.0.0.1/Help/about.html");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.mUserTel, "manmi");
        type(login, R.id.mUserPassword, "manmi123");
        tap(login, R.id.mUserSureBtn);
        Intent back = waitForStart(login);
        assertEquals(CommonH5PageActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("http://127.0.0.1/Help/about.html", back.getStringExtra("url"));
        // The "manmi" test account has id "1".
        assertEquals("1", prefs().getString("id", ""));

        // From the welcome page, a login reopens the menu page, which reads the login on creation.
        prefs().edit().clear().commit();
        LoginWelcomeActivity welcome = Robolectric.buildActivity(LoginWelcomeActivity.class).setup().get();
        tap(welcome, R.id.mRegisterBtn);
        assertEquals(RegisterActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        tap(welcome, R.id.mLoginBtn);
        // The welcome page opens login for a result. That result is delivered by hand with
        // receiveResult once the second login has finished.
        Intent toLogin = shadowOf(welcome).getNextStartedActivityForResult().intent;
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(second, R.id.mUserTel, "manmi");
        type(second, R.id.mUserPassword, "manmi123");
        tap(second, R.id.mUserSureBtn);
        TestSupport.waitUntil(second::isFinishing);
        shadowOf(welcome).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void registrationChecksEachFieldAndShowsTheServersReason() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tap(register, R.id.mUserGetYZM);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Each row gives mobile, password, code and the expected toast. The checks run in that
        // field order, so the first empty field's message is the one shown, and the last row fails
        // only on the unticked terms box.
        String[][] steps = {
                {"", "", "", "请输入手机号"},
                {"13600000001", "", "", "请输入密码"},
                {"13600000001", "pw", "", "请输入验证码"},
                {"13600000001", "pw", "123456", "请确认您已阅读并接受漫迷条款"},
        };
        for (String[] s : steps) {
            type(register, R.id.mUserTel, s[0]);
            type(register, R.id.mUserPassword, s[1]);
            type(register, R.id.mUserYZM, s[2]);
            tap(register, R.id.mUserSureBtn);
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }

        // A wrong code and a mobile already taken come back as the server's authCode text.
        tap(register, R.id.mUserCheckboxLayout);
        // With the box ticked, a wrong code reaches the server and comes back as its own text.
        type(register, R.id.mUserYZM, "000000");
        tap(register, R.id.mUserSureBtn);
        waitForToast("验证码错误");
        type(register, R.id.mUserTel, "13800000000");
        tap(register, R.id.mUserGetYZM);
        waitForToast("验证码已发送");
        // A valid code for an already registered number passes the code check, so the server
        // rejects the number itself.
        type(register, R.id.mUserYZM, TestSupport.backend().smsCode("13800000000", "register_mobile"));
        tap(register, R.id.mUserSureBtn);
        waitForToast("该手机号已注册");
        assertEquals("", prefs().getString("token", ""));

        // The terms link opens a page titled "服务条款" on the protocol page.
        tap(register, R.id.mUserMMTK);
        Intent terms = shadowOf(register).getNextStartedActivity();
        assertEquals("服务条款", terms.getStringExtra("title"));
        assertTrue(terms.getStringExtra("url").endsWith("/Help/protocol.html"));
    }

    @Test
    public void recoverAPasswordBySmsCodeThenLogInWithTheNewOne() throws Exception {
        String mobile = freshMobile();
        // The backend gets an account with the old password to recover.
        TestSupport.backend().addUser(mobile, "oldpass1");
        GetBackPasswordActivity reset = Robolectric.buildActivity(GetBackPasswordActivity.class).setup().get();
        type(reset, R.id.mUserTel, mobile);
        tap(reset, R.id.mUserSureBtn);
        // The code is checked before the new password. Both messages are local, so no wait is
        // needed, and the text is kept as the app shows it.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.mUserYZM, "000000");
        tap(reset, R.id.mUserSureBtn);
        assertEquals("请输入新密码密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.mUserNewPassword, "newpass1");
        tap(reset, R.id.mUserSureBtn);
        waitForToast("验证码错误");
        assertNull(shadowOf(reset).getNextStartedActivity());

        tap(reset, R.id.mUserGetYZM);
        waitForToast("验证码已发送");
        // Recovery codes are requested for the "findpwd_mobile" purpose, not the registration one.
        type(reset, R.id.mUserYZM, TestSupport.backend().smsCode(mobile, "findpwd_mobile"));
        tap(reset, R.id.mUserSureBtn);
        waitForToast("密码已重置");
        assertEquals(LoginActivity.class.getName(), waitForStart(reset).getComponent().getClassName());
        // Waits for the reset calls to finish before logging in, as the registration test does.
        TestSupport.waitUntil(() -> RequestHelper.getClient().dispatcher().runningCallsCount() == 0);

        // The old password now fails and the new one logs in.
        logIn(mobile, "oldpass1");
        waitForToast("账号或密码错误");
        logIn(mobile, "newpass1");
        waitForToast("登录成功！");
        assertEquals(mobile, account().getString("mobile"));
    }
}
