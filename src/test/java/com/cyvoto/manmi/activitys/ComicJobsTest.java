/*
 * Exercises the comic detail, chapter reader and video screens against the backend's seeded comic
 * 101, its chapters 201 and 202, and video 301, by building activities with Robolectric and
 * reading what they draw. Local helpers walk the view tree: texts gathers visible text depth
 * first, withText and find return the first match, and tap clicks the nearest ancestor that has a
 * click listener. Tests that depend on a user log in a new one first, then wait with
 * TestSupport.waitUntil, which idles the main looper until the app's replies have been rendered.
 * Navigation is mostly checked through the next started intent; only where needed does a test
 * build the next screen itself.
 */
package com.cyvoto.manmi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.customControl.ComicChapterChangeBtn;
import com.cyvoto.manmi.customControl.ItemComicSingle;
import com.cyvoto.manmi.data.http.Urls;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** View a comic, read a chapter, watch a video, against the seeded comic 101 (chapters 201, 202) and video 301. */
@RunWith(RobolectricTestRunner.class)
public class ComicJobsTest {

    @Before
    public void setUp() {
        // Starting the shared backend here also points the app at it through manmi.server, and
        // when the application is new it resets the event bus, click debouncing and HTTP client
        // that TestSupport keeps.
        TestSupport.backend();
    }

