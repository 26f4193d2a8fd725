/*
 * Covers the post detail screen and the screens it leads to: full-screen images, comments with
 * images, replies, likes, medals, tips, reports, event links and comment paging. Users are added
 * on the backend and logged in through TestSupport, and content is made through the app's own
 * RequestHelper, so each request carries the logged-in session. A test typically publishes as one
 * user, switches with as(...), opens DetailsOpusActivity and waits until the post's text is drawn,
 * then clicks views and checks toasts, next started intents and what the backend stored. The tall
 * w400dp-h3000dp screen gives the long detail page room to lay out more of its rows.
 */
package com.cyvoto.manmi.activitys;

import static com.cyvoto.manmi.activitys.PublishViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.hadcn.keyboard.ChatKeyboardLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.activitys.react.MMReactActivity;
import com.cyvoto.manmi.customControl.CommonImageBigControllerView;
import com.cyvoto.manmi.customControl.ImageAutoLoadWithText;
import com.cyvoto.manmi.customControl.ItemBlackListSingle;
import com.cyvoto.manmi.customControl.ItemReplyNewSingle;
import com.cyvoto.manmi.customControl.SmallMedalWithPeople;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.ReactNativeMapModel;
import com.cyvoto.manmi.data.http.Urls;
import com.cyvoto.manmi.viewpager.HackyViewPager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Post details, comments, replies, likes, medals, tips, reports and full-screen images. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class DetailsJobsTest {

    // ---- users and content, made through the app's own client ----

    /** A new user's account; its id is user(...)[1]. */
    private static String[] user() {
        // Always 11 digits: the part after "138" is 10000000 + (microseconds % 90000000), from
        // 10000000 to 99999999; microseconds 123456789012 give 66789012 + 10000000, so
        // "13876789012".
        String mobile = "138" + (10000000 + System.nanoTime() / 1000 % 90000000);
        // Index 0 is the mobile number used as the login account, index 1 the user id the backend
        // returns.
        return new String[]{mobile, TestSupport.backend().addUser(mobile, "pw123456")};
    }

    private static void as(String[] user) throws Exception {
        TestSupport.login(user[0], "pw123456");
    }

    private static void loggedOut() {
        // Clearing the whole "userInfo" file drops the id, token and session that login stored, so
        // the app sees no user.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().clear().commit();
    }

    /**
     * The activity handed to doPost is only constructed, never created; the test waits up to ten
     * seconds for any reply.
     */
    private static Object call(String path, Map<String, Object> data) throws Exception {
        final Object[] reply = new Object[1];
        RequestHelper.doPost(Robolectric.buildActivity(Activity.class).get(), path, data, new RequestCallback() {
            public void Success(String r) { reply[0] = r; }
            public void Success(JSONArray r) { reply[0] = r; }
            public void Success(JSONObject r) { reply[0] = r; }
            // A failure is stored as an AssertionError and thrown after the wait, so it surfaces
            // from call with the path in its message.
            public void Failure(String e) { reply[0] = new AssertionError(path + ": " + e); }
        });
        TestSupport.waitUntil(() -> reply[0] != null);
        if (reply[0] instanceof AssertionError) {
            throw (AssertionError) reply[0];
        }
        return reply[0];
    }

    /**
     * Fields come as key/value pairs and are sent as strings.
     */
    private static Object call(String path, String... fields) throws Exception {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        return call(path, data);
    }

    /**
     * The upload endpoint is fixed; `path` is the local file sent to it.
     */
    private static String upload(String path) throws Exception {
        final String[] fid = new String[1];
        RequestHelper.doPostFile("/upload/uploadMetaImage.html", path, new RequestCallback() {
            public void Success(String r) {
                try {
                    fid[0] = new JSONObject(r).getString("fid");
                } catch (Exception e) {
                    // An unreadable reply becomes "?" and a failure a "failed: ..." text; either
                    // ends the wait, and the bad fid later shows up as a wrong image URI instead
                    // of a timeout.
                    fid[0] = "?";
                }
            }

            public void Failure(String e) {
                fid[0] = "failed: " + e;
            }
        });
        TestSupport.waitUntil(() -> fid[0] != null);
        return fid[0];
    }

    /** The logged-in user publishes a post with two images (the first with a remark); returns it as listed. */
    private static JSONObject post(String userId, String title, String body, String tags) throws Exception {
        // Two images are uploaded in order, the first with remark "樱花" and the second with an
        // empty remark; each map is sent nested in "contents".
        List<Map<String, Object>> contents = new ArrayList<>();
        for (String remark : new String[]{"樱花", ""}) {
            Map<String, Object> c = new HashMap<>();
            c.put("fid", upload(png("p", 0xffc0cb)));
            c.put("remark", remark);
            contents.add(c);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("title", title);
        data.put("body", body);
        data.put("usertgs", tags);
        data.put("quanId", "");
        data.put("contents", contents);
        call("/meta/doNewPublish.html", data);
        // Index 0 of the user's own feed is taken as the post just published; its dataId,
        // dataType, text and contents drive the later steps.
        return personFeeds(userId).getJSONObject(0);
    }

    private static String comment(JSONObject post, String text) throws Exception {
        JSONArray reply = (JSONArray) call("/common/doNewComment.html", "content", text,
                "data_id", post.getString("dataId"), "data_type", post.getString("dataType"));
        // The comment reply is an array whose first element carries the new commentId.
        return reply.getJSONObject(0).getString("commentId");
    }

    // ---- the detail screen ----

    private static DetailsOpusActivity open(JSONObject post) throws Exception {
        Intent intent = new Intent().putExtra("data_id", post.getString("dataId")).putExtra("data_type", post.getString("dataType"));
        DetailsOpusActivity detail = start(DetailsOpusActivity.class, intent);
        // Waiting for the post's own text makes sure the detail reply has been drawn before the
        // test touches the screen.
        TestSupport.waitUntil(() -> texts(root(detail)).contains(post.getString("text")));
        return detail;
    }

    /** The comment rows on screen, top first. */
    private static List<ItemReplyNewSingle> rows(Activity activity) {
        return all(root(activity), ItemReplyNewSingle.class);
    }

    private static String body(ItemReplyNewSingle row) {
        return ((TextView) row.findViewById(R.id.itemReplySingle_BodyText)).getText().toString();
    }

    /**
     * The send button is found by its "发送" label among the keyboard's buttons.
     */
    private static Button sendButton(ChatKeyboardLayout keyboard) {
        for (Button b : all(keyboard, Button.class)) {
            if (b.getText().toString().equals("发送")) {
                return b;
            }
        }
        throw new AssertionError("no send button");
    }

    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is checked before the positive button is pressed, so a different dialog
        // fails here instead of being confirmed.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(message));
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void openAPostAndSeeItsAuthorTextImagesAndTags() throws Exception {
        String[] author = user();
        as(author);
        JSONObject post = post(author[1], "樱花季", "樱花下的cos" + author[1], "cosplay 樱花");
        as(user());
        DetailsOpusActivity detail = open(post);
        List<String> shown = texts(root(detail));
        // The test expects a new user to be named "用户" followed by its id, and the tag string
        // "cosplay 樱花" to show as two separate labels.
        for (String expected : new String[]{"樱花季", "樱花下的cos" + author[1], "用户" + author[1], "cosplay", "樱花"}) {
            assertTrue(expected + " in " + shown, shown.contains(expected));
        }
        List<String> images = new ArrayList<>();
        for (ImageAutoLoadWithText item : all(root(detail), ImageAutoLoadWithText.class)) {
            images.add(image((SimpleDraweeView) item.findViewById(R.id.imageAutoLoadWidthHeight_SimpleDraweeView)));
        }
        JSONArray contents = post.getJSONArray("contents");
        // Each image URI is IMAGE_HOME_SERVER + "/n/" + the uploaded fid + ",700x", in the order
        // the images were posted.
        assertEquals(Arrays.asList(Urls.IMAGE_HOME_SERVER + "/n/" + contents.getJSONObject(0).getString("fid") + ",700x",
                Urls.IMAGE_HOME_SERVER + "/n/" + contents.getJSONObject(1).getString("fid") + ",700x"), images);
    }

    @Test
    public void tapAnImageToSeeThePostsImagesFullScreenFromThatOne() throws Exception {
        String[] author = user();
        as(author);
        JSONObject post = post(author[1], "", "全屏看图" + author[1], "");
        DetailsOpusActivity detail = open(post);
        List<ImageAutoLoadWithText> items = all(root(detail), ImageAutoLoadWithText.class);
        // Tapping the second image passes its own URI as currentImage and both URIs in imageArray.
        items.get(1).findViewById(R.id.imageAutoLoadWidthHeight_SimpleDraweeView).performClick();
        Intent toBig = nextStarted(detail);
        String second = Urls.IMAGE_HOME_SERVER + "/n/" + post.getJSONArray("contents").getJSONObject(1).getString("fid") + ",700x";
        assertEquals(second, toBig.getStringExtra("currentImage"));
        assertEquals(2, toBig.getStringArrayListExtra("imageArray").size());

        ShowBigImageActivity big = start(ShowBigImageActivity.class, toBig);
        HackyViewPager pager = (HackyViewPager) big.findViewById(R.id.id_viewpager);
        // The pager opens on index 1, the image that was tapped.
        assertEquals(1, pager.getCurrentItem());
        List<String> shown = new ArrayList<>();
        for (CommonImageBigControllerView page : all(root(big), CommonImageBigControllerView.class)) {
            shown.add(image((SimpleDraweeView) page.findViewById(R.id.common_imageview_imageControl)));
        }
        assertTrue(shown.toString(), shown.contains(second));
    }

    @Test
    public void commentWithTextAndAnImageAndSeeItAtTheTop() throws Exception {
        String[] author = user();
        as(author);
        JSONObject post = post(author[1], "", "求评论" + author[1], "");
        comment(post, "沙发");
        String[] viewer = user();
        as(viewer);
        DetailsOpusActivity detail = open(post);
        // The author's comment "沙发" is there before the viewer comments.
        TestSupport.waitUntil(() -> rows(detail).size() == 1);

        detail.findViewById(R.id.mPinglunInput).performClick();
        ChatKeyboardLayout keyboard = (ChatKeyboardLayout) detail.findViewById(R.id.mChatKeyboardLayout);
        // The image panel is reached through "+" and then "图片"; the photo button starts a selector
        // that allows at most 3 images.
        withText(keyboard, "+").performClick();
        withText(keyboard, "图片").performClick();
        keyboard.findViewById(R.id.photoAddButton).performClick();
        Intent selector = nextStarted(detail);
        assertEquals(3, selector.getIntExtra("selector_max_image_number", 0));
        // The selector's answer is fed back as a result holding one local image path.
        shadowOf(detail).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(png("c", 0x00ffff)))));
        keyboard.getInputArea().setText("拍得真好");
        sendButton(keyboard).performClick();
        // A new comment appears at the top, newest first, once the backend has answered.
        TestSupport.waitUntil(() -> body(rows(detail).get(0)).equals("拍得真好"));
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());

        // Reopening reloads from the backend, which shows the comment was stored with its author
        // name and one image.
        DetailsOpusActivity again = open(post);
        TestSupport.waitUntil(() -> rows(again).size() == 2);
        ItemReplyNewSingle top = rows(again).get(0);
        assertEquals("拍得真好", body(top));
        assertEquals("用户" + viewer[1], ((TextView) top.findViewById(R.id.itemReplySingle_AuthorName)).getText().toString());
        assertEquals(1, all(top, ImageAutoLoadWithText.class).size());
        assertTrue(image((SimpleDraweeView) top.findViewById(R.id.imageAutoLoadWidthHeight_SimpleDraweeView)).startsWith(Urls.IMAGE_HOME_SERVER + "/n/"));
        assertEquals("沙发", body(rows(again).get(1)));
    }

    @Test
    public void replyToACommentAndSeeTheReplyUnderIt() throws Exception {
        String[] author = user();
        as(author);
        JSONObject post = post(author[1], "", "盖楼" + author[1], "");
        String[] commenter = user();
        as(commenter);
        comment(post, "一楼");
        String[] replier = user();
        as(replier);
        DetailsOpusActivity detail = open(post);
        TestSupport.waitUntil(() -> rows(detail).size() == 1);
        // Tapping a comment's body area starts the reply screen for that comment's author, on
        // floor "1".
        rows(detail).get(0).findViewById(R.id.MZuiContainer).performClick();
        Intent toReply = nextStarted(detail);
        assertEquals(commenter[1], toReply.getStringExtra("authorId"));
        assertEquals("1", toReply.getStringExtra("floor"));

        ReplyCommentActivity reply = start(ReplyCommentActivity.class, toReply);
        TestSupport.waitUntil(() -> texts(root(reply)).contains("回复用户" + commenter[1]));
        assertTrue(texts(root(reply)).contains("一楼"));
        ChatKeyboardLayout keyboard = (ChatKeyboardLayout) reply.findViewById(R.id.mChatKeyboardLayout);
        keyboard.getInputArea().setText("二楼说得对");
        sendButton(keyboard).performClick();
        // Each reply is listed behind its author's name followed by "：".
        TestSupport.waitUntil(() -> withText(root(reply), "用户" + replier[1] + "：") != null);
        // The reply shows under the comment on the detail screen too.
        TestSupport.waitUntil(() -> texts(rows(detail).get(0)).contains("用户" + replier[1] + "："));

        // Tapping a reply starts an answer to its author.
        ((View) withText(root(reply), "用户" + replier[1] + "：").getParent()).performClick();
        // Tapping a reply fills the input with "@" + the reply author's name and one trailing
        // space.
        assertEquals("@用户" + replier[1] + " ", keyboard.getInputArea().getText().toString());
    }

    @Test
    public void deleteMyCommentButNotOthers() throws Exception {
        String[] author = user();
        as(author);
        JSONObject post = post(author[1], "", "删评论" + author[1], "");
        comment(post, "作者的话");
        String[] viewer = user();
        as(viewer);
        comment(post, "说错了");
        DetailsOpusActivity detail = open(post);
        TestSupport.waitUntil(() -> rows(detail).size() == 2);
        ItemReplyNewSingle mine = rows(detail).get(0);
        // Newest first, so the viewer's own comment is on top, and the author's comment below
        // shows no delete button to the viewer.
        assertEquals("说错了", body(mine));
        assertFalse(rows(detail).get(1).findViewById(R.id.itemReplySingle_deleteBtn).isShown());

        mine.findViewById(R.id.itemReplySingle_deleteBtn).performClick();
        // Deleting asks for confirmation; reopening the post afterwards shows that the backend
        // removed the comment.
        confirm("确定删除该评论吗？");
        TestSupport.waitUntil(() -> rows(detail).size() == 1);
        assertEquals("作者的话", body(rows(detail).get(0)));
        DetailsOpusActivity again = open(post);
        TestSupport.waitUntil(() -> rows(again).size() == 1);
        assertEquals("作者的话", body(rows(again).get(0)));
    }

    @Test
    public void likeOnceAndSeeTheCountAndTheLikerInTheList() throws Exception {
        String[] author = user();
        as(author);
        JSONObject post = post(author[1], "", "点个赞" + author[1], "");
        String[] fan = user();
        as(fan);
        DetailsOpusActivity detail = open(post);
        TextView count = (TextView) detail.findViewById(R.id.mTextViewZanNum);
        // With no likes, tapping the count only toasts instead of opening the list.
        assertEquals("0人点了赞 >", count.getText().toString());
        count.performClick();
        assertEquals("暂无人点赞", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.mZanBtn).performClick();
        // The first like changes the count to "1人点了赞 >" once the backend answers; a second tap
        // answers "已点赞".
        TestSupport.waitUntil(() -> "1人点了赞 >".equals(count.getText().toString()));
        detail.findViewById(R.id.mZanBtn).performClick();
        assertEquals("已点赞", ShadowToast.getTextOfLatestToast());

        count.performClick();
        Intent toList = nextStarted(detail);
        assertEquals(AllZanListActivity.class.getName(), toList.getComponent().getClassName());
        AllZanListActivity list = start(AllZanListActivity.class, toList);
        // The header comes from the intent and shows at once, while the likers' rows load from the
        // backend.
        assertTrue(texts(root(list)).contains("1人点了赞"));
        TestSupport.waitUntil(() -> all(root(list), ItemBlackListSingle.class).size() == 1);
        assertTrue(texts(root(list)).contains("用户" + fan[1]));
    }

    @Test
    public void joinedListShowsWhoPostedToTheEvent() throws Exception {
        String[] entrant = user();
        as(entrant);
        // Entering event 504 means publishing with activityId "504" and dataType "7".
        call("/meta/doNewPublish.html", "title", "", "body", "报名" + entrant[1], "usertgs", "", "quanId", "",
                "activityId", "504", "dataType", "7");
        Intent intent = new Intent().putExtra("joinPeopleNum", "1").putExtra("activityId", "504");
        AllJoinHdListActivity list = start(AllJoinHdListActivity.class, intent);
        // The header count comes from the joinPeopleNum extra; the entrant's name arrives later
        // from the backend.
        assertTrue(texts(root(list)).contains("1人参加了活动"));
        TestSupport.waitUntil(() -> texts(root(list)).contains("用户" + entrant[1]));
    }

    @Test
    public void awardAMedalAndSeeItInTheMedalList() throws Exception {
        String[] author = user();
        as(author);
        JSONObject post = post(author[1], "", "求勋章" + author[1], "");
        String[] giver = user();
        as(giver);
        DetailsOpusActivity detail = open(post);
        detail.findViewById(R.id.mCommentBtn).performClick();
        View popup = latestPopup().getContentView();
        GridView medals = (GridView) popup.findViewById(R.id.mLoadDataGridView);
        // The medal grid fills from the backend; the test expects two medals.
        TestSupport.waitUntil(() -> medals.getChildCount() == 2);
        popup.findViewById(R.id.mCommentBtn).performClick();
        // Submitting with no medal chosen only toasts; choosing the second medal and submitting
        // closes the popup.
        assertEquals("请选择一个勋章", ShadowToast.getTextOfLatestToast());
        medals.getChildAt(1).findViewById(R.id.mSimpleDraweeView).performClick();
        popup.findViewById(R.id.mCommentBtn).performClick();
        TestSupport.waitUntil(() -> !latestPopup().isShowing());

        TextView received = (TextView) detail.findViewById(R.id.mModelTextView);
        // The label is matched exactly, including the two spaces before ">".
        TestSupport.waitUntil(() -> "收到勋章 1  >".equals(received.getText().toString()));
        received.performClick();
        DetailsGetAllMedalActivity list = start(DetailsGetAllMedalActivity.class, nextStarted(detail));
        assertTrue(texts(root(list)).contains("获得的勋章"));
        TestSupport.waitUntil(() -> all(root(list), SmallMedalWithPeople.class).size() == 1);
        List<String> shown = new ArrayList<>();
        for (SimpleDraweeView v : all(all(root(list), SmallMedalWithPeople.class).get(0), SimpleDraweeView.class)) {
            shown.add(image(v));
        }
        // The second medal's image is expected at "/n/medal2".
        assertTrue(shown.toString(), shown.contains(Urls.IMAGE_HOME_SERVER + "/n/medal2"));
    }

    @Test
    public void tipButtonShowsOnlyWhenTopUpIsOnAndOpensThePayScreen() throws Exception {
        String[] author = user();
        as(author);
        JSONObject post = post(author[1], "", "打赏我" + author[1], "");
        as(user());
        // The "cz_enable" value in the "loaclJson" file decides the tip button: "0" hides it and
        // "1" shows it.
        android.content.SharedPreferences conf = RuntimeEnvironment.getApplication().getSharedPreferences("loaclJson", 0);
        try {
            conf.edit().putString("cz_enable", "0").commit();
            assertFalse(open(post).findViewById(R.id.mRewardBtn).isShown());

            conf.edit().putString("cz_enable", "1").commit();
            DetailsOpusActivity detail = open(post);
            assertTrue(detail.findViewById(R.id.mRewardBtn).isShown());
            detail.findViewById(R.id.mRewardBtn).performClick();
            Intent pay = nextStarted(detail);
            assertEquals(MMReactActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals("PayContainer", pay.getStringExtra("moduleName"));
            // The pay screen gets module "PayContainer", a title naming the author, and params
            // with the post's data_id and pay_type "3".
            assertEquals("给用户" + author[1] + "打赏", pay.getStringExtra("title"));
            ReactNativeMapModel params = pay.getParcelableExtra("params");
            assertEquals(post.getString("dataId"), params.map.get("data_id"));
            assertEquals("3", params.map.get("pay_type"));
        } finally {
            // The whole file is cleared whatever the assertions did, so the setting does not
            // outlive this test.
            conf.edit().clear().commit();
        }
    }

    @Test
    public void reportNeedsTextThenSendsItAfterConfirming() throws Exception {
        String[] author = user();
        as(author);
        JSONObject post = post(author[1], "", "被举报" + author[1], "");
        String[] reporter = user();
        as(reporter);
        DetailsOpusActivity detail = open(post);
        detail.findViewById(R.id.mRightLayout).performClick();
        // The report entry is in the same share sheet that opens from the top bar's right-hand
        // area.
        latestPopup().getContentView().findViewById(R.id.mJubaoBtn).performClick();
        Intent toReport = nextStarted(detail);
        JuBaoActivity report = start(JuBaoActivity.class, toReport);
        assertTrue(texts(root(report)).contains("举报"));

        // With no text, sending only toasts and no confirmation dialog opens.
        report.findViewById(R.id.mSurebtn).performClick();
        assertEquals("请输入举报信息", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        ((TextView) report.findViewById(R.id.mEditText)).setText("盗图");
        report.findViewById(R.id.mSurebtn).performClick();
        confirm("确认举报吗？");
        TestSupport.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(report.isFinishing());
        // The backend keeps the last report; feedType "2" and the reporter's id are expected, and
        // feedUrl holds the post's dataId and dataType as a JSON string.
        JSONObject stored = new JSONObject(TestSupport.backend().lastReport());
        assertEquals("盗图", stored.getString("body"));
        assertEquals("2", stored.getString("feedType"));
        assertEquals(reporter[1], stored.getString("userId"));
        JSONObject about = new JSONObject(stored.getString("feedUrl"));
        assertEquals(post.getString("dataId"), about.getString("dataId"));
        assertEquals(post.getString("dataType"), about.getString("dataType"));
    }

    // ---- the checks the detail screens make ----

    @Test
    public void detailScreensCheckLoginOwnershipEmptyCommentsAndDeletedPosts() throws Exception {
        String[] author = user();
        as(author);
        JSONObject post = post(author[1], "", "规矩" + author[1], "");

        // The author cannot award their own post, and an empty comment is not sent.
        DetailsOpusActivity own = open(post);
        // The author cannot award their own post, and an empty comment is refused before any
        // request.
        own.findViewById(R.id.mCommentBtn).performClick();
        assertEquals("自己不能给自己嘉奖", ShadowToast.getTextOfLatestToast());
        own.findViewById(R.id.mPinglunInput).performClick();
        sendButton((ChatKeyboardLayout) own.findViewById(R.id.mChatKeyboardLayout)).performClick();
        assertEquals("评论内容为空！", ShadowToast.getTextOfLatestToast());

        // Nobody logged in: commenting and liking lead to the login screen.
        loggedOut();
        // With nobody logged in, commenting toasts and starts LoginActivity, and liking only
        // toasts.
        DetailsOpusActivity guest = open(post);
        guest.findViewById(R.id.mPinglunInput).performClick();
        assertEquals("登陆后才能评论", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
        guest.findViewById(R.id.mZanBtn).performClick();
        assertEquals("登陆后才能点赞", ShadowToast.getTextOfLatestToast());

        // A post that is gone closes its screen.
        as(author);
        // Deleting needs the author logged in again; the same ids then open a screen that toasts
        // and finishes.
        call("/quan/deleteFeed.html", "dataId", post.getString("dataId"), "dataType", post.getString("dataType"));
        Intent intent = new Intent().putExtra("data_id", post.getString("dataId")).putExtra("data_type", post.getString("dataType"));
        // start is used instead of open, because open waits for text a deleted post never shows.
        DetailsOpusActivity gone = start(DetailsOpusActivity.class, intent);
        TestSupport.waitUntil(() -> "该条数据已经被删除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gone.isFinishing());
    }

    @Test
    public void anEventOrContestPostLeadsToItsEventAndAPlainPostHasNoSuchButton() throws Exception {
        String[] author = user();
        as(author);
        JSONObject plain = post(author[1], "", "普通帖" + author[1], "");
        assertFalse(open(plain).findViewById(R.id.mLookActivityBtn).isShown());

        // Each case is the extra's key, its id, the dataType to publish with, and the screen the
        // event button must start.
        String[][] cases = {{"activityId", "501", "7", DetailsManShowActivity.class.getName()},
                {"contestId", "503", "25", ContestDetailH5PageActivity.class.getName()}};
        for (String[] c : cases) {
            call("/meta/doNewPublish.html", "title", "", "body", "参赛" + c[1], "usertgs", "", "quanId", "", c[0], c[1], "dataType", c[2]);
            // The post just published is read back at index 0 of the author's feed.
            DetailsOpusActivity detail = open(personFeeds(author[1]).getJSONObject(0));
            detail.findViewById(R.id.mLookActivityBtn).performClick();
            Intent to = nextStarted(detail);
            assertEquals(c[3], to.getComponent().getClassName());
            // The target screen gets the id under the same key the post was published with.
            assertEquals(c[1], to.getStringExtra(c[0]));
        }
    }

    @Test
    public void replyScreenOpensTheOriginalOfItsKind() throws Exception {
        String[] author = user();
        as(author);
        JSONObject post = post(author[1], "", "原帖" + author[1], "");
        String commentId = comment(post, "楼主好");
        // Without dataId and dataType the reply screen shows no "原贴" link; each case copies this
        // intent so all start from the same extras.
        Intent fromNotice = new Intent().putExtra("commentId", commentId).putExtra("authorId", author[1]).putExtra("floor", "1");
        assertEquals(null, withText(root(start(ReplyCommentActivity.class, new Intent(fromNotice))), "原贴"));

        // dataType 19 opens the post by data_id, 16 the comic chapter by chapterId, and 23 the H5
        // page by dataId.
        String[][] cases = {{"19", DetailsOpusActivity.class.getName(), "data_id"},
                {"16", DetailsComicChapterActivity.class.getName(), "chapterId"},
                {"23", CommonH5PageActivity.class.getName(), "dataId"}};
        for (String[] c : cases) {
            Intent intent = new Intent(fromNotice).putExtra("dataId", "77").putExtra("dataType", c[0]).putExtra("detailUrl", "/share/jump.html");
            ReplyCommentActivity reply = start(ReplyCommentActivity.class, intent);
            withText(root(reply), "原贴").performClick();
            Intent to = nextStarted(reply);
            assertEquals(c[1], to.getComponent().getClassName());
            assertEquals("77", to.getStringExtra(c[2]));
        }
    }

    private static String lastRowAfterScrolling(android.support.v7.widget.RecyclerView list, Activity activity) {
        // Scrolls to the last adapter position and returns the body of the last comment row on
        // screen, or "" when none is shown; inside waitUntil the scroll repeats each round as rows
        // arrive.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        List<ItemReplyNewSingle> shown = rows(activity);
        return shown.isEmpty() ? "" : body(shown.get(shown.size() - 1));
    }

    @Test
    public void commentsComeTenAtATimeAndPullingUpBringsTheOlderOnes() throws Exception {
        String[] author = user();
        as(author);
        JSONObject post = post(author[1], "", "热帖" + author[1], "");
        // Eleven comments make the first page show the newest ten, "评论11" down to "评论2".
        for (int i = 1; i <= 11; i++) {
            comment(post, "评论" + i);
        }
        DetailsOpusActivity detail = open(post);
        TestSupport.waitUntil(() -> !rows(detail).isEmpty());
        assertEquals("评论11", body(rows(detail).get(0)));
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) detail.findViewById(R.id.mRecyclerView);
        TestSupport.waitUntil(() -> lastRowAfterScrolling(list, detail).equals("评论2"));
        com.aspsine.swipetoloadlayout.SwipeToLoadLayout swipe =
                (com.aspsine.swipetoloadlayout.SwipeToLoadLayout) detail.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true); // what pulling the list up at its end does
        TestSupport.waitUntil(() -> lastRowAfterScrolling(list, detail).equals("评论1"));
        int count = list.getAdapter().getItemCount();
        // The toast record is reset so the wait below sees only a toast raised by this pull.
        ShadowToast.reset();
        swipe.setLoadingMore(true);
        TestSupport.waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        // A pull with nothing left only toasts; the adapter keeps the same item count.
        assertEquals(count, list.getAdapter().getItemCount());
    }
}
