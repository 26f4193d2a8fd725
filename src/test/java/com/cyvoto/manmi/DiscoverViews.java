package com.cyvoto.manmi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;

/** View lookups shared by the discover, lists and events tests. */
public final class DiscoverViews {

    /** Lays the window out on a very tall screen, so that its lists bind every row; returns its root. */
    public static View tall(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 40000);
        return root;
    }

    /** The nearest ancestor of v (v included) of a class. */
    public static <T extends View> T up(View v, Class<T> type) {
        View c = v;
        while (!type.isInstance(c)) {
            c = (View) c.getParent();
        }
        return type.cast(c);
    }

    /** The texts of the visible TextViews under root, in tree order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : all(root, TextView.class)) {
            if (t.getText().length() > 0) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** The visible views of a class under root (root included), in tree order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The visible TextView under root showing exactly this text. */
    public static TextView text(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            if (t.getText().toString().equals(text)) {
                return t;
            }
        }
        throw new AssertionError("no view shows " + text + " in " + texts(root));
    }

    /** Clicks the nearest clickable view at or above v. */
    public static void tap(View v) {
        View c = v;
        while (!c.isClickable()) {
            c = (View) c.getParent();
        }
        c.performClick();
    }

    /** The URI of the image request the drawee's controller was built for ("" with none). */
    public static String image(SimpleDraweeView v) throws Exception {
        if (v.getController() == null) {
            return "";
        }
        Field supplier = PipelineDraweeController.class.getDeclaredField("mDataSourceSupplier");
        supplier.setAccessible(true);
        Object s = supplier.get(v.getController());
        Field request = s.getClass().getDeclaredField("val$imageRequest");
        request.setAccessible(true);
        return String.valueOf(((ImageRequest) request.get(s)).getSourceUri());
    }
}