    /**
     * Extras come as key/value pairs, so ("comicId", "101") puts one string extra; setup() runs
     * the activity through create, start and resume before it is returned.
     */
    private static <T extends Activity> T open(Class<T> cls, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree, so both INVISIBLE and
     * GONE labels are left out of the result.
     */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Starts at the activity's decor view, so text inside dialogs, which have their own windows,
     * is not collected here.
     */
    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        texts(a.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals `text`; unlike texts, it
     * does not check visibility.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view the user taps: the text's nearest ancestor with a click listener. */
    private static void tap(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        // A label inside a row often has no listener of its own; climbing stops at the first
        // ancestor that has one, or at the decor view, whose parent is not a View.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static void press(AlertDialog dialog, int which) {
        // Idling after the click runs whatever the dialog's handler posted to the main looper
        // before the test reads the result.
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The image URI a drawee's controller asks Fresco for. */
    private static String uri(SimpleDraweeView v) {
        // Reads Fresco's private supplier field and the captured "val$imageRequest" of that
        // supplier by reflection, so this helper depends on those internal field names.
        Object supplier = ReflectionHelpers.getField(v.getController(), "mDataSourceSupplier");
        return String.valueOf(((ImageRequest) ReflectionHelpers.getField(supplier, "val$imageRequest")).getSourceUri());
    }

    /**
     * Returns v itself when it matches, otherwise the first match in depth-first order; visibility
     * is not checked.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the chapter, then scrolls its page down to the previous/next buttons. */
    private static ComicChapterChangeBtn chapterButtons(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        // First waits for the chapter title and for a RecyclerView to exist, since the page is
        // built only after the chapter's reply.
        TestSupport.waitUntil(() -> texts(a).contains("星之旅") && find(root, android.support.v7.widget.RecyclerView.class) != null);
        TestSupport.waitUntil(() -> {
            // The scroll sits inside the condition so it is retried on every round; the change
            // buttons are found only once the row at position 2 has been attached.
            find(root, android.support.v7.widget.RecyclerView.class).scrollToPosition(2);
            return find(root, ComicChapterChangeBtn.class) != null;
        });
        return find(root, ComicChapterChangeBtn.class);
    }

    @Test
    public void comicShowsItsDetailsAndChapterListAndOpensAChapter() throws Exception {
        // A new user has no reading record, which is why no continue prompt is expected at the
        // end.
        TestSupport.loginAsNewUser();
        ComicDetailsActivity comic = open(ComicDetailsActivity.class, "comicId", "101");
        TestSupport.waitUntil(() -> texts(comic).contains("第2话 星夜"));
        List<String> shown = texts(comic);
        assertTrue(shown.toString(), shown.contains("星之旅"));
        assertTrue(shown.toString(), shown.contains("【更新至2话】"));
        assertTrue(shown.toString(), shown.contains("图：阿画"));
        assertTrue(shown.toString(), shown.contains("文：阿文"));
        assertTrue(shown.toString(), shown.contains("少年踏上寻找星星的旅程。"));
        assertTrue(shown.toString(), shown.contains("连载中"));
        assertTrue(shown.toString(), shown.contains("漫迷官方"));
        assertTrue(shown.toString(), shown.contains("订阅"));
        SimpleDraweeView cover = comic.findViewById(R.id.mSimpleDraweeViewComic);
        // The cover URI is IMAGE_HOME_SERVER + "/n/" + the cover's file id + the ",549x690" size
        // suffix.
        assertEquals(Urls.IMAGE_HOME_SERVER + "/n/cover1,549x690", uri(cover));
        cover.performClick();
        assertEquals("the cover opens the first chapter", "201", shadowOf(comic).getNextStartedActivity().getStringExtra("chapterId"));

        // Tapping the second chapter's title starts DetailsComicChapterActivity with chapterId
        // "202".
        tap(comic, "第2话 星夜");
        Intent started = shadowOf(comic).getNextStartedActivity();
        assertEquals(DetailsComicChapterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("202", started.getStringExtra("chapterId"));
        assertNull("no reading record yet: no prompt", ShadowDialog.getLatestDialog());
    }

    @Test
    public void chapterPagesGoPreviousAndNextAndStopAtBothEnds() throws Exception {
        TestSupport.loginAsNewUser();
        DetailsComicChapterActivity first = open(DetailsComicChapterActivity.class, "chapterId", "201");
        ComicChapterChangeBtn buttons = chapterButtons(first);
        // Previous on the first chapter only toasts and keeps the screen open.
        buttons.findViewById(R.id.mUpComicBtn).performClick();
        assertEquals("已是第一张O(∩_∩)O~", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
        buttons.findViewById(R.id.mNextComicBtn).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(DetailsComicChapterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202", next.getStringExtra("chapterId"));
        // Moving to the next chapter starts a new screen and finishes the current one.
        assertTrue("chapter pages don't stack", first.isFinishing());

        // The next chapter is built from the intent the first one started, so it gets exactly the
        // extras the app sent.
        DetailsComicChapterActivity last = Robolectric.buildActivity(DetailsComicChapterActivity.class, next).setup().get();
        ComicChapterChangeBtn lastButtons = chapterButtons(last);
        assertTrue(texts(last).contains("第2话 星夜"));
        lastButtons.findViewById(R.id.mNextComicBtn).performClick();
        // Next on the last chapter only toasts, while previous starts chapter "201".
        assertEquals("敬请期待O(∩_∩)O~", ShadowToast.getTextOfLatestToast());
        lastButtons.findViewById(R.id.mUpComicBtn).performClick();
        assertEquals("201", shadowOf(last).getNextStartedActivity().getStringExtra("chapterId"));
    }

    @Test
    public void readingAChapterOfASubscribedComicOffersToContinueThere() throws Exception {
        String me = TestSupport.loginAsNewUser();
        ComicDetailsActivity comic = open(ComicDetailsActivity.class, "comicId", "101");
        TestSupport.waitUntil(() -> texts(comic).contains("订阅"));
        tap(comic, "订阅");
        // Subscribing first matters: the later test shows no prompt is offered for an unsubscribed
        // comic.
        TestSupport.waitUntil(() -> texts(comic).contains("退订"));

        DetailsComicChapterActivity chapter = open(DetailsComicChapterActivity.class, "chapterId", "202");
        chapterButtons(chapter);
        // Opening chapter 202 while subscribed writes a reading record; its columns follow the
        // argument order of insert in the next test, so index 0 is the comic id, 2 the chapter id,
        // 4 the user id and 5 the trailing "1".
        List<String> row = SysApplication.getInstance().getmComicSQLiteHelper().queryItem("101");
        assertEquals("101", row.get(0));
        assertEquals("202", row.get(2));
        assertEquals(me, row.get(4));
        assertEquals("1", row.get(5));

        ComicDetailsActivity again = open(ComicDetailsActivity.class, "comicId", "101");
        // Reopening the comic with that record shows the continue prompt; its positive button
        // starts chapter "202".
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否继续最近一次的阅读？", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent resumed = shadowOf(again).getNextStartedActivity();
        assertEquals(DetailsComicChapterActivity.class.getName(), resumed.getComponent().getClassName());
        assertEquals("202", resumed.getStringExtra("chapterId"));
    }

    @Test
    public void noPromptForAnUnsubscribedComicOrAnotherUsersRecord() throws Exception {
        String other = TestSupport.loginAsNewUser();
        // The second login makes `me` the current user, while `other` only supplies a different
        // user id.
        String me = TestSupport.loginAsNewUser();
        // The record matches the current user, yet no prompt appears because the comic is not
        // subscribed.
        SysApplication.getInstance().getmComicSQLiteHelper().insert("101", "星之旅", "202", "第2话 星夜", me, "1");
        ComicDetailsActivity unsubscribed = open(ComicDetailsActivity.class, "comicId", "101");
        TestSupport.waitUntil(() -> texts(unsubscribed).contains("订阅"));
        assertNull("my record, but I don't follow the comic", ShadowDialog.getLatestDialog());

        tap(unsubscribed, "订阅");
        TestSupport.waitUntil(() -> texts(unsubscribed).contains("退订"));
        // Subscribed now, but the record is rewritten to the other user, so again no prompt may
        // appear.
        SysApplication.getInstance().getmComicSQLiteHelper().update("101", "星之旅", "202", "第2话 星夜", other, "1");
        ComicDetailsActivity subscribed = open(ComicDetailsActivity.class, "comicId", "101");
        TestSupport.waitUntil(() -> texts(subscribed).contains("退订"));
        assertNull("someone else's record", ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDeletedChapterClosesWithItsNotice() throws Exception {
        // Chapter 999 is not seeded; the screen toasts and finishes itself without anyone logged
        // in.
        DetailsComicChapterActivity gone = open(DetailsComicChapterActivity.class, "chapterId", "999");
        TestSupport.waitUntil(gone::isFinishing);
        assertEquals("该条数据已经被删除", ShadowToast.getTextOfLatestToast());
    }

    private static TextView playerLabel(Activity a) {
        // The first TextView inside the player view is read as its label: "视频" before a video is
        // loaded and "vid demo-video (OD)" after.
        View player = a.findViewById(R.id.mAliyunVodPlayerView);
        return find(player, TextView.class);
    }

    private static void network(int type) {
        // Replaces the active network with a connected one of the given type, which the video
        // screen reads to decide whether to ask before loading.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void videoOnWifiGivesThePlayerItsVideoAndShowsTitleAndTags() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // A controller is kept so the test can drive pause, stop and destroy itself; stop must
        // follow pause.
        org.robolectric.android.controller.ActivityController<DetailsVideoAliActivity> c = Robolectric.buildActivity(DetailsVideoAliActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsVideoAliActivity.class).putExtra("dataId", "301")).setup();
        DetailsVideoAliActivity video = c.get();
        TestSupport.waitUntil(() -> playerLabel(video).getText().toString().contains("demo-video"));
        assertEquals("vid demo-video (OD)", playerLabel(video).getText().toString());
        TestSupport.waitUntil(() -> texts(video).contains("动漫"));
        List<String> shown = texts(video);
        assertTrue(shown.toString(), shown.contains("新番预告"));
        assertTrue(shown.toString(), shown.contains("本季新番抢先看"));
        assertNull(ShadowDialog.getLatestDialog());
        c.pause().stop();
        // Stopping the activity is expected to stop the player, which the app reports with this
        // toast.
        assertEquals("播放器停止成功", ShadowToast.getTextOfLatestToast());
        c.destroy();
    }

    @Test
    public void videoOnMobileDataAsksFirstAndLoadsOnlyOnYes() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        DetailsVideoAliActivity video = open(DetailsVideoAliActivity.class, "dataId", "301");
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前处于非WIFI链接，是否继续加载视频？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Until the user agrees on mobile data, the player label stays "视频".
        assertEquals("视频", playerLabel(video).getText().toString());
        // press idles the looper, so the load started by the positive button has run before the
        // label is checked.
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals("vid demo-video (OD)", playerLabel(video).getText().toString());
    }

    @Test
    public void videoWithoutNetworkLoadsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, the video's details still load (the "动漫" tag appears), but the
        // player gets no video and no dialog is shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        org.robolectric.android.controller.ActivityController<DetailsVideoAliActivity> c = Robolectric.buildActivity(DetailsVideoAliActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsVideoAliActivity.class).putExtra("dataId", "301")).setup();
        TestSupport.waitUntil(() -> texts(c.get()).contains("动漫"));
        assertEquals("视频", playerLabel(c.get()).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        c.pause().stop().destroy();
    }

    /** A comic row binds its counters and its author. */
    @Test
    public void aComicRowShowsItsCountersAndAuthor() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The row is bound directly from JSON with a bare Activity as host, so no request is made.
        ItemComicSingle row = new ItemComicSingle(host, null);
        // The JSON uses unquoted keys and single quotes, which org.json's parser accepts.
        row.setInitData(new JSONObject("{dataId:'101',dataType:'15',text:'星之旅',state:'连载',sets:'3',picAuthor:'',"
                + "wordAuthor:'',description:'',frontImg:'f1',usertgs:'',ctime:'2026-12-01 10:00:00',"
                + "counter:{view:'17',zan:'5',comment:'2'},user:{id:'9',headFile:'h1',sex:'1',nickName:'作者甲'}}"), host);
        List<String> shown = new ArrayList<>();
        texts(row, shown);
        // Counters view 17, zan 5 and comment 2, and the user's nickName, must each be among the
        // row's visible texts.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("17", "5", "2", "作者甲")));
    }
}
