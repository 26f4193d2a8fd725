package com.cyvoto.manmi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import backend.Backend;

import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import org.json.JSONObject;

/**
 * One backend replacement per test JVM: the app reads its address once (Urls), so every test
 * class shares it. Tests wait for replies by idling the main looper.
 */
public final class TestSupport {
    private static Backend backend;

    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start(0, System.getProperty("manmi.seed", "stubs/server/seed.json"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            System.setProperty("manmi.server", backend.url());
        }
        return backend;
    }

    /** Logs in through the app's own client and keeps the session as LoginActivity does. */
    public static void login(String account, String password) throws Exception {
        backend();
        final JSONObject[] reply = new JSONObject[1];
        new MMApi().doLogin(account, password).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                reply[0] = result;
            }
        });
        waitUntil(() -> reply[0] != null);
        JSONObject info = reply[0].getJSONObject("info");
        SysApplication.getAppContext().getSharedPreferences("userInfo", 0).edit()
                .putString("id", info.getString("id"))
                .putString("nickName", info.getString("nickName"))
                .putString("token", info.getString("token"))
                .putString("sessionId", info.getString("sessionId"))
                .commit();
    }

    /** Idles the main looper until the condition holds, or fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
