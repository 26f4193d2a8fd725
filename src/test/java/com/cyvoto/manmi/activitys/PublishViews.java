/*
 * Helpers for these tests that walk view trees, build activities, and read the Intents those
 * activities start. They also write real PNG files and call the server through the app's
 * RequestHelper. Each server call blocks on TestSupport.waitUntil until its callback fills a
 * one-slot array, so tests can use the reply like a return value.
 */
package com.cyvoto.manmi.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Screens, views and server calls shared by the publish and details tests. */
final class PublishViews {
    private PublishViews() { }


    /**
     * Depth-first and pre-order, parent before children. Unlike all, it includes hidden views, and
     * out is filled in place and returned.
     */
    static List<TextView> textViews(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : textViews(root, new ArrayList<TextView>())) {
            out.add(t.getText().toString());
        }
        return out;
    }

    /**
     * Matching is exact and the first match in tree order wins. null means no match, which tests
     * poll on while content is still loading.
     */
    static TextView withText(View root, String text) {
        for (TextView t : textViews(root, new ArrayList<TextView>())) {
            if (t.getText().toString().equals(text)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Popups are in their own windows, not under this decor view. That is why tests search popup
     * content through latestPopup instead.
     */
    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** A real PNG file, as the image picker returns paths of files on the device. */
    static String png(String name, int color) throws Exception {
        // A 64×48 image filled with one colour. The nanoTime suffix makes every call a new file,
        // even for the same name.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pics");
        dir.mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color);
            }
        }
        File file = new File(dir, name + System.nanoTime() + ".png");
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    /** Posts through the app's own client and returns the info text of the reply. */
    static String post(String path, String... fields) throws Exception {
        // fields are key/value pairs in turn. An odd count throws ArrayIndexOutOfBoundsException.
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        final String[] reply = new String[1];
        RequestHelper.doPost(Robolectric.buildActivity(Activity.class).get(), path, data, new RequestCallback() {
            @Override
            public void Success(String result) {
                reply[0] = result;
            }

            @Override
            public void Failure(String error) {
                // A failure still fills the slot, with a "failed: " prefix, so the wait ends
                // instead of polling on.
                reply[0] = "failed: " + error;
            }
        });
        TestSupport.waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** The author's posts as the server now lists them (newest first). */
    static JSONArray personFeeds(String userId) throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("markId", "");
        data.put("getType", "new");
        final Object[] reply = new Object[1];
        // The JSONArray overload of Success is the one overridden here.
        RequestHelper.doPost(Robolectric.buildActivity(Activity.class).get(), "/quan/getNewPersonFeeds.html", data, new RequestCallback() {
            @Override
            public void Success(JSONArray result) {
                reply[0] = result;
            }

            @Override
            public void Failure(String error) {
                // On failure the slot holds the error String, so the cast below throws
                // ClassCastException.
                reply[0] = error;
            }
        });
        TestSupport.waitUntil(() -> reply[0] != null);
        return (JSONArray) reply[0];
    }

    static View tile(Activity activity, int index) {
        // The index counts children of the picked-image layout in display order.
        return ((ViewGroup) activity.findViewById(R.id.mLoadLocalImageLayout)).getChildAt(index);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, resume and visible before returning it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent nextStarted(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so successive calls return
        // successive starts. The assignment inside the condition keeps the one that ended the
        // wait.
        TestSupport.waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    static PopupWindow latestPopup() {
        // This is the most recent popup shown anywhere in the application, not only in one
        // activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The visible views of a class under root (root included), in tree order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // A hidden or gone view excludes its whole subtree, root included.
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The URI of the image request the drawee's controller was built for. */
    static String image(SimpleDraweeView v) {
        // The request is read from the controller's data source supplier by private field name.
        Object supplier = ReflectionHelpers.getField(v.getController(), "mDataSourceSupplier");
        return String.valueOf(((ImageRequest) ReflectionHelpers.getField(supplier, "val$imageRequest")).getSourceUri());
    }
}
