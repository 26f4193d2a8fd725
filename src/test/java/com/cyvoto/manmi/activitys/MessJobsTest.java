/*
 * Drives the private message, hub and notice screens end to end under Robolectric. Each test makes
 * fresh users and seeds the backend as one of them through MessUi.post and list. It then switches
 * login and starts or follows activities as the other user, asserting on visible text, intent
 * extras and backend lists. Login state is global, so the order of loginAs calls decides which
 * side every later request and screen acts as. The helpers wrap recurring steps: filling the
 * latest popup, walking from the main menu into MyZouBenActivity once its counters have arrived,
 * and reading a hub row's red point.
 */
package com.cyvoto.manmi.activitys;

import static com.cyvoto.manmi.activitys.MessUi.find;
import static com.cyvoto.manmi.activitys.MessUi.list;
import static com.cyvoto.manmi.activitys.MessUi.loginAs;
import static com.cyvoto.manmi.activitys.MessUi.longPress;
import static com.cyvoto.manmi.activitys.MessUi.newUser;
import static com.cyvoto.manmi.activitys.MessUi.next;
import static com.cyvoto.manmi.activitys.MessUi.post;
import static com.cyvoto.manmi.activitys.MessUi.shows;
import static com.cyvoto.manmi.activitys.MessUi.start;
import static com.cyvoto.manmi.activitys.MessUi.tap;
import static com.cyvoto.manmi.activitys.MessUi.waitFor;
import static com.cyvoto.manmi.activitys.MessUi.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.customControl.ChattingListViewPullTorefresh;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Private messages, the message hub and notices, run through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class MessJobsTest {

    /**
     * Builds the display name the tests expect for a user from its id in element 0; an id of 42
     * gives "用户42".
     */
    private static String nick(String[] user) {
        return "用户" + user[0];
    }

    /** The bottom input that a 私讯 button opens: types the text and taps its send button. */
    private static PopupWindow sendFromPopup(String text) {
        // Reads the application's most recently shown popup, so the tap that opens the input must
        // come just before this call.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((EditText) content.findViewById(R.id.mEditTextContent)).setText(text);
        // The popup is returned so callers can check whether it closed after a send or stayed open
        // after rejected input.
        tap(content.findViewById(R.id.mSendBtn));
        return popup;
    }

    private static JSONArray chat(String withUser) throws Exception {
        // Fetches, as the logged-in user, the conversation with withUser; callers use the array's
        // length as the number of stored messages between the two.
        return list("/account/getSixinList.html", "demarcate", "", "flowUp", "1", "userId", withUser);
    }

    /** Opens 我的 in a new main menu, waits for its counters and taps 朕的奏本. */
    private static MyZouBenActivity openHub() throws Exception {
        // Overload for tests that do not need the menu afterwards; it starts a new MainActivity
        // each time.
        return openHub(start(MainActivity.class));
    }

    private static MyZouBenActivity openHub(MainActivity main) throws Exception {
        // Clears the cached counters first, so the wait below passes only once the tap on 我的 has
        // fetched a new set; a value left from an earlier open would pass at once and the hub
        // could open with stale dots.
        SysApplication.getInstance().setTimeJsonObject(null);
        tap(main.findViewById(R.id.layout_wd));
        TestSupport.waitUntil(() -> SysApplication.getInstance().getTimeJsonObject() != null);
        tap(main, "朕的奏本");
        // next asserts that the tap started MyZouBenActivity and builds the activity from that
        // very intent.
        return next(main, MyZouBenActivity.class);
    }

    /** The link box of the notice row that holds `view`. */
    private static View link(View view) {
        // Climbs from the given view until a parent's subtree holds MZuiContainer, so the
        // container found is the one nearest the text and not another row's.
        while (view.findViewById(R.id.MZuiContainer) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.MZuiContainer);
    }

    private static boolean dot(Activity hub, int row) {
        // row is a hub row id; only VISIBLE counts as a dot, so INVISIBLE and GONE both read as no
        // dot.
        return hub.findViewById(row).findViewById(R.id.mKindRedPoint).getVisibility() == View.VISIBLE;
    }

    @Test
    public void quickMessageFromAProfileReachesTheUser() throws Exception {
        String[] a = newUser(), b = newUser();
        loginAs(a);
        PersonHomePageNewActivity profile = start(PersonHomePageNewActivity.class, "userId", b[0]);
        // The message button is only made visible once another user's profile has loaded, so the
        // tap waits for it.
        TestSupport.waitUntil(() -> profile.findViewById(R.id.sixun_GreenBtnSingle).getVisibility() == View.VISIBLE);
        tap(profile.findViewById(R.id.sixun_GreenBtnSingle).findViewById(R.id.green_btn_single_layout));
        PopupWindow popup = sendFromPopup("你好，交个朋友");
        // After the success toast the popup must be closed, and the backend must hold exactly one
        // message with the sent text.
        waitForToast("发送成功！");
        assertFalse(popup.isShowing());
        JSONArray sent = chat(b[0]);
        assertEquals(1, sent.length());
        assertEquals("你好，交个朋友", sent.getJSONObject(0).getString("msg"));
    }

    @Test
    public void hubShowsTheNewMessageAndLeadsToTheConversation() throws Exception {
        String[] a = newUser(), b = newUser();
        loginAs(a);
        // a sends through the client, so b's hub should show a dot on the private message row
        // only.
        post("/account/doSendMsg.html", "toId", b[0], "msg", "周末去漫展吗");
        loginAs(b);
        MyZouBenActivity hub = openHub();
        assertTrue(dot(hub, R.id.mSixun));
        assertFalse(dot(hub, R.id.mTongzhi));

        tap(hub, "私讯");
        MySiXinActivity dialogs = next(hub, MySiXinActivity.class);
        waitFor(dialogs, "周末去漫展吗");
        // Tapping the sender's nickname opens the chat; its extras must carry a's id as userId and
        // the nickname as chartName, and incoming text sits in the left bubble.
        tap(dialogs, nick(a));
        ChattingItemActivity chat = next(dialogs, ChattingItemActivity.class);
        Bundle extras = chat.getIntent().getExtras();
        assertEquals(a[0], extras.getString("userId"));
        assertEquals(nick(a), extras.getString("chartName"));
        assertTrue(waitFor(chat, "周末去漫展吗").getId() == R.id.mChatContentLeft);
    }

    @Test
    public void aReplyIsAppendedAndTheOtherSideReadsIt() throws Exception {
        String[] a = newUser(), b = newUser();
        loginAs(a);
        post("/account/doSendMsg.html", "toId", b[0], "msg", "在吗");
        loginAs(b);
        // Starts the chat directly with the same two extras the dialog list passes.
        ChattingItemActivity chat = start(ChattingItemActivity.class, "userId", a[0], "chartName", nick(a));
        waitFor(chat, "在吗");
        EditText input = chat.findViewById(R.id.mEditTextContent);
        input.setText("在的");
        tap(chat.findViewById(R.id.mSendBtn));
        // The input is emptied once the send completes, so waiting for that comes before looking
        // for the new right-side bubble.
        TestSupport.waitUntil(() -> input.getText().length() == 0);
        assertEquals(R.id.mChatContentRight, waitFor(chat, "在的").getId());

        // Seen from a's side, the same two messages swap sides: b's reply on the left, a's own on
        // the right.
        loginAs(a);
        ChattingItemActivity other = start(ChattingItemActivity.class, "userId", b[0], "chartName", nick(b));
        assertEquals(R.id.mChatContentLeft, waitFor(other, "在的").getId());
        assertEquals(R.id.mChatContentRight, waitFor(other, "在吗").getId());
    }

    @Test
    public void pullingDownAChatLoadsTheOlderMessagesAboveIt() throws Exception {
        String[] a = newUser(), b = newUser();
        loginAs(a);
        // Twelve messages are stored in order, 第1句 first and 第12句 last.
        for (int i = 1; i <= 12; i++) {
            post("/account/doSendMsg.html", "toId", b[0], "msg", "第" + i + "句");
        }
        loginAs(b);
        ChattingItemActivity chat = start(ChattingItemActivity.class, "userId", a[0], "chartName", nick(a));
        waitFor(chat, "第12句");
        // The first load reaches back to 第3句 but not 第2句; pulling the list down must fetch the
        // older ones above.
        assertTrue(shows(chat, "第3句"));
        assertFalse(shows(chat, "第2句"));
        MessUi.pullDown(chat.findViewById(R.id.pull_to_refresh_listview));
        waitFor(chat, "第1句");
        // After the pull, mListItems holds all twelve oldest first: the loop checks that index i
        // holds 第(i+1)句, so index 0 is 第1句 and index 11 is 第12句.
        List<JSONObject> shown = ((ChattingListViewPullTorefresh) chat.findViewById(R.id.ChattingListViewPullTorefresh)).mListItems;
        assertEquals(12, shown.size());
        for (int i = 0; i < 12; i++) {
            assertEquals("第" + (i + 1) + "句", shown.get(i).getString("msg"));
        }
    }

    @Test
    public void deletingADialogRemovesItFromMyListOnlyUntilTheNextMessage() throws Exception {
        String[] a = newUser(), b = newUser();
        loginAs(a);
        post("/account/doSendMsg.html", "toId", b[0], "msg", "第一条");
        loginAs(b);
        MySiXinActivity dialogs = start(MySiXinActivity.class);
        // A long press on the dialog row opens a confirm dialog; its positive button does the
        // delete.
        longPress(waitFor(dialogs, nick(a)));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> !shows(dialogs, nick(a)));
        // The row leaves b's screen and b's dialog list on the backend is empty.
        assertEquals(0, list("/account/getSixinDialogs.html", "demarcate", "", "flowUp", "0").length());

        loginAs(a);
        MySiXinActivity mine = start(MySiXinActivity.class);
        // a still sees the dialog with b, so the delete only touched b's list; a's next message
        // brings the dialog back for b.
        waitFor(mine, nick(b));
        post("/account/doSendMsg.html", "toId", b[0], "msg", "第二条");
        loginAs(b);
        waitFor(start(MySiXinActivity.class), "第二条");
    }

    @Test
    public void aCommentOnMyPostIsANoticeThatOpensTheReplyThread() throws Exception {
        String[] a = newUser(), b = newUser();
        loginAs(b);
        post("/meta/doNewPublish.html", "title", "我的新画", "body", "练习作品", "usertgs", "");
        // The newest entry of b's own feed is the post just published, and its dataId identifies
        // it.
        String postId = list("/quan/getNewPersonFeeds.html", "userId", b[0], "markId", "0", "getType", "old")
                .getJSONObject(0).getString("dataId");
        loginAs(a);
        // The comment reply's first object carries the commentId that the notice must pass on.
        JSONObject comment = list("/common/doNewComment.html", "data_id", postId, "data_type", "19", "content", "画得真好")
                .getJSONObject(0);

        loginAs(b);
        MyNoticeActivity notices = start(MyNoticeActivity.class);
        waitFor(notices, "画得真好");
        assertTrue(shows(notices, nick(a)));
        // Tapping the post title opens ReplyCommentActivity; its extras must name the comment, the
        // post, type 19 and floor "1" for the first comment.
        tap(notices, "我的新画");
        Bundle extras = next(notices, ReplyCommentActivity.class).getIntent().getExtras();
        assertEquals(comment.getString("commentId"), extras.getString("commentId"));
        assertEquals(postId, extras.getString("dataId"));
        assertEquals("19", extras.getString("dataType"));
        assertEquals("1", extras.getString("floor"));
    }

    @Test
    public void systemMessagesListTheOperatorsNotices() throws Exception {
        loginAs(newUser());
        // The screen title is checked straight away; the notice and its time arrive from the
        // backend.
        SysTemNoticeActivity system = start(SysTemNoticeActivity.class);
        assertTrue(shows(system, "系统通知"));
        waitFor(system, "欢迎来到漫迷！");
        assertTrue(shows(system, "2025-01-01 10:00:00"));
    }

    @Test
    public void hubDotsClearOnceEachListIsRead() throws Exception {
        String[] a = newUser(), b = newUser();
        loginAs(b);
        post("/meta/doNewPublish.html", "title", "新作", "body", "", "usertgs", "");
        String postId = list("/quan/getNewPersonFeeds.html", "userId", b[0], "markId", "0", "getType", "old")
                .getJSONObject(0).getString("dataId");
        loginAs(a);
        // A like and a message from a give b unread items; b's hub should then show dots on
        // private messages, notices and system messages, and none on the blacklist.
        post("/account/addZan.html", "data_id", postId, "data_type", "19");
        post("/account/doSendMsg.html", "toId", b[0], "msg", "赞了你的新作");

        loginAs(b);
        MainActivity main = start(MainActivity.class);
        MyZouBenActivity hub = openHub(main);
        assertTrue(dot(hub, R.id.mSixun));
        assertTrue(dot(hub, R.id.mTongzhi));
        assertTrue(dot(hub, R.id.mSysytem));
        assertFalse(dot(hub, R.id.mBlackName));

        // The chat is read in its own activity, while 通知 is opened from the hub, which clears that
        // row's dot at once.
        waitFor(start(ChattingItemActivity.class, "userId", a[0], "chartName", nick(a)), "赞了你的新作");
        tap(hub, "通知");
        waitFor(next(hub, MyNoticeActivity.class), "赞了你");
        assertFalse(dot(hub, R.id.mTongzhi));
        tap(hub, "系统消息");
        waitFor(next(hub, SysTemNoticeActivity.class), "欢迎来到漫迷！");
        tap(hub, "黑名单");
        next(hub, BlackListActivity.class);

        // The same menu: showing 我的 again fetches the counters anew.
        tap(main.findViewById(R.id.layout_rc));
        // openHub clears the cached counters again, so the dots below reflect what the backend now
        // counts as unread.
        hub = openHub(main);
        assertFalse(dot(hub, R.id.mSixun));
        assertFalse(dot(hub, R.id.mTongzhi));
        assertFalse(dot(hub, R.id.mSysytem));
    }

    @Test
    public void aNoticeLinksToWhatHappenedAndNotToADeletedComment() throws Exception {
        String[] a = newUser(), b = newUser();
        loginAs(b);
        post("/meta/doNewPublish.html", "title", "被点赞的画", "body", "", "usertgs", "");
        String postId = list("/quan/getNewPersonFeeds.html", "userId", b[0], "markId", "0", "getType", "old")
                .getJSONObject(0).getString("dataId");
        loginAs(a);
        post("/account/addZan.html", "data_id", postId, "data_type", "19");
        String commentId = list("/common/doNewComment.html", "data_id", postId, "data_type", "19", "content", "马上删掉")
                .getJSONObject(0).getString("commentId");
        // Removing the comment leaves b with two notices: the like, and one for a comment that no
        // longer exists.
        post("/common/doNewRemoveCommend.html", "comment_id", commentId);

        loginAs(b);
        MyNoticeActivity notices = start(MyNoticeActivity.class);
        // The deleted comment's row still shows its text, but its link box must not be clickable.
        assertFalse(link(waitFor(notices, "马上删掉")).isClickable());
        // The like notice's link opens DetailsOpusActivity for the liked post, with type 19.
        tap(link(waitFor(notices, "赞了你")));
        Intent opus = shadowOf(notices).getNextStartedActivity();
        assertEquals(DetailsOpusActivity.class.getName(), opus.getComponent().getClassName());
        assertEquals(postId, opus.getStringExtra("data_id"));
        assertEquals("19", opus.getStringExtra("data_type"));
    }

    @Test
    public void emptyOrLoggedOutMessagesAreNotSentAndNobodyMessagesThemself() throws Exception {
        String[] a = newUser(), b = newUser();
        loginAs(a);
        PersonHomePageNewActivity own = start(PersonHomePageNewActivity.class, "userId", a[0]);
        waitFor(own, nick(a) + "的主页");
        // The message button is hidden on the user's own profile.
        assertFalse(own.findViewById(R.id.sixun_GreenBtnSingle).isShown());

        PersonHomePageNewActivity profile = start(PersonHomePageNewActivity.class, "userId", b[0]);
        TestSupport.waitUntil(() -> profile.findViewById(R.id.sixun_GreenBtnSingle).getVisibility() == View.VISIBLE);
        View sixun = profile.findViewById(R.id.sixun_GreenBtnSingle).findViewById(R.id.green_btn_single_layout);
        tap(sixun);
        // Text of spaces only is refused with a toast, and the popup stays open.
        PopupWindow popup = sendFromPopup("   ");
        waitForToast("请输入内容");
        assertTrue(popup.isShowing());

        ChattingItemActivity chat = start(ChattingItemActivity.class, "userId", b[0], "chartName", nick(b));
        // Sending with an empty chat input shows no toast to wait for, so the looper is idled and
        // a short sleep gives any request time before checking that nothing was stored.
        tap(chat.findViewById(R.id.mSendBtn));
        shadowOf(chat.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(0, chat(b[0]).length());

        // Clearing the stored user info logs out; the same button then shows the login toast and
        // starts LoginActivity.
        MessUi.logout();
        tap(sixun);
        waitForToast("登陆后才能私讯");
        Intent login = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aBlockedUserCannotWriteAnyMore() throws Exception {
        String[] a = newUser(), b = newUser();
        loginAs(b);
        ChattingItemActivity chat = start(ChattingItemActivity.class, "userId", a[0], "chartName", nick(a));
        // b blocks a from the chat screen; the first entry of b's blacklist must be a.
        tap(chat, "屏蔽");
        waitForToast("加入黑名单成功");
        assertEquals(a[0], list("/account/getBlackList.html", "demarcate", "0", "flowUp", "0").getJSONObject(0).getString("userId"));

        loginAs(a);
        ChattingItemActivity blocked = start(ChattingItemActivity.class, "userId", b[0], "chartName", nick(b));
        EditText input = blocked.findViewById(R.id.mEditTextContent);
        input.setText("为什么不理我");
        tap(blocked.findViewById(R.id.mSendBtn));
        // a's send is refused with a toast; the input keeps its text and no message reaches the
        // backend.
        waitForToast("对方已将你屏蔽");
        assertEquals("为什么不理我", input.getText().toString());
        assertEquals(0, chat(b[0]).length());
    }
}
