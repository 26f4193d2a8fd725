/*
 * Starts MainActivity, logging in first when system properties supply a user, and idles the main
 * looper for three seconds so posted work completes. It then collects the visible texts, renders
 * the window at 480×800 into a PNG and checks that all five tab labels are on screen. Native
 * graphics mode makes draw write real pixels into the bitmap.
 */
package com.cyvoto.manmi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the launcher activity against the backend replacement, prints the texts on screen and
 * saves the window as target/app-start.png. The README's start command runs it with the seed
 * file, logged in as the seed's user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsTheMenuWithItsFiveTabs() throws Exception {
        TestSupport.backend();
        // Logs in only when manmi.user is set, reading manmi.password with it; otherwise the app
        // starts logged out.
        if (System.getProperty("manmi.user") != null) {
            TestSupport.login(System.getProperty("manmi.user"), System.getProperty("manmi.password"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Wall-clock loop: each idle runs whatever is queued at that moment, and the 50 ms sleep
        // lets background threads post their results in between.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Texts on screen: " + texts);

        // The window has no real display here, so it is measured and laid out at exactly 480×800
        // before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory and needs an existing target folder, or a
        // FileNotFoundException is thrown.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved to target/app-start.png");

        // Texts were collected before the layout above, and each label must match an entry
        // exactly.
        for (String tab : new String[]{"首页", "发现", "发布", "日常", "我的"}) {
            assertTrue(tab, texts.contains(tab));
        }
    }

    /**
     * Walks depth-first, parent before children. A view that is not VISIBLE hides its whole
     * subtree, and empty texts are skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
