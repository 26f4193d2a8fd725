/*
 * Tests the GeTui push path from message to opened screen. A pass-through message reaches
 * GTDemoIntentService, or PushGTReceiver, which posts notification id 2, and tapping its
 * contentIntent starts the screen chosen by the payload's link and dataType. push() first checks
 * that the manifest resolves exactly one service for the message intent. It then runs the service
 * synchronously and reads notification 2 from the shadowed NotificationManager. tap() fires the
 * PendingIntent and takes the next activity started on the application. Payloads are UTF-8 JSON
 * with title, link, dataId and dataType fields.
 */
package com.cyvoto.manmi.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.DetailsComicChapterActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A GeTui pass-through message becomes notification 2, whose tap opens the screen its dataType names. */
@RunWith(RobolectricTestRunner.class)
public class H5PushTest {

    private Context app;

    @Before
    public void setUp() {
        TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theAppStartRegistersItsPushServiceWithThePushSdk() {
        // Clearing the field first means the assertion below can only pass if onCreate sets it,
        // not a value left from earlier.
        ReflectionHelpers.setField(PushManager.getInstance(), "pushIntentService", null);
        ((SysApplication) app).onCreate();
        assertEquals(GTDemoIntentService.class, ReflectionHelpers.getField(PushManager.getInstance(), "pushIntentService"));
    }

    /** Delivers a pass-through message the way the push service does: an intent to the app's GTIntentService. */
    private Notification push(String payload) {
        Intent message = new Intent(app, GTDemoIntentService.class).putExtra("action", 10001)
                .putExtra("taskid", "t1").putExtra("messageid", "m1").putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(message, PackageManager.GET_RESOLVED_FILTER);
        // Fails if the service is missing from the manifest or matched more than once.
        assertEquals("registered in the manifest", 1, services.size());
        // handleIntent runs on the test thread, so the notification is already posted when read
        // below.
        Robolectric.buildIntentService(GTDemoIntentService.class, message).create().handleIntent();
        // Returns null if nothing was posted under id 2.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
    }

    /** The user taps the notification. */
    private Intent tap(Notification n) throws Exception {
        // The PendingIntent starts its activity from the application, so the started intent is
        // read from the application's shadow, not an activity's.
        n.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first walk that collects the text of every TextView, Button and EditText subclasses
     * included, in child order.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aChapterPushMakesANotificationWhoseTapOpensTheChapter() throws Exception {
        // An empty link with dataType "16" routes to the chapter screen, with dataId becoming
        // chapterId.
        Notification n = push("{\"title\":\"星之旅更新了\",\"link\":\"\",\"dataId\":\"202\",\"dataType\":\"16\"}");
        // The content title is the fixed app name; the payload's title becomes the content text.
        assertEquals("漫迷", shadowOf(n).getContentTitle().toString());
        assertEquals("星之旅更新了", shadowOf(n).getContentText().toString());
        // With auto-cancel set, a tap also dismisses the notification.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = tap(n);
        assertEquals(DetailsComicChapterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("202", open.getStringExtra("chapterId"));

        Activity chapter = Robolectric.buildActivity(DetailsComicChapterActivity.class, open).setup().get();
        // The chapter loads from the test backend after setup, so the test polls the view tree
        // until the chapter title appears.
        TestSupport.waitUntil(() -> {
            List<String> shown = new ArrayList<>();
            texts(chapter.getWindow().getDecorView(), shown);
            return shown.contains("第2话 星夜");
        });
    }

    @Test
    public void linkPushesOpenTheH5PageAndOtherTypesTheDetailPage() throws Exception {
        // A non-empty link with an empty dataType opens the H5 page with link as url.
        Intent page = tap(push("{\"title\":\"活动\",\"link\":\"http://127.0.0.1/Help/about.html\",\"dataId\":\"\",\"dataType\":\"\"}"));
        assertEquals(CommonH5PageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/Help/about.html", page.getStringExtra("url"));

        // dataType "23" without a link opens the post page, with dataId and dataType becoming
        // data_id and data_type.
        Intent post = tap(push("{\"title\":\"新帖\",\"link\":\"\",\"dataId\":\"302\",\"dataType\":\"23\"}"));
        assertEquals(DetailsOpusActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("302", post.getStringExtra("data_id"));
        assertEquals("23", post.getStringExtra("data_type"));
    }

    @Test
    public void aBrokenPayloadStillNotifiesAndOpensThePostPageWithoutExtras() throws Exception {
        Notification broken = push("not json");
        // String.valueOf turns a null text into "null", so this also proves the text is an empty
        // string, not absent.
        assertEquals("", String.valueOf(shadowOf(broken).getContentText()));
        Intent fallback = tap(broken);
        assertEquals(DetailsOpusActivity.class.getName(), fallback.getComponent().getClassName());
        assertNull(fallback.getStringExtra("data_id"));
    }

    @Test
    public void theReceiverPathPostsTheSameNotificationAndShowsTheClientId() throws Exception {
        Bundle payload = new Bundle();
        payload.putInt("action", 10001);
        payload.putByteArray("payload", "{\"title\":\"第2话\",\"link\":\"\",\"dataId\":\"202\",\"dataType\":\"16\"}".getBytes(StandardCharsets.UTF_8));
        // The receiver takes the same action and payload from a Bundle and posts under the same id
        // 2.
        new PushGTReceiver().onReceive(app, new Intent().putExtras(payload));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("202", tap(n).getStringExtra("chapterId"));

        // tView is a static field the receiver writes the client id into. It is reset to null
        // afterwards so no view leaks into other tests.
        MainActivity.tView = new TextView(app);
        Bundle cid = new Bundle();
        cid.putInt("action", 10002);
        cid.putString("clientid", "cid-42");
        new PushGTReceiver().onReceive(app, new Intent().putExtras(cid));
        assertEquals("cid-42", MainActivity.tView.getText().toString());
        MainActivity.tView = null;
    }
}
