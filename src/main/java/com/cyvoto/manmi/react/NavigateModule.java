/*
 * Registers native navigation under the JavaScript name "ManmiNavigate" so React Native code can
 * open and close native screens. Each push method builds an Intent from the current activity and
 * starts it from there; with isReplace set, the current activity is finished first, so the new
 * screen takes its place in the back stack. Every method needs a foreground activity, because
 * getCurrentActivity is dereferenced without a check.
 */
package com.cyvoto.manmi.react;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.activitys.QuanNewActivity;

public class NavigateModule extends ReactContextBaseJavaModule {

    public NavigateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ManmiNavigate";
    }

    @ReactMethod
    public void pushFeedDetailPage(String dataId, String dataType, boolean isReplace) {
        Intent intent = new Intent();
        intent.putExtra("data_id", dataId);
        intent.putExtra("data_type", dataType);
        intent.setClass(getCurrentActivity(), DetailsOpusActivity.class);

        // finish only schedules the activity to close, so calling startActivity on it right
        // afterwards still launches the new screen.
        if (isReplace) {
            getCurrentActivity().finish();
        }
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void pushPersonPage(String userId, boolean isReplace) {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.setClass(getCurrentActivity(), PersonHomePageNewActivity.class);
        if (isReplace) {
            getCurrentActivity().finish();
        }
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void popQuanPage(String quanId, String title, boolean isReplace) {
        Intent intent = new Intent();
        intent.putExtra("quanId", quanId);
        intent.setClass(getCurrentActivity(), QuanNewActivity.class);
        if (isReplace) {
            getCurrentActivity().finish();
        }
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void pushHtml5Page(String link, boolean canShare, boolean isReplace) {
        Intent intent = new Intent();
        // The title is always empty here, unlike the "title" passed by MessageHandlers.React.
        intent.putExtra("title", "");
        intent.putExtra("url", link);
        intent.putExtra("share", canShare ? "1" : "0");
        intent.setClass(getCurrentActivity(), CommonH5PageActivity.class);
        if (isReplace) {
            getCurrentActivity().finish();
        }
        getCurrentActivity().startActivity(intent);

    }

    /**
     * Closes the current activity, which returns the user to the screen beneath it.
     */
    @ReactMethod
    public void pop() {
        getCurrentActivity().finish();
    }

}
