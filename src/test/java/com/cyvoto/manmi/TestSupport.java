package com.cyvoto.manmi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import butterknife.internal.DebouncingOnClickListener;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * One backend replacement per test JVM: the app reads its address once (Urls), so every test
 * class shares it. Tests wait for replies by idling the main looper.
 */
public final class TestSupport {
    private static Backend backend;
    private static Object application;
    private static final List<OkHttpClient> clients = new ArrayList<>();

    public static synchronized Backend backend() {
        OkHttpClient client = ReflectionHelpers.getStaticField(RequestHelper.class, "httpClient");
        if (client != null && !clients.contains(client)) {
            clients.add(client);
        }
        if (RuntimeEnvironment.getApplication() != application) {
            application = RuntimeEnvironment.getApplication();
            // A new test. Calls the last one left running would answer into this one (a toast,
            // or "请重新登录!" once its login is gone): let them end first.
            try {
                quiet(clients, 1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            clients.clear();
            // The activities of earlier tests are never destroyed, so they would still hear the
            // app-wide event bus. ButterKnife ignores clicks until a runnable it posts to the
            // main looper has run, and a test that ends right after such a click leaves that
            // runnable unrun.
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
            ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        }
        // A fresh client, so no call or connection of an earlier test carries over.
        RequestHelper.resetHttpClient();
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

    /** Adds a fresh user with a mobile number as account and logs in as it; returns its id. */
    public static String loginAsNewUser() throws Exception {
        String mobile = "135" + (10000000 + (System.nanoTime() / 1000) % 90000000);
        backend().addUser(mobile, "pw123456");
        login(mobile, "pw123456");
        return SysApplication.getAppContext().getSharedPreferences("userInfo", 0).getString("id", "");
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

    /**
     * Idles the main looper until the app's client has started or finished no request for a
     * while.
     */
    public static void settle() throws Exception {
        quiet(Collections.singletonList(RequestHelper.getClient()), 8);
    }

    /**
     * Idles the main looper until the clients' count of calls has not changed for 8 rounds, or
     * for zeroRounds once no call is left.
     */
    private static void quiet(List<OkHttpClient> clients, int zeroRounds) throws InterruptedException {
        int quiet = 0;
        int last = -1;
        long end = System.currentTimeMillis() + 5000;
        while (quiet < (last == 0 ? zeroRounds : 8) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int calls = 0;
            for (OkHttpClient client : clients) {
                calls += client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
            }
            quiet = calls == last ? quiet + 1 : 0;
            last = calls;
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
