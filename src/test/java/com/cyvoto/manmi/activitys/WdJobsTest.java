/*
 * Exercises the 我的 tab and the social screens against the TestSupport backend: follows, fans, user
 * pages, profile details and the blacklist. Each test makes fresh users through newUser and
 * switches between them with as(). It writes server state directly through call(), which posts
 * with RequestHelper and polls until a callback answers. Screens are then started with start() and
 * polled until their asynchronous loads land. List rows are built through each screen's own
 * adapter so their views can be inspected. ids() reads the follow lists back from the server so UI
 * actions can be checked against stored state.
 */
package com.cyvoto.manmi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.activitys.react.MMReactActivity;
import com.cyvoto.manmi.customControl.FLowerListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.fragment.FragmentWd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * Follow, unfollow / follow back, following and fans lists, user page, profile
 * details, blacklist, and the 我的 tab that leads to them.
 */
@RunWith(RobolectricTestRunner.class)
public class WdJobsTest {

    /**
     * Added to the clock reading so two users made in the same microsecond still get different
     * mobiles. It is static, so it keeps growing across the tests of a run.
     */
    private static long serial;

    /**
     * A toast shown from an HTTP callback (Looper.prepare, then Looper.loop, which never returns)
     * keeps that call counted as running by the shared client's dispatcher: start each test with
     * a fresh client (TestSupport.backend() makes one).
     */
    @Before
    public void freshClient() {
        TestSupport.backend();
    }

    /** A fresh user {mobile, id, nickName}, not logged in. */
    static String[] newUser() {
        // Builds "138" plus 8 zero-padded digits of (microseconds + serial) mod 10^8. For example,
        // nanoTime 5,000,000,123,000 gives 5,000,000,123 µs; with serial 0 that is 123 mod 10^8,
        // so the mobile is "13800000123". serial is then 1. Every user shares the password
        // pw123456, and the nickname is "用户" plus the id addUser returns.
        String mobile = "138" + String.format("%08d", (System.nanoTime() / 1000 + serial++) % 100000000);
        String id = TestSupport.backend().addUser(mobile, "pw123456");
        return new String[]{mobile, id, "用户" + id};
    }

    static void as(String[] user) throws Exception {
        // Logs in with the user's mobile and the shared password. Later calls and screens in a
        // test follow this login.
        TestSupport.login(user[0], "pw123456");
    }

    /**
     * Fields come as key, value pairs. The post uses a null context and polls until a callback
     * fills out: out[0] on any of the three success shapes, or out[1] with the failure message. A
     * failure becomes an AssertionError naming the path, so a rejected setup call stops the test
     * at its cause. Callers cast the result to the shape they expect.
     */
    static Object call(String path, String... fields) throws Exception {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        Object[] out = new Object[2];
        RequestHelper.doPost(null, path, data, new RequestCallback() {
            public void Success(String r) { out[0] = r; }
            public void Success(JSONObject r) { out[0] = r; }
            public void Success(JSONArray r) { out[0] = r; }
            public void Failure(String m) { out[1] = m; }
        });
        TestSupport.waitUntil(() -> out[0] != null || out[1] != null);
        if (out[1] != null) {
            throw new AssertionError(path + ": " + out[1]);
        }
        return out[0];
    }

