package com.cyvoto.manmi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the Mess/Collect/Search tests do as a user: log in as fresh users, start screens with
 * their starters' extras, find what is on screen, tap it; plus a plain client for the other
 * user's side of a job.
 */
final class MessUi {
    private static final String PASSWORD = "pw123456";
    private static final AtomicLong NEXT = new AtomicLong(System.nanoTime() % 10000000);

    private MessUi() { }

    /** A fresh user on the backend replacement: {id, mobile}. */
    static String[] newUser() {
        String mobile = "137" + String.format("%08d", NEXT.incrementAndGet() % 100000000);
        return new String[]{TestSupport.backend().addUser(mobile, PASSWORD), mobile};
    }

    static void loginAs(String[] user) throws Exception {
        TestSupport.login(user[1], PASSWORD);
    }

    static void logout() {
        SysApplication.getAppContext().getSharedPreferences("userInfo", 0).edit().clear().commit();
    }

    static <T extends Activity> T start(Class<T> cls, String... extras) {
        TestSupport.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that `from` asked for, which must be `expected`. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Lays the window out as a frame would. The pull-to-refresh lists add a reply's rows on the
     * network thread and notify their adapter from the main thread a moment later; a frame in
     * between finds the adapter changed without notice, so that frame is skipped and the next
     * one is laid out.
     */
    static boolean layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        try {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 3000);
            return true;
        } catch (IllegalStateException e) {
            if (String.valueOf(e.getMessage()).contains("did not receive a notification")) {
                return false;
            }
            throw e;
        }
    }

    /** The first shown text view whose text contains `text`, or null. */
    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) throws Exception {
        TestSupport.waitUntil(() -> layout(activity));
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    static TextView waitFor(final Activity activity, final String text) throws Exception {
        TestSupport.waitUntil(() -> shows(activity, text));
        return find(activity.getWindow().getDecorView(), text);
    }

    /** A finger on the view: the first clickable view under it (itself or a parent) gets the tap. */
    static void tap(View view) {
        View target = view;
        while (target != null && !target.isClickable()) {
            ViewParent parent = target.getParent();
            target = parent instanceof View ? (View) parent : null;
        }
        assertNotNull("nothing to tap at " + view, target);
        target.performClick();
    }

    static void tap(Activity activity, String text) throws Exception {
        tap(waitFor(activity, text));
    }

    static void longPress(View view) {
        View target = view;
        while (target != null && !target.isLongClickable()) {
            ViewParent parent = target.getParent();
            target = parent instanceof View ? (View) parent : null;
        }
        assertNotNull("nothing to long-press at " + view, target);
        target.performLongClick();
    }

    /** A finger dragging the view down from its top and letting go. */
    static void pullDown(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 200, 410, 410};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    static void waitForToast(final String text) throws Exception {
        TestSupport.waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** Posts as whoever is logged in, the way the app's own client does; returns info or throws with the failure. */
    static Object post(String path, String... fields) throws Exception {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        final Object[] reply = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        RequestHelper.doPost(activity, path, data, new RequestCallback() {
            public void Success(JSONArray r) { reply[0] = r; done.countDown(); }
            public void Success(String r) { reply[0] = r; done.countDown(); }
            public void Success(JSONObject r) { reply[0] = r; done.countDown(); }
            public void Failure(String m) { reply[1] = m; done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (reply[1] != null) {
            throw new AssertionError(path + ": " + reply[1]);
        }
        return reply[0];
    }

    static JSONArray list(String path, String... fields) throws Exception {
        return (JSONArray) post(path, fields);
    }
}
