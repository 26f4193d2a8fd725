package com.cyvoto.manmi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import backend.Backend;

/**
 * One backend replacement per test JVM: the app reads its address once (Urls), so every test
 * class shares it. Tests wait for replies by idling the main looper.
 */
public final class TestSupport {
    private static Backend backend;

    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start(0, System.getProperty("manmi.seed"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            System.setProperty("manmi.server", backend.url());
        }
        return backend;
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
