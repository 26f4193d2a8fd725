/*
 * Drives the app's publish flow end to end under Robolectric against the server that TestSupport
 * reaches. Each test logs in a fresh user, builds the real screens, and clicks views found by id
 * or by their visible text. Screens are chained by taking the Intent one activity asked to start
 * (nextStarted) and building the next activity from it with start, so the extras asserted at each
 * hop are what the screens pass to each other. Server loads and replies arrive asynchronously and
 * are awaited with TestSupport.waitUntil. Outcomes are checked on screen and, through personFeeds,
 * in what the server stored.
 */
package com.cyvoto.manmi.activitys;

import static com.cyvoto.manmi.activitys.PublishViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.base.MMImagesSelectorActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publish jobs: the publish menu, text and images, circle, tags. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class PublishJobsTest {

    /** Picks images in ChoosePhotoActivity as the image selector hands them back. */
    static void pickImages(ChoosePhotoActivity activity, String... paths) throws Exception {
        // The add button must start the image selector; its Intent is then answered as if the user
        // had picked the given paths.
        root(activity).findViewById(R.id.photoAddButton).performClick();
        Intent selector = nextStarted(activity);
        assertEquals(MMImagesSelectorActivity.class.getName(), selector.getComponent().getClassName());
        Intent result = new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(paths)));
        // receiveResult matches this Intent to the one the activity started, so onActivityResult
        // gets the request code the activity chose, with RESULT_OK.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, result);
    }

    /** Whether the (first) circle row on the screen is ticked. */
    static boolean circleTicked(ChooseCommunityActivity activity) {
        // findViewById returns the first match in tree order, and it returns null until the circle
        // list has loaded rows. Tests therefore poll this and never dereference it directly.
        android.widget.RadioButton tick = (android.widget.RadioButton) activity.findViewById(R.id.radio_textview_radio_btn);
        return tick != null && tick.isChecked();
    }

    @Test
    public void publishTwoImagesToACircleWithTagsShowsInTheAuthorsFeedAndTheCircle() throws Exception {
        // The returned id is appended to titles and texts so that rows and posts from earlier runs
        // on the same server cannot match.
        String userId = TestSupport.loginAsNewUser();
        // The reply text of doQuan is the new circle's id. It is compared with the quanId extra
        // further down.
        String quanId = post("/quan/doQuan.html", "title", "画友圈" + userId, "headFile", "", "sign", "", "notice", "");

        // The menu's 发布 tab, 图文, COS, 下一步.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The 发布 tab opens the menu popup, and 图文 opens a second popup. latestPopup is read again
        // for each popup because it always returns the most recent one.
        main.findViewById(R.id.layout_fb).performClick();
        latestPopup().getContentView().findViewById(R.id.fbTuWenBtn).performClick();
        View tw = latestPopup().getContentView();
        // Choosing COS is what makes metaType "2" in the Intent checked below.
        tw.findViewById(R.id.fbtw_Btn_cos).performClick();
        tw.findViewById(R.id.fbtw_Btn_Next).performClick();
        Intent toChoose = nextStarted(main);
        assertEquals(ChoosePhotoActivity.class.getName(), toChoose.getComponent().getClassName());
        assertEquals("2", toChoose.getStringExtra("metaType"));

        // Title, body, two images.
        ChoosePhotoActivity choose = start(ChoosePhotoActivity.class, toChoose);
        ((EditText) choose.findViewById(R.id.choosePhotoEditTitle)).setText("周末漫展");
        ((EditText) choose.findViewById(R.id.choosePhotoEditText)).setText("漫展现场返图" + userId);
        // The two colours are arbitrary. png adds a nanoTime suffix, so the two paths always
        // differ.
        String first = png("a", 0xff0000);
        String second = png("b", 0x0000ff);
        pickImages(choose, first, second);
        // The delete icon on a tile opens a remark popup rather than deleting. The text sent there
        // ends up on the image: as the "#现场" suffix on its path, and as remark of the first stored
        // content.
        tile(choose, 0).findViewById(R.id.photoDeleteImageView).performClick();
        ((EditText) latestPopup().getContentView().findViewById(R.id.mEditTextContent)).setText("现场");
        latestPopup().getContentView().findViewById(R.id.mSendBtn).performClick();
        // With two images picked, the selector is allowed 10 more. The limit is 12, as the
        // twelve-image test shows, and 12 − 2 = 10.
        choose.findViewById(R.id.mLoadLocalImageAndAddLayout).findViewById(R.id.photoAddButton).performClick();
        Intent secondPick = nextStarted(choose);
        assertEquals(10, secondPick.getIntExtra("selector_max_image_number", 0));
        // Buttons without a known id are found by their exact visible text in the activity's own
        // window.
        withText(root(choose), "下一步").performClick();
        Intent toCircle = nextStarted(choose);
        // Picked order is kept, and a remark is joined to its path with '#'.
        assertEquals(Arrays.asList(first + "#现场", second), toCircle.getStringArrayListExtra("imageSrcArray"));

        // Tick the circle.
        ChooseCommunityActivity circle = start(ChooseCommunityActivity.class, toCircle);
        // The joined circles load from the server, so the row has to be awaited before it can be
        // clicked.
        TestSupport.waitUntil(() -> withText(root(circle), "画友圈" + userId) != null);
        ((View) withText(root(circle), "画友圈" + userId).getParent()).performClick();
        TestSupport.waitUntil(() -> circleTicked(circle));
        withText(root(circle), "下一步").performClick();
        Intent toTags = nextStarted(circle);
        // The ticked circle's id travels on to the tag screen.
        assertEquals(quanId, toTags.getStringExtra("quanId"));

        // A hot tag, a typed tag, publish.
        EditTagsActivity tags = start(EditTagsActivity.class, toTags);
        // Hot tags also load asynchronously into their own layout.
        TestSupport.waitUntil(() -> withText(tags.findViewById(R.id.mSecondOpusTagsloadlayout), "cosplay") != null);
        withText(tags.findViewById(R.id.mSecondOpusTagsloadlayout), "cosplay").performClick();
        EditText tagInput = (EditText) tags.findViewById(R.id.edittagsAddEdittext);
        tagInput.setText("返图");
        // The Enter key is sent as a down/up pair. The counter showing "2/10" proves the pair adds
        // the tag only once.
        tagInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        tagInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The counter reads added/max. Here that is 2: the hot tag plus the typed one.
        assertEquals("2/10", ((TextView) tags.findViewById(R.id.tagsAeardyAddNum)).getText().toString());
        withText(root(tags), "发布").performClick();
        // A successful publish returns to MainActivity.
        Intent afterPublish = nextStarted(tags);
        assertEquals(MainActivity.class.getName(), afterPublish.getComponent().getClassName());

        // The post is in the author's feed and in the circle.
        Intent home = new Intent().putExtra("userId", userId);
        // The author's page and the circle page both list the new post once the server has it.
        PersonHomePageNewActivity page = start(PersonHomePageNewActivity.class, home);
        TestSupport.waitUntil(() -> texts(root(page)).contains("漫展现场返图" + userId));
        QuanNewActivity quan = start(QuanNewActivity.class, new Intent().putExtra("quanId", quanId));
        TestSupport.waitUntil(() -> texts(root(quan)).contains("漫展现场返图" + userId));
        // personFeeds lists newest first, so index 0 is the post just published.
        JSONObject post = personFeeds(userId).getJSONObject(0);
        assertEquals("周末漫展", post.getString("title"));
        // Tags are stored in the order they were added, separated by one space.
        assertEquals("cosplay 返图", post.getString("usertgs"));
        assertEquals("现场", post.getJSONArray("contents").getJSONObject(0).getString("remark"));
        assertEquals(2, post.getJSONArray("contents").length());
    }

    /**
     * The help popup and the type popup behave as expected, and each kind button sends its own
     * metaType and selTag.
     */
    @Test
    public void publishMenuHelpKindsAndTheTypeChoiceRules() throws Exception {
        TestSupport.loginAsNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_fb).performClick();
        View menu = latestPopup().getContentView();
        // The help button opens its own popup, and its inner button closes it again.
        menu.findViewById(R.id.fbRulesHelpBtn).performClick();
        PopupWindow help = latestPopup();
        assertTrue(help.isShowing());
        help.getContentView().findViewById(R.id.fb_Help_Btn).performClick();
        assertFalse(help.isShowing());
        // menu still holds the first popup's content, so 图文 can be reached after the help popup is
        // gone.
        menu.findViewById(R.id.fbTuWenBtn).performClick();
        View tw = latestPopup().getContentView();
        // Next with no type chosen only shows a toast and starts nothing.
        tw.findViewById(R.id.fbtw_Btn_Next).performClick();
        assertEquals("请选择发布的类型", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // The hz button, together with the free-text kind, gives metaType "1", and the typed kind
        // is passed on as selTag.
        tw.findViewById(R.id.fbtw_Btn_hz).performClick();
        EditText kind = (EditText) tw.findViewById(R.id.fbtw_Edittext_kinds);
        kind.requestFocus();
        kind.setText("原创漫画");
        tw.findViewById(R.id.fbtw_Btn_Next).performClick();
        Intent next = nextStarted(main);
        assertEquals("1", next.getStringExtra("metaType"));
        assertEquals("原创漫画", next.getStringExtra("selTag"));

        // 日常 goes straight to the publish screen and closes the menu.
        main.findViewById(R.id.layout_fb).performClick();
        PopupWindow again = latestPopup();
        again.getContentView().findViewById(R.id.fbRiChangBtn).performClick();
        Intent daily = nextStarted(main);
        assertEquals("4", daily.getStringExtra("metaType"));
        assertEquals("日常", daily.getStringExtra("selTag"));
        assertFalse(again.isShowing());
    }

    /**
     * Covers the input rules on the photo screen: an empty post, an event post that has only text,
     * and an image count already at its limit.
     */
    @Test
    public void choosePhotoRefusesAnEmptyPostAnEventPostWithoutImagesAndATwelfthImage() throws Exception {
        TestSupport.loginAsNewUser();
        // With no extras and nothing entered, both Next and the reorder icon are refused with
        // toasts.
        ChoosePhotoActivity empty = start(ChoosePhotoActivity.class, new Intent());
        withText(root(empty), "下一步").performClick();
        assertEquals("请输入发布的内容，文字或图片", ShadowToast.getTextOfLatestToast());
        empty.findViewById(R.id.mDrageImageIcon).performClick();
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(empty).getNextStartedActivity());

        // An activityId extra marks an event post, which labels the screen 发图片 and requires at
        // least one image even when text is present.
        ChoosePhotoActivity event = start(ChoosePhotoActivity.class, new Intent().putExtra("activityId", "501&7"));
        assertTrue(texts(root(event)).contains("发图片"));
        ((EditText) event.findViewById(R.id.choosePhotoEditText)).setText("只有文字");
        withText(root(event), "下一步").performClick();
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(event).getNextStartedActivity());

        // Twelve picked images fill the limit, so a further click on add shows a toast instead of
        // starting the selector.
        String[] twelve = new String[12];
        for (int i = 0; i < 12; i++) {
            twelve[i] = png("p" + i, 0x00ff00);
        }
        pickImages(event, twelve);
        event.findViewById(R.id.photoAddButton).performClick();
        assertEquals("已选图片已达最大数了！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(event).getNextStartedActivity());
    }

    /**
     * Traces the image list through delete, append, reorder and remove, out to the Intent that
     * Next starts.
     */
    @Test
    public void reorderAndDeletePickedImages() throws Exception {
        TestSupport.loginAsNewUser();
        ChoosePhotoActivity choose = start(ChoosePhotoActivity.class, new Intent());
        String a = png("a", 0xff0000), b = png("b", 0x00ff00), c = png("c", 0x0000ff), d = png("d", 0xffff00);
        pickImages(choose, a, b, c);
        // The cross removes tile 1 outright, unlike the remark icon. The list becomes a, c, then d
        // is appended: a, c, d.
        tile(choose, 1).findViewById(R.id.photoDeleteCha).performClick();
        pickImages(choose, d);

        // The reorder icon passes the current list under ImageResults.
        choose.findViewById(R.id.mDrageImageIcon).performClick();
        Intent toDrag = nextStarted(choose);
        assertEquals(Arrays.asList(a, c, d), toDrag.getStringArrayListExtra("ImageResults"));
        DragImageActivity drag = start(DragImageActivity.class, toDrag);
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) drag.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        // What the swipe-menu list reports for a long-press drag of the first image onto the last,
        // then a sideways swipe of the new first one.
        java.lang.reflect.Field field = DragImageActivity.class.getDeclaredField("onItemMoveListener");
        field.setAccessible(true);
        com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener listener =
                (com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener) field.get(drag);
        // Moves 0→1 and then 1→2 turn a, c, d into c, a, d and then c, d, a.
        assertTrue(listener.onItemMove(0, 1));
        assertTrue(listener.onItemMove(1, 2));
        // Dismissing index 0 removes c, which leaves d, a and a count of 2.
        listener.onItemDismiss(0);
        assertEquals(2, grid.getAdapter().getItemCount());
        // 确定 finishes the activity with a result, which is fed back to the photo screen the way
        // the system would deliver it.
        withText(root(drag), "确定").performClick();
        assertTrue(drag.isFinishing());
        shadowOf(choose).receiveResult(toDrag, shadowOf(drag).getResultCode(), shadowOf(drag).getResultIntent());

        withText(root(choose), "下一步").performClick();
        assertEquals(Arrays.asList(d, a), nextStarted(choose).getStringArrayListExtra("imageSrcArray"));
    }

    /**
     * Covers two rules: a circle's floating button presets that circle on the publish screens, and
     * a blacklisted member is refused both from that button and from the circle row.
     */
    @Test
    public void blackListedMemberCannotPickTheCircleAndTheCircleButtonPresetsIt() throws Exception {
        // This gives an eight-digit suffix for nonnegative nanoTime readings, which makes an
        // 11-character number that differs on each run.
        String member = "136" + (10000000 + System.nanoTime() / 1000 % 90000000);
        String memberId = TestSupport.backend().addUser(member, "pw123456");
        String owner = "137" + (10000000 + System.nanoTime() / 1000 % 90000000);
        String ownerId = TestSupport.backend().addUser(owner, "pw123456");
        TestSupport.login(owner, "pw123456");
        String quanId = post("/quan/doQuan.html", "title", "同好圈" + ownerId, "headFile", "", "sign", "", "notice", "");

        // The circle's button opens the publish screen with the circle ticked.
        QuanNewActivity quan = start(QuanNewActivity.class, new Intent().putExtra("quanId", quanId));
        // The button only gets its click listener once the circle has loaded, so the test waits
        // for the listener.
        TestSupport.waitUntil(() -> quan.findViewById(R.id.mFloatingActionButton).hasOnClickListeners());
        quan.findViewById(R.id.mFloatingActionButton).performClick();
        Intent toChoose = nextStarted(quan);
        // The circle's id is carried through the photo screen to the circle screen, which then
        // shows it ticked.
        assertEquals(quanId, toChoose.getStringExtra("quanId"));
        ChoosePhotoActivity choose = start(ChoosePhotoActivity.class, toChoose);
        ((EditText) choose.findViewById(R.id.choosePhotoEditText)).setText("圈内公告");
        withText(root(choose), "下一步").performClick();
        ChooseCommunityActivity circle = start(ChooseCommunityActivity.class, nextStarted(choose));
        TestSupport.waitUntil(() -> circleTicked(circle));

        // The owner blacklists a member; the member's button and circle row refuse.
        TestSupport.login(member, "pw123456");
        // The member must have joined the circle before the owner can blacklist them, with black
        // set to "1".
        post("/quan/joinQuan.html", "quanId", quanId);
        TestSupport.login(owner, "pw123456");
        post("/quan/pullBlackQuanMember.html", "quanId", quanId, "userId", memberId, "black", "1");
        TestSupport.login(member, "pw123456");
        QuanNewActivity blocked = start(QuanNewActivity.class, new Intent().putExtra("quanId", quanId));
        TestSupport.waitUntil(() -> blocked.findViewById(R.id.mFloatingActionButton).hasOnClickListeners());
        blocked.findViewById(R.id.mFloatingActionButton).performClick();
        assertEquals("抱歉！圈主对圈子做了发布权限设置，您无法发布内容至本圈子", ShadowToast.getTextOfLatestToast());
        // The refused button starts nothing.
        assertEquals(null, shadowOf(blocked).getNextStartedActivity());

        // An empty image list with body text is enough to open the circle screen directly.
        Intent toCircle = new Intent().putStringArrayListExtra("imageSrcArray", new ArrayList<String>())
                .putExtra("bodyText", "想发到圈里").putExtra("title", "");
        ChooseCommunityActivity refused = start(ChooseCommunityActivity.class, toCircle);
        TestSupport.waitUntil(() -> withText(root(refused), "同好圈" + ownerId) != null);
        // The same refusal toast was already shown above. Resetting makes the wait below depend on
        // a new toast.
        ShadowToast.reset();
        ((View) withText(root(refused), "同好圈" + ownerId).getParent()).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("抱歉！圈主对圈子做了发布权限设置，您无法发布内容至本圈子", ShadowToast.getTextOfLatestToast());
        withText(root(refused), "下一步").performClick();
        // After a refused tick, Next passes no circle at all.
        assertEquals(null, nextStarted(refused).getStringExtra("quanId"));
    }

    /**
     * Typing in the search box filters the joined circles and hides the joined-list title.
     * Clearing the box restores both without waiting.
     */
    @Test
    public void searchNarrowsTheJoinedCirclesAndClearingItBringsThemBack() throws Exception {
        String userId = TestSupport.loginAsNewUser();
        post("/quan/doQuan.html", "title", "漫画社" + userId, "headFile", "", "sign", "", "notice", "");
        String photo = post("/quan/doQuan.html", "title", "摄影社" + userId, "headFile", "", "sign", "", "notice", "");
        Intent intent = new Intent().putStringArrayListExtra("imageSrcArray", new ArrayList<String>())
                .putExtra("bodyText", "找圈子").putExtra("title", "");
        ChooseCommunityActivity circle = start(ChooseCommunityActivity.class, intent);
        TestSupport.waitUntil(() -> withText(root(circle), "漫画社" + userId) != null);
        EditText search = (EditText) circle.findViewById(R.id.mSearchEditText);
        search.setText("摄影");
        // The filter is awaited because the list changes after the text change has been handled.
        TestSupport.waitUntil(() -> withText(root(circle), "漫画社" + userId) == null);
        assertFalse(circle.findViewById(R.id.mJoinQuantitle).isShown());
        ((View) withText(root(circle), "摄影社" + userId).getParent()).performClick();
        TestSupport.waitUntil(() -> circleTicked(circle));
        withText(root(circle), "下一步").performClick();
        // The circle picked from the filtered list is the one passed on.
        assertEquals(photo, nextStarted(circle).getStringExtra("quanId"));

        search.setText("");
        assertTrue(withText(root(circle), "漫画社" + userId) != null);
        assertTrue(circle.findViewById(R.id.mJoinQuantitle).isShown());
    }

    /**
     * The tag box refuses a repeat, drops the last tag on Delete when empty, and stops at ten
     * tags.
     */
    @Test
    public void tagsAreTenAtMostWithoutRepeatsAndDeleteOnAnEmptyBoxDropsTheLast() throws Exception {
        TestSupport.loginAsNewUser();
        Intent intent = new Intent().putStringArrayListExtra("imageSrcArray", new ArrayList<String>())
                .putExtra("bodyText", "标签测试").putExtra("title", "");
        EditTagsActivity tags = start(EditTagsActivity.class, intent);
        EditText input = (EditText) tags.findViewById(R.id.edittagsAddEdittext);
        TextView counter = (TextView) tags.findViewById(R.id.tagsAeardyAddNum);
        // Enter key-up alone adds a tag. "二号" a second time is refused as already present, so the
        // count stays at 2.
        for (String tag : new String[]{"一号", "二号", "二号"}) {
            input.setText(tag);
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        assertEquals("此标签已存在", ShadowToast.getTextOfLatestToast());
        assertEquals("2/10", counter.getText().toString());
        input.setText("");
        // Delete on an empty box removes 二号, bringing the count from 2 to 1.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("1/10", counter.getText().toString());
        // Starting from 1 tag, 标签0 to 标签8 bring it to 10, and 标签9 is refused with the limit toast.
        for (int i = 0; i < 10; i++) {
            input.setText("标签" + i);
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        assertEquals("最多只能添加10个标签", ShadowToast.getTextOfLatestToast());
        assertEquals("10/10", counter.getText().toString());
    }

    /**
     * Each case publishes from the tag screen with an activityId extra, then checks the page it
     * returns to and the id stored on the post.
     */
    @Test
    public void anEventPostReturnsToItsEventAndAContestEntryToItsContest() throws Exception {
        String userId = TestSupport.loginAsNewUser();
        String image = png("e", 0x123456);
        // {activityId extra, page returned to, its id extra, the stored post's id key}
        String[][] cases = {{"501&7", DetailsManShowActivity.class.getName(), "activityId", "activityId"},
                {"502&8", DetailSportActivity.class.getName(), "activityId", "contestId"},
                {"503&25", ContestDetailH5PageActivity.class.getName(), "contestId", "contestId"}};
        // The part of activityId before '&' is the id that is expected both on the returned page
        // and on the stored post.
        for (String[] c : cases) {
            Intent intent = new Intent().putStringArrayListExtra("imageSrcArray", new ArrayList<>(Arrays.asList(image)))
                    .putExtra("bodyText", "活动返图" + c[0]).putExtra("title", "").putExtra("activityId", c[0]);
            EditTagsActivity tags = start(EditTagsActivity.class, intent);
            withText(root(tags), "发布").performClick();
            Intent back = nextStarted(tags);
            assertEquals(c[1], back.getComponent().getClassName());
            assertEquals(c[0].split("&")[0], back.getStringExtra(c[2]));
            // Each iteration publishes a new post, so index 0 is always the one from this case.
            JSONObject post = personFeeds(userId).getJSONObject(0);
            assertEquals("活动返图" + c[0], post.getString("text"));
            assertEquals(c[0].split("&")[0], post.getString(c[3]));
        }
    }

    /**
     * A rejected publish leaves the tag screen usable, so the same activity can publish once a
     * valid session exists.
     */
    @Test
    public void aFailedPublishShowsTheServersWordAndCanBeSentAgain() throws Exception {
        TestSupport.loginAsNewUser();
        Intent intent = new Intent().putStringArrayListExtra("imageSrcArray", new ArrayList<String>())
                .putExtra("bodyText", "会话过期").putExtra("title", "");
        EditTagsActivity tags = start(EditTagsActivity.class, intent);
        // The stored session is no longer the server's.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
                .putString("token", "expired").putString("sessionId", "expired").commit();
        withText(root(tags), "发布").performClick();
        TestSupport.waitUntil(() -> "请重新登录!".equals(ShadowToast.getTextOfLatestToast()));
        // Logging in again stores a session the server accepts before the second attempt.
        TestSupport.loginAsNewUser();
        withText(root(tags), "发布").performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(tags).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFailedImageUploadCanBeSentAgain() throws Exception {
        TestSupport.loginAsNewUser();
        // A picked image whose file is gone (native graphics decode it to nothing, as a phone does)
        // ends the attempt with its message.
        EditTagsActivity gone = start(EditTagsActivity.class, new Intent().putExtra("bodyText", "无图").putExtra("title", "")
                .putStringArrayListExtra("imageSrcArray", new ArrayList<>(Arrays.asList("/gone/none.jpg"))));
        // A missing file ends the attempt with a toast and leaves no progress dialog showing.
        withText(root(gone), "发布").performClick();
        TestSupport.waitUntil(() -> "图片读取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent intent = new Intent().putStringArrayListExtra("imageSrcArray", new ArrayList<>(Arrays.asList(png("c", 0x00ff00))))
                .putExtra("bodyText", "上传重试").putExtra("title", "");
        EditTagsActivity tags = start(EditTagsActivity.class, intent);
        // A session the server has never seen, so the image upload is refused.
        String unknown = "unknown" + System.nanoTime();
        // The fresh unknown value cannot match any session on the server, so the upload is
        // rejected.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
                .putString("token", unknown).putString("sessionId", unknown).commit();
        withText(root(tags), "发布").performClick();
        TestSupport.waitUntil(() -> "请重新登录!".equals(ShadowToast.getTextOfLatestToast()));
        String userId = TestSupport.loginAsNewUser();
        withText(root(tags), "发布").performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(tags).getComponent().getClassName());
        // The retried post stores one content entry, for its one image.
        assertEquals(1, personFeeds(userId).getJSONObject(0).getJSONArray("contents").length());
    }
}
