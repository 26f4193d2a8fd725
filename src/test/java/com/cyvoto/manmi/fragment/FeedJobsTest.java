/*
 * Robolectric tests that create users, posts, circles, follows and favourites through the app's
 * own HTTP client against the test backend, then open the app's screens and check the feed lists
 * they draw and what tapping their cards starts. The helpers form three groups: setup calls
 * (newUser, as, call, publish) that act as whichever user logged in last; readers (cards, titles,
 * card, count, comic, rowView, rowText) that build and bind rows through the list's own adapter
 * instead of reading laid-out views; and waits or gestures (homeTab, waitForText, isLoading, pull)
 * built on TestSupport.waitUntil, because every load lands asynchronously. Each test sets up its
 * own data, and freshClient runs before each one.
 */
package com.cyvoto.manmi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cyvoto.manmi.DiscoverViews;
import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.ItemQuanZiSmall;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.activitys.AttentionActivity;
import com.cyvoto.manmi.activitys.ComicDetailsActivity;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.activitys.DetailsVideoAliActivity;
import com.cyvoto.manmi.activitys.LoginActivity;
import com.cyvoto.manmi.activitys.MyCollectionNewActivity;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.activitys.QuanNewActivity;
import com.cyvoto.manmi.adapter.feed.AbstractFeedViewHolder;
import com.cyvoto.manmi.customControl.OpusBrifeSingleListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.eventbus.RefreshBus;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Home feed, acting on feed cards, daily feed, followed circles and feed, tag
 * pages: the app's fragments and adapters against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    /**
     * Added to the clock value in newUser so that two users made within the same microsecond still
     * get different numbers; it is static, so it keeps counting across tests.
     */
    private static long serial;

    /**
     * A toast shown from an HTTP callback (Looper.prepare, then Looper.loop, which never returns)
     * keeps that call counted as running by the shared client's dispatcher: start each test with
     * a fresh client (TestSupport.backend() makes one).
     */
    @Before
    public void freshClient() {
        // The returned backend is not kept here; the call is made for its effect on the shared
        // client.
        TestSupport.backend();
    }

    /** A fresh user {mobile, id}, not logged in. */
    static String[] newUser() {
        // The number is "137" plus eight digits: the microsecond clock plus serial, taken modulo
        // 10^8 and zero-padded. For example 1234567 becomes "01234567", giving "13701234567", so
        // the number is always 11 digits long.
        String mobile = "137" + String.format("%08d", (System.nanoTime() / 1000 + serial++) % 100000000);
        // Element 1 is the id addUser returns; the password must match the one as() logs in with.
        return new String[]{mobile, TestSupport.backend().addUser(mobile, "pw123456")};
    }

    static void as(String[] user) throws Exception {
        // Every user made by newUser has this same password, so only the mobile number picks the
        // account.
        TestSupport.login(user[0], "pw123456");
    }

    /** A form POST through the app's client as the stored user; returns info, fails on an error. */
    static Object call(String path, String... fields) throws Exception {
        // The varargs are read as name, value pairs, so the count must be even; an odd count makes
        // fields[i + 1] run past the end.
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        // Slot 0 receives a success value of whichever type the client delivered, slot 1 a failure
        // message. An array is used because the anonymous callback can only capture effectively
        // final locals.
        Object[] out = new Object[2];
        RequestHelper.doPost(null, path, data, new RequestCallback() {
            public void Success(String r) { out[0] = r; }
            public void Success(JSONObject r) { out[0] = r; }
            public void Success(JSONArray r) { out[0] = r; }
            public void Failure(String m) { out[1] = m; }
        });
        // Polls until either callback has filled its slot. Callers cast the result, because its
        // type (String, JSONObject or JSONArray) depends on which Success overload the client
        // picked for the reply.
        TestSupport.waitUntil(() -> out[0] != null || out[1] != null);
        // A server error becomes a test failure that names the path, so setup steps cannot fail
        // silently.
        if (out[1] != null) {
            throw new AssertionError(path + ": " + out[1]);
        }
        return out[0];
    }

    static void publish(String title, String quanId) throws Exception {
        // An empty quanId posts outside any circle. The body is the title plus "正文", which the
        // daily feed test reads back as row text.
        call("/meta/doNewPublish.html", "title", title, "body", title + "正文", "usertgs", "", "quanId", quanId);
    }

    /** The feed cards the list shows now, each created and bound by the list's own adapter. */
    static List<AbstractFeedViewHolder> cards(RecyclerView list) {
        // Uses the list's current adapter, whatever wraps it, so that positions match what the
        // screen would show.
        RecyclerView.Adapter adapter = list.getAdapter();
        // Header rows of a HeaderAndFooterWrapper come first and are skipped, so element 0 of the
        // result is the first feed card; a plain adapter has no headers.
        int headers = adapter instanceof HeaderAndFooterWrapper ? ((HeaderAndFooterWrapper) adapter).getHeadersCount() : 0;
        List<AbstractFeedViewHolder> out = new ArrayList<>();
        for (int i = headers; i < adapter.getItemCount(); i++) {
            // A fresh holder is built and bound for each position instead of reading on-screen
            // children. Cards off screen are included, and every call shows the adapter's current
            // data, which is why later tests can check that a state change lives in the data and
            // not only in one view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Every row after the headers must be an AbstractFeedViewHolder, or this cast throws
            // ClassCastException.
            out.add((AbstractFeedViewHolder) holder);
        }
        return out;
    }

    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (AbstractFeedViewHolder card : cards(list)) {
            out.add(card.mTitleTextView.getText().toString());
        }
        return out;
    }

    static AbstractFeedViewHolder card(RecyclerView list, String title) {
        for (AbstractFeedViewHolder card : cards(list)) {
            if (card.mTitleTextView.getText().toString().equals(title)) {
                return card;
            }
        }
        // The failure lists every title present, so a missing or misordered card is easy to see.
        throw new AssertionError("no card " + title + " in " + titles(list));
    }

    static int count(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Uses the same header arithmetic as cards but binds nothing, which keeps it cheap to
        // poll; for example, 12 adapter items with 2 headers give 10.
        return adapter.getItemCount() - (adapter instanceof HeaderAndFooterWrapper ? ((HeaderAndFooterWrapper) adapter).getHeadersCount() : 0);
    }

    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Returns the first child fragment of the type, or null while none is attached yet;
        // callers poll until it appears.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static MainActivity menu() {
        // setup() drives the activity through create, start and resume, so its tabs and fragments
        // begin loading.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static FragmentSy homeTab(MainActivity activity) throws Exception {
        FragmentSy[] sy = new FragmentSy[1];
        // Fragments and their child fragments attach asynchronously. The wait ends only when
        // FragmentSy has a view and its FragmentGz child has one too, because the tests read the
        // feed list from that child's view.
        TestSupport.waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentSy && f.getView() != null) {
                    sy[0] = (FragmentSy) f;
                }
            }
            return sy[0] != null && child(sy[0], FragmentGz.class) != null && child(sy[0], FragmentGz.class).getView() != null;
        });
        return sy[0];
    }

    static void confirmDialog(String message) {
        // Reads the most recently shown dialog, so this must run right after the click that opens
        // it; pressing the positive button confirms the action.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void homeFeedListsFollowedUsersAndCirclesNewestFirstAndPagesOn() throws Exception {
        // Only a sees the feed: a follows b and joins c's circle, while d is unrelated. So d's
        // post and c's post outside the circle must not appear.
        String[] b = newUser(), c = newUser(), d = newUser(), a = newUser();
        as(b);
        for (int i = 1; i <= 11; i++) {
            publish("B" + i, "");
        }
        as(c);
        // doQuan replies with the new circle's id as a string.
        String quan = (String) call("/quan/doQuan.html", "title", "C的圈子", "headFile", "u1", "sign", "", "notice", "");
        publish("C圈内", quan);
        publish("C圈外", "");
        as(d);
        publish("D", "");
        as(a);
        call("/account/addGuanZhu.html", "gzId", b[1]);
        call("/quan/joinQuan.html", "quanId", quan);
        publish("A", "");

        FragmentSy sy = homeTab(menu());
        FragmentGz gz = child(sy, FragmentGz.class);
        RecyclerView list = (RecyclerView) gz.getView().findViewById(R.id.swipe_target);
        // Of the 13 posts that qualify, the first page holds 10, newest first: a's own post, c's
        // in-circle post, then B11 down to B4.
        TestSupport.waitUntil(() -> count(list) == 10);
        assertEquals(Arrays.asList("A", "C圈内", "B11", "B10", "B9", "B8", "B7", "B6", "B5", "B4"), titles(list));

        SwipeToLoadLayout swipe = (SwipeToLoadLayout) gz.getView().findViewById(R.id.mSwipeToLoadLayout);
        // setLoadingMore(true) fires the layout's load-more listener, as a swipe up at the end
        // would.
        swipe.setLoadingMore(true);
        TestSupport.waitUntil(() -> count(list) == 13);
        // 13 = 10 from the first page plus B3, B2 and B1 from the second page.
        assertEquals(Arrays.asList("B3", "B2", "B1"), titles(list).subList(10, 13));

        as(b);
        publish("B12", "");
        as(a);
        // setRefreshing(true) fires the refresh listener. The count becomes 14 because B12 is
        // added at the top of the 13 already shown.
        swipe.setRefreshing(true);
        TestSupport.waitUntil(() -> count(list) == 14);
        assertEquals("B12", titles(list).get(0));
    }

    @Test
    public void followedCirclesHeadTheFollowedFeedAndReloadOnTheirEvent() throws Exception {
        // a joins c's first circle only, and follows no one, so a's followed feed holds just the
        // one post inside that circle.
        String[] c = newUser(), a = newUser();
        as(c);
        String first = (String) call("/quan/doQuan.html", "title", "第一圈", "headFile", "u1", "sign", "", "notice", "");
        String second = (String) call("/quan/doQuan.html", "title", "第二圈", "headFile", "u1", "sign", "", "notice", "");
        publish("圈里的帖子", first);
        as(a);
        call("/quan/joinQuan.html", "quanId", first);

        AttentionActivity page = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        // The circles above the feed and the feed come from two requests, and the post's card
        // names its circle too: wait for the name in the circles row.
        TestSupport.waitUntil(() -> {
            // Looks through every circle item in the window for the first circle's name; a match
            // inside a feed card does not count, because that card is not an ItemQuanZiSmall.
            for (ItemQuanZiSmall item : DiscoverViews.all(page.getWindow().getDecorView(), ItemQuanZiSmall.class)) {
                if (findText(item, "第一圈") != null) {
                    return true;
                }
            }
            return false;
        });
        RecyclerView list = (RecyclerView) page.findViewById(R.id.swipe_target);
        TestSupport.waitUntil(() -> count(list) == 1);
        assertEquals("圈里的帖子", titles(list).get(0));
        AbstractFeedViewHolder post = card(list, "圈里的帖子");
        assertEquals("第一圈", ((TextView) post.smallHeadAttention.findViewById(R.id.opus_from_quan)).getText().toString());
        // The circle row on a card opens that circle, passing its id as the quanId extra.
        post.smallHeadAttention.findViewById(R.id.opus_from_quan_layout).performClick();
        assertEquals(first, shadowOf(page).getNextStartedActivity().getStringExtra("quanId"));

        View head = null;
        // Finds the circles-row item again, because the tap target is its itemQuanZiLayout child
        // and not the text.
        for (ItemQuanZiSmall item : DiscoverViews.all(page.getWindow().getDecorView(), ItemQuanZiSmall.class)) {
            if (findText(item, "第一圈") != null) {
                head = item.findViewById(R.id.itemQuanZiLayout);
            }
        }
        head.performClick();
        Intent circle = shadowOf(page).getNextStartedActivity();
        assertEquals(QuanNewActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals(first, circle.getStringExtra("quanId"));

        // a joins the second circle on the server only; the page does not know about it until the
        // event below.
        call("/quan/joinQuan.html", "quanId", second);
        // Posting this RefreshBus key makes the page reload its circles row, so the second
        // circle's name shows up without reopening the page.
        EventBus.getDefault().post(new RefreshBus("refreshSyQuanzi"));
        waitForText(page, "第二圈");
    }

    static TextView waitForText(Activity activity, String text) throws Exception {
        TextView[] found = new TextView[1];
        // The assignment inside the condition keeps the matching view, so the caller gets back
        // what the wait found.
        TestSupport.waitUntil(() -> (found[0] = findText(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /**
     * Depth-first search that also checks the root view itself. It returns the first TextView
     * whose whole text equals the argument (not one that merely contains it), or null.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView t = findText(group.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void aLikeCountsOnceAndAFollowFromACardReachesTheServer() throws Exception {
        // a joins c's circle, so a's followed feed shows c's post next to a's own post.
        String[] c = newUser(), a = newUser();
        as(c);
        String quan = (String) call("/quan/doQuan.html", "title", "赞圈", "headFile", "u1", "sign", "", "notice", "");
        publish("C的帖子", quan);
        as(a);
        call("/quan/joinQuan.html", "quanId", quan);
        publish("A的帖子", "");

        AttentionActivity page = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.swipe_target);
        // The wait ends when both posts are shown: a's own post and c's post in the joined circle.
        TestSupport.waitUntil(() -> count(list) == 2);

        AbstractFeedViewHolder own = card(list, "A的帖子");
        // On a's own card there is neither a follow button nor a delete button on this page.
        assertEquals(View.GONE, own.smallHeadAttention.findViewById(R.id.text_attention).getVisibility());
        assertEquals(View.GONE, own.smallHeadAttention.mDeleteBtn.getVisibility());

        AbstractFeedViewHolder other = card(list, "C的帖子");
        TextView zan = (TextView) other.itemCount.findViewById(R.id.item_count_zan_layout_text);
        assertEquals("0", zan.getText().toString());
        other.itemCount.findViewById(R.id.item_count_zan_layout).performClick();
        // The count changes only after the server replies, so the test waits for the success toast
        // before reading it.
        TestSupport.waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", zan.getText().toString());
        other.itemCount.findViewById(R.id.item_count_zan_layout).performClick();
        // A second like is refused with "已点赞" and the count stays at 1, so a like counts only once
        // per user.
        TestSupport.waitUntil(() -> "已点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", zan.getText().toString());
        // The new count is kept in the card's data, so a rebound card shows it too.
        assertEquals("1", ((TextView) card(list, "C的帖子").itemCount.findViewById(R.id.item_count_zan_layout_text)).getText().toString());

        TextView follow = (TextView) other.smallHeadAttention.findViewById(R.id.text_attention);
        assertEquals("+关注", follow.getText().toString());
        // Tapping follow hides the "+关注" text and shows the already-followed text once the server
        // confirms.
        follow.performClick();
        TestSupport.waitUntil(() -> other.smallHeadAttention.findViewById(R.id.already_text_attention).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, follow.getVisibility());
        // a's follow list as the server holds it. c is its first entry because a follows no one
        // else.
        JSONArray following = (JSONArray) call("/account/getFollowers.html", "demarcate", "", "flowUp", "0");
        assertEquals(c[1], following.getJSONObject(0).getString("userId"));
        // The rebound card keeps the followed state.
        assertEquals(View.VISIBLE, card(list, "C的帖子").smallHeadAttention.findViewById(R.id.already_text_attention).getVisibility());

        // Logged out, a like asks for a login instead.
        SysApplication.getAppContext().getSharedPreferences("userInfo", 0).edit().clear().commit();
        AbstractFeedViewHolder again = card(list, "C的帖子");
        again.itemCount.findViewById(R.id.item_count_zan_layout).performClick();
        // No wait is needed here: the toast and the login screen come straight from the tap, with
        // no request made.
        assertEquals("登陆后才能点赞", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myOwnPostIsDeletedFromItsCardOnMyPage() throws Exception {
        String[] a = newUser();
        as(a);
        publish("留下", "");
        publish("删掉", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonHomePageNewActivity.class);
        intent.putExtra("userId", a[1]);
        // The userId extra picks whose page to show; on a's own page each card offers a delete
        // button.
        PersonHomePageNewActivity page = Robolectric.buildActivity(PersonHomePageNewActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.swipe_target);
        TestSupport.waitUntil(() -> count(list) == 2);
        AbstractFeedViewHolder doomed = card(list, "删掉");
        assertEquals(View.VISIBLE, doomed.smallHeadAttention.mDeleteBtn.getVisibility());
        doomed.smallHeadAttention.mDeleteBtn.performClick();
        confirmDialog("确定删除该作品吗？");
        // The card leaves the list only after the server confirms, so the test polls the count.
        TestSupport.waitUntil(() -> count(list) == 1);
        assertEquals(Arrays.asList("留下"), titles(list));
        // Checks the server as well as the list: a's newest feed page (markId 0) now holds only
        // the kept post.
        JSONArray left = (JSONArray) call("/quan/getNewPersonFeeds.html", "markId", "0", "getType", "new", "userId", a[1]);
        assertEquals(1, left.length());
        assertEquals("留下", left.getJSONObject(0).getString("title"));
    }

    @Test
    public void aFavouriteIsCancelledFromItsCard() throws Exception {
        String[] b = newUser(), a = newUser();
        as(b);
        publish("收藏的帖子", "");
        // b's only post is the first entry of b's newest feed, which gives its dataId.
        String dataId = ((JSONArray) call("/quan/getNewPersonFeeds.html", "markId", "0", "getType", "new", "userId", b[1]))
                .getJSONObject(0).getString("dataId");
        as(a);
        // Same data_type as the favourites query at the end of this test.
        call("/account/addFavourite.html", "data_id", dataId, "data_type", "19");
        MyCollectionNewActivity page = Robolectric.buildActivity(MyCollectionNewActivity.class).setup().get();
        RecyclerView[] list = new RecyclerView[1];
        // The list view may not exist until the favourites fragment has loaded, so the lookup is
        // repeated inside the wait.
        TestSupport.waitUntil(() -> (list[0] = (RecyclerView) page.findViewById(R.id.swipe_target)) != null && count(list[0]) == 1);
        AbstractFeedViewHolder card = card(list[0], "收藏的帖子");
        assertEquals(View.VISIBLE, card.smallHeadAttention.btnCancle.getVisibility());
        card.smallHeadAttention.btnCancle.performClick();
        confirmDialog("确定取消收藏该帖子吗？");
        TestSupport.waitUntil(() -> count(list[0]) == 0);
        assertEquals(0, ((JSONArray) call("/quan/getFavouriteFeeds.html", "markId", "0", "getType", "new", "dataType", "19")).length());
    }

    @Test
    public void aCardOfEachDataTypeOpensItsScreen() throws Exception {
        String[] a = newUser();
        as(a);
        // Following user "1" brings into a's feed the posts of every card type checked below, next
        // to a's own post.
        call("/account/addGuanZhu.html", "gzId", "1");
        publish("我的帖子", "");
        AttentionActivity page = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) page.findViewById(R.id.mSwipeToLoadLayout);
        TestSupport.waitUntil(() -> count(list) > 0);
        int before;
        // Loads page after page until a load adds nothing, so every card of the feed is in the
        // adapter before any is looked up by title.
        do {
            before = count(list);
            swipe.setLoadingMore(true);
            TestSupport.waitUntil(() -> !isLoading(swipe));
        } while (count(list) > before);

        // Each row gives a card title (empty for the comic, which is found by id), the screen it
        // should open, and one extra key with its expected value.
        Object[][] expected = {
                {"新番预告", DetailsVideoAliActivity.class, "dataId", "301"},
                {"漫展快讯", CommonH5PageActivity.class, "dataId", "302"},
                {"星之旅手办", CommonH5PageActivity.class, "isReback", "1"},
                {"", ComicDetailsActivity.class, "comicId", "101"},
                {"我的帖子", DetailsOpusActivity.class, "data_type", "19"},
        };
        for (Object[] e : expected) {
            // The comic card is matched by data type "15" and dataId "101" instead of by title.
            AbstractFeedViewHolder card = e[0].equals("") ? comic(list, "101") : card(list, (String) e[0]);
            card.feedItemContent.performClick();
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            assertEquals(e[3], next.getStringExtra((String) e[2]));
        }
        // The news card is tapped a second time to check the rest of its intent: the url is built
        // from its dataId and dataType, and share is "1".
        card(list, "漫展快讯").feedItemContent.performClick();
        Intent news = shadowOf(page).getNextStartedActivity();
        assertTrue(news.getStringExtra("url").endsWith("/share/jump.html?dataId=302&dataType=23"));
        assertEquals("1", news.getStringExtra("share"));
    }

    /**
     * Counts the load as running while any direct TextView child of the swipe layout is visible;
     * the do-while above waits for this to turn false after each setLoadingMore.
     */
    static boolean isLoading(SwipeToLoadLayout swipe) {
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View v = swipe.getChildAt(i);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    static AbstractFeedViewHolder comic(RecyclerView list, String dataId) {
        for (AbstractFeedViewHolder card : cards(list)) {
            // Both the type and the id must match, so a post of another type that happens to share
            // the id is not picked.
            if (card.getDataType().equals("15") && card.getDataId().equals(dataId)) {
                return card;
            }
        }
        throw new AssertionError("no comic " + dataId);
    }

    @Test
    public void theDailyFeedPullsAndPages() throws Exception {
        String[] b = newUser();
        as(b);
        // 12 posts, so a first page of 10 leaves exactly two for the second page.
        for (int i = 1; i <= 12; i++) {
            publish("日常" + i, "");
        }
        MainActivity activity = menu();
        // Tapping layout_rc switches to the daily tab, whose list is created only then, so the
        // next line waits for it.
        activity.findViewById(R.id.layout_rc).performClick();
        TestSupport.waitUntil(() -> activity.findViewById(R.id.middleOpusBrifeSingleListView) != null);
        OpusBrifeSingleListViewPullToRefresh daily = (OpusBrifeSingleListViewPullToRefresh) activity.findViewById(R.id.middleOpusBrifeSingleListView);
        // The first page, newest first: 日常12 down to 日常3 at index 9.
        TestSupport.waitUntil(() -> daily.mListItems.size() == 10);
        assertEquals("日常12正文", rowText(daily, 0));
        assertEquals("日常3正文", rowText(daily, 9));

        // A pull up at the end of the list loads the rest: 日常2 and 日常1 at indices 10 and 11.
        pull(activity, daily, false);
        TestSupport.waitUntil(() -> daily.mListItems.size() > 10);
        assertEquals("日常2正文", rowText(daily, 10));
        assertEquals("日常1正文", rowText(daily, 11));

        publish("日常13", "");
        // A pull down at the top reloads the list, so the new post 日常13 appears first and 日常12
        // moves to index 1.
        pull(activity, daily, true);
        TestSupport.waitUntil(() -> "日常13正文".equals(rowText(daily, 0)));
        assertEquals("日常12正文", rowText(daily, 1));

        // Tapping the body text opens the post's detail with data_type "19".
        rowView(daily, 0).findViewById(R.id.mOpusSingleBodyText).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsOpusActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("19", detail.getStringExtra("data_type"));
    }


    static View rowView(OpusBrifeSingleListViewPullToRefresh daily, int i) {
        ListView list = daily.getActualListView();
        // Passing null as convertView makes the adapter inflate and fill a new row, so any index
        // can be read whether or not it is on screen.
        return list.getAdapter().getView(i, null, list);
    }

    static String rowText(OpusBrifeSingleListViewPullToRefresh daily, int i) {
        return ((TextView) rowView(daily, i).findViewById(R.id.mOpusSingleBodyText)).getText().toString();
    }

    /** Lays the window out, scrolls the list to its top or end and drags it down or up there. */
    static void pull(Activity activity, OpusBrifeSingleListViewPullToRefresh daily, boolean down) throws Exception {
        View root = activity.getWindow().getDecorView();
        ListView list = daily.getActualListView();
        // Two layout passes at a fixed 480x800. The first gives the list a size and rows; the
        // second, after setSelection, lays it out again so the scroll position is applied before
        // the drag starts.
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                list.setSelection(down ? 0 : list.getCount() - 1);
            }
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        View target = daily.findViewById(R.id.pull_to_refresh_listview);
        // The drag starts at the vertical middle of the pull-to-refresh list.
        float y0 = target.getHeight() / 2f;
        // Moves 30, 150 and then 300 px, down for a pull to refresh at the top or up for a load at
        // the end.
        float[] ys = down ? new float[]{y0, y0 + 30, y0 + 150, y0 + 300} : new float[]{y0, y0 - 30, y0 - 150, y0 - 300};
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Five actions but four y values: Math.min(i, 3) makes the final UP reuse the last y.
            // Events are 10 ms apart at a fixed x of 100.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[Math.min(i, ys.length - 1)], 0);
            target.dispatchTouchEvent(e);
            // recycle returns the event to MotionEvent's pool once it has been dispatched.
            e.recycle();
        }
    }

    @Test
    public void aRecommendedTagListsItsPosts() throws Exception {
        String[] a = newUser();
        as(a);
        FragmentSy sy = homeTab(menu());
        FxSecondKindFragment kinds = child(sy, FxSecondKindFragment.class);
        // The tags come from the server, so the test waits for "cosplay" before checking that "动漫"
        // is there too.
        TestSupport.waitUntil(() -> findText(kinds.getView(), "cosplay") != null);
        assertTrue(findText(kinds.getView(), "动漫") != null);
        findText(kinds.getView(), "cosplay").performClick();
        TieZiOpusItemFragment[] tagList = new TieZiOpusItemFragment[1];
        // Tapping a tag adds a TieZiOpusItemFragment under the tag fragment; the test waits for
        // both the fragment and its view.
        TestSupport.waitUntil(() -> (tagList[0] = child(kinds, TieZiOpusItemFragment.class)) != null && tagList[0].getView() != null);
        RecyclerView list = (RecyclerView) tagList[0].getView().findViewById(R.id.swipe_target);
        TestSupport.waitUntil(() -> count(list) > 0);
        // The tag's list has 漫展快讯 but not 新番预告, so it filters by tag instead of showing the whole
        // feed.
        assertTrue(titles(list).contains("漫展快讯"));
        assertTrue(!titles(list).contains("新番预告"));
    }
}