    /** The user ids of a follow list of the stored user, as the server has it now. */
    static List<String> ids(String path) throws Exception {
        // Sends the same paging fields every time and keeps each entry's userId in the server's
        // order. The cast assumes the reply is a JSON array.
        JSONArray a = (JSONArray) call(path, "demarcate", "", "flowUp", "0");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i).getString("userId"));
        }
        return out;
    }


    /**
     * Extras come in key, value pairs, as in ShopJobsTest.open, and setup() runs the activity up
     * to resumed.
     */
    static <A extends Activity> A start(Class<A> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int icon(View root, int id) {
        // Returns the resource id the image's drawable was created from, read through its shadow,
        // so the tests can compare it with R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void confirmDialog(String message) {
        // Checks the latest dialog's message, then presses its positive button. The cast needs the
        // dialog to be a support AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The rows of a follow list, each made by the list's own adapter. */
    static List<View> rows(FLowerListViewPullToRefresh list) {
        // Calls the adapter's getView with no convertView for each entry in mListItems. Each row
        // is therefore built fresh from current data, whether or not the ListView has laid it out.
        ListView view = list.getActualListView();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.mListItems.size(); i++) {
            out.add(view.getAdapter().getView(i, null, view));
        }
        return out;
    }

    static FLowerListViewPullToRefresh followList(Activity page) throws Exception {
        FLowerListViewPullToRefresh list = (FLowerListViewPullToRefresh) page.findViewById(R.id.mFLowerListViewPullToRefresh);
        // Waits for at least one item, so it only suits lists expected to be non-empty. The empty
        // case is checked through the toast instead.
        TestSupport.waitUntil(() -> list.mListItems.size() > 0);
        return list;
    }

    @Test
    public void theMyTabOpensEachScreenItNamesAndMarksNewMessages() throws Exception {
        // other sends me a message before me logs in, so the tab has a new message to mark.
        String[] other = newUser(), me = newUser();
        as(other);
        call("/account/doSendMsg.html", "toId", me[1], "msg", "你好");
        as(me);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the 我的 tab, then polls until a FragmentWd with a view is attached. The one-element
        // array carries it out of the lambda, which can only capture effectively final locals.
        menu.findViewById(R.id.layout_wd).performClick();
        FragmentWd[] wd = new FragmentWd[1];
        TestSupport.waitUntil(() -> {
            for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentWd && f.getView() != null) {
                    wd[0] = (FragmentWd) f;
                }
            }
            return wd[0] != null;
        });
        assertEquals("我的首页", text(wd[0].getView(), R.id.head_center_title));
        GridView grid = (GridView) wd[0].getView().findViewById(R.id.mWdGridView);
        // The grid holds 13 buttons, one for each entry of targets below.
        assertEquals(13, grid.getAdapter().getCount());
        // Waits until SysApplication holds its time JSON object before the red dots are read.
        TestSupport.waitUntil(() -> SysApplication.getInstance().getTimeJsonObject() != null);

        Map<String, Class<?>> targets = new HashMap<>();
        targets.put("我的主页", PersonHomePageNewActivity.class);
        targets.put("我创建的圈子", MyCreatQuanActivity.class);
        targets.put("朕的关注", AttentionActivity.class);
        targets.put("我的粉丝", MyFenSiActivity.class);
        targets.put("私讯", MySiXinActivity.class);
        targets.put("朕的奏本", MyZouBenActivity.class);
        targets.put("朕的收藏", MyCollectionNewActivity.class);
        targets.put("朕订阅的", MyBookingComicActivity.class);
        targets.put("朕的财富", MyWealthNewActivity.class);
        targets.put("朕的勋章", MedalWareHouseActivity.class);
        targets.put("漫迷兑换", MMReactActivity.class);
        targets.put("我的订单", CommonH5PageActivity.class);
        targets.put("黑名单", BlackListActivity.class);
        // resolveActivity returning non-null shows that each started Intent resolves to an
        // activity the app declares.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each button is built fresh from the adapter. The red dot must show only on 私讯 and
            // 朕的奏本, and the assertion messages carry the label so a failure names the button.
            View button = grid.getAdapter().getView(i, null, grid);
            String label = text(button, R.id.mShowText);
            boolean dot = button.findViewById(R.id.mIsShowRedPoint).getVisibility() == View.VISIBLE;
            assertEquals(label, label.equals("私讯") || label.equals("朕的奏本"), dot);
            button.findViewById(R.id.MZuiContainer).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(label, targets.get(label).getName(), next.getComponent().getClassName());
            assertNotNull(label, pm.resolveActivity(next, 0));
            if (label.equals("我的主页")) {
                assertEquals(me[1], next.getStringExtra("userId"));
            } else if (label.equals("漫迷兑换")) {
                assertEquals("ConvertContainer", next.getStringExtra("moduleName"));
            } else if (label.equals("我的订单")) {
                assertTrue(next.getStringExtra("url").endsWith("/Shop/listBoughtItems.html?status=1"));
            }
        }
        // A tap clears the dot in the shared button data, so a rebuilt button has none.
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(4, null, grid).findViewById(R.id.mIsShowRedPoint).getVisibility());

        // The action button in the tab's header opens MySetUpActivity.
        wd[0].getView().findViewById(R.id.action_btn).performClick();
        assertEquals(MySetUpActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followFromAUserPageThenBothListsShowItAndAnUnfollowRemovesIt() throws Exception {
        // a follows b throughout. An empty following list first answers with the 没有更多数据 toast.
        String[] a = newUser(), b = newUser();
        as(a);
        // Following no one yet, the list says so.
        start(MyAttentionActivity.class);
        TestSupport.waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

        PersonHomePageNewActivity page = start(PersonHomePageNewActivity.class, "userId", b[1]);
        View follow = page.findViewById(R.id.guanzhu_GreenBtnSingle);
        // The follow button appears once the page has loaded. Its icon changes from attention_icon
        // to has_attention_icon after a follow.
        TestSupport.waitUntil(() -> follow.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.attention_icon, icon(follow, R.id.green_btn_single_Image));
        follow.findViewById(R.id.green_btn_single_layout).performClick();
        TestSupport.waitUntil(() -> icon(follow, R.id.green_btn_single_Image) == R.drawable.has_attention_icon);
        // A second tap on an already-followed user is refused with the 不能重复关注 toast. The server
        // still lists only b.
        follow.findViewById(R.id.green_btn_single_layout).performClick();
        assertEquals("不能重复关注", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(b[1]), ids("/account/getFollowers.html"));

        // Opened again, the page knows the follow and refuses a second one.
        PersonHomePageNewActivity again = start(PersonHomePageNewActivity.class, "userId", b[1]);
        View followAgain = again.findViewById(R.id.guanzhu_GreenBtnSingle);
        TestSupport.waitUntil(() -> followAgain.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.has_attention_icon, icon(followAgain, R.id.green_btn_single_Image));
        // The reopened page shows the follow as already made, and a click on the button's outer
        // view is refused too.
        followAgain.performClick();
        assertEquals("不能重复关注", ShadowToast.getTextOfLatestToast());

        // 我关注的 (getFollowers) lists B; B's 我的粉丝 (getFollowings) lists A.
        FLowerListViewPullToRefresh mine = followList(start(MyAttentionActivity.class));
        // a's following list has exactly one row, named with b's nickname.
        assertEquals(1, mine.mListItems.size());
        assertEquals(b[2], text(rows(mine).get(0), R.id.mTextViewName));
        as(b);
        MyFenSiActivity fansPage = start(MyFenSiActivity.class);
        assertEquals("我的粉丝", text(fansPage.findViewById(R.id.mTopMenuNavigator), R.id.head_center_title));
        FLowerListViewPullToRefresh fans = followList(fansPage);
        assertEquals(a[2], text(rows(fans).get(0), R.id.mTextViewName));
        // The mutual marker stays hidden while b does not follow a.
        assertEquals(View.GONE, rows(fans).get(0).findViewById(R.id.mIsAttentionEach).getVisibility());

        // B follows A back from the fans row; the row turns mutual.
        rows(fans).get(0).findViewById(R.id.mSingleFlowerLayout).performLongClick();
        // A long press asks for confirmation, and pressing the positive button sends the follow.
        confirmDialog("确定关注吗？");
        // The item's isFollower field becomes "1" once the server answers, and a freshly built row
        // then shows the mutual marker.
        TestSupport.waitUntil(() -> "1".equals(fans.mListItems.get(0).optString("isFollower")));
        assertEquals(View.VISIBLE, rows(fans).get(0).findViewById(R.id.mIsAttentionEach).getVisibility());
        assertEquals(Collections.singletonList(a[1]), ids("/account/getFollowers.html"));

        // A unfollows B from 我关注的: the row goes, and A leaves B's fans.
        as(a);
        MyAttentionActivity minePage = start(MyAttentionActivity.class);
        FLowerListViewPullToRefresh following = followList(minePage);
        View row = rows(following).get(0);
        // On a's list the row for b is marked mutual, since b followed back.
        assertEquals(View.VISIBLE, row.findViewById(R.id.mIsAttentionEach).getVisibility());
        row.findViewById(R.id.mSingleFlowerLayout).performLongClick();
        confirmDialog("确定取消关注吗？");
        // After the unfollow, the row leaves the list data, and the server lists are empty from
        // both a's side and b's side.
        TestSupport.waitUntil(() -> following.mListItems.isEmpty());
        assertTrue(ids("/account/getFollowers.html").isEmpty());
        as(b);
        assertTrue(ids("/account/getFollowings.html").isEmpty());
    }

    @Test
    public void aUserPageShowsNicknameCountsAndWorksAndLeadsToTheProfile() throws Exception {
        // Three users are used so the viewer is neither the page owner nor the fan.
        String[] owner = newUser(), fan = newUser(), viewer = newUser();
        as(owner);
        // owner publishes one work and fills the profile with a real name, pRealName "1", an empty
        // qq, and the tags "画画 写作".
        call("/meta/doNewPublish.html", "title", "主页作品", "body", "作品正文", "usertgs", "", "quanId", "");
        call("/account/doBaseInfo.html", "realName", "张三", "pRealName", "1", "qq", "", "tags", "画画 写作");
        as(fan);
        // fan's follow gives owner a fans count of 1.
        call("/account/addGuanZhu.html", "gzId", owner[1]);
        as(viewer);

        PersonHomePageNewActivity page = start(PersonHomePageNewActivity.class, "userId", owner[1]);
        // The page title is the nickname followed by 的主页.
        TestSupport.waitUntil(() -> (owner[2] + "的主页").equals(text(page.findViewById(R.id.mTopMenuNavigator), R.id.head_center_title)));
        assertEquals(owner[2], text(page.getWindow().getDecorView(), R.id.bigheadsingle_authorName));
        assertEquals("人气：1", text(page.getWindow().getDecorView(), R.id.bigheadsingle_renQi));
        assertEquals("粉丝：1", text(page.getWindow().getDecorView(), R.id.bigheadsingle_fenSi));
        // For a viewer who is not the owner, the message button is visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.sixun_GreenBtnSingle).getVisibility());
        RecyclerView works = (RecyclerView) page.findViewById(R.id.swipe_target);
        // The list holds three items: positions 0 and 1 are headers, and position 2 is the one
        // work. Creating and binding a holder directly reads the card without relying on layout.
        TestSupport.waitUntil(() -> works.getAdapter().getItemCount() == 3);
        RecyclerView.ViewHolder card = works.getAdapter().createViewHolder(works, works.getAdapter().getItemViewType(2));
        works.getAdapter().bindViewHolder(card, 2);
        assertEquals("主页作品", text(card.itemView, R.id.mTitleTextView));

        // The second list header holds the profile and circle buttons.
        // It is either laid out on screen already or made the way the list makes it.
        View buttons = page.findViewById(R.id.mPersonalINfoBtn) != null ? page.getWindow().getDecorView()
                : works.getAdapter().createViewHolder(works, works.getAdapter().getItemViewType(1)).itemView;
        buttons.findViewById(R.id.mPersonalINfoBtn).performClick();
        // The profile button starts PersonalDataActivity for a result, and that same Intent is
        // reused below to build the profile screen.
        Intent details = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PersonalDataActivity.class.getName(), details.getComponent().getClassName());
        buttons.findViewById(R.id.mCommunityBtn).performClick();
        Intent circles = shadowOf(page).getNextStartedActivity();
        // The circles button passes owner's nickname as userName.
        assertEquals(UserCreateQuanZiActivity.class.getName(), circles.getComponent().getClassName());
        assertEquals(owner[2], circles.getStringExtra("userName"));

        PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class, details).setup().get();
        TestSupport.waitUntil(() -> owner[2].equals(text(profile.getWindow().getDecorView(), R.id.mUserName)));
        // The profile shows fans count 1 and the real name row. The QQ row is GONE because qq was
        // empty, and the space-separated tags appear joined by "/".
        assertEquals("1", text(profile.getWindow().getDecorView(), R.id.mUserInfoFS));
        assertEquals("张三", text(profile.getWindow().getDecorView(), R.id.mUserInfoXM));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.mUserInfoXMC).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.mUserInfoQQC).getVisibility());
        assertEquals("男", text(profile.getWindow().getDecorView(), R.id.mUserInfoSEX));
        assertEquals("画画/写作", text(profile.getWindow().getDecorView(), R.id.mUserInfoZYXQ));

        // An id with no user behind it ends in the 用户不存在 toast.
        start(PersonHomePageNewActivity.class, "userId", "999999");
        TestSupport.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));

        // On my own page neither the follow nor the message button shows, and views don't count.
        as(owner);
        // On the owner's own page, 人气 still reads 1, and both the follow and the message buttons
        // are GONE.
        PersonHomePageNewActivity own = start(PersonHomePageNewActivity.class, "userId", owner[1]);
        TestSupport.waitUntil(() -> (owner[2] + "的主页").equals(text(own.findViewById(R.id.mTopMenuNavigator), R.id.head_center_title)));
        assertEquals("人气：1", text(own.getWindow().getDecorView(), R.id.bigheadsingle_renQi));
        assertEquals(View.GONE, own.findViewById(R.id.guanzhu_GreenBtnSingle).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.sixun_GreenBtnSingle).getVisibility());
    }

    @Test
    public void blockAUserFromTheChatThenUnblockFromTheBlacklist() throws Exception {
        String[] a = newUser(), b = newUser();
        as(a);
        // The chat is opened with b's id and nickname. Its header action reads 屏蔽, and clicking it
        // adds b to the blacklist.
        ChattingItemActivity chat = start(ChattingItemActivity.class, "userId", b[1], "chartName", b[2]);
        assertEquals("屏蔽", text(chat.findViewById(R.id.mTopMenuNavigator), R.id.action_btn_text));
        chat.findViewById(R.id.mTopMenuNavigator).findViewById(R.id.action_btn_text).performClick();
        TestSupport.waitUntil(() -> "加入黑名单成功".equals(ShadowToast.getTextOfLatestToast()));

        BlackListActivity page = start(BlackListActivity.class);
        assertEquals("黑名单列表", text(page.findViewById(R.id.mTopMenuNavigator), R.id.head_center_title));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.mRecyclerView);
        // Polls until the blacklist holds one row, then creates and binds it directly with view
        // type 0.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(b[2], text(row.itemView, R.id.mTextViewName));
        // The mHasRuBlack marker is INVISIBLE on b's row.
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.mHasRuBlack).getVisibility());

        // A short click on the row opens b's user page, while a long click asks to remove b from
        // the blacklist.
        row.itemView.findViewById(R.id.mItemBlackListSingleLayout).performClick();
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonHomePageNewActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(b[1], profile.getStringExtra("userId"));

        row.itemView.findViewById(R.id.mItemBlackListSingleLayout).performLongClick();
        confirmDialog("确定移除黑名单吗？");
        TestSupport.waitUntil(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Removal empties the adapter at once, and the server's blacklist is empty too.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, ((JSONArray) call("/account/getBlackList.html", "demarcate", "0", "flowUp", "1")).length());
    }
}
