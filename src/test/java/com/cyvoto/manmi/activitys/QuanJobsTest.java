/*
 * Drives the circle screens under Robolectric against the test backend from TestSupport, and
 * checks both what the UI shows and what the server reports afterwards. Each test logs in, usually
 * as a fresh user, and seeds circles or posts directly through post(), which wraps
 * RequestHelper.doPost and blocks on a latch. It then builds activities with Robolectric, clicks
 * views and uses TestSupport.waitUntil to wait for toasts or list contents that arrive
 * asynchronously. The static helpers texts, find and tap walk the visible view tree by text, and
 * image reads back the URI a SimpleDraweeView was asked to load.
 */
package com.cyvoto.manmi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.adapter.CommonTieZiRecyclerViewAdapter;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.fragment.QuanFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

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
import org.robolectric.util.ReflectionHelpers;

/** Circles: create, lists, open, join, leave, message the owner, members and blocks. */
@RunWith(RobolectricTestRunner.class)
public class QuanJobsTest {

    /**
     * A bare Activity with no layout that supplies the Context for intents, shared preferences and
     * post(). It is rebuilt before each test.
     */
    private Activity plain;

    @Before
    public void setUp() {
        // Called so the test backend is ready before any test posts or logs in. Its return value
        // is not used here.
        TestSupport.backend();
        plain = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // ---- jobs ----

    /** Create a circle with an image; it shows in my created circles, my circles and all circles. */
    @Test
    public void createdCircleShowsInMyCreatedMyAndAllCircles() throws Exception {
        // A fresh user keeps circles from earlier tests out of this user's lists.
        TestSupport.loginAsNewUser();
        MakeCommunityFristActivity first = Robolectric.buildActivity(MakeCommunityFristActivity.class).setup().get();
        // tap finds the view showing this text and climbs to its nearest clickable ancestor, so
        // the button is reached by what it shows rather than by id.
        tap(first, "创建圈子");
        // Under Robolectric the click only records the started intent, so the next screen has to
        // be built by hand from that intent.
        Intent toSecond = shadowOf(first).getNextStartedActivity();
        assertEquals(MakeCommunitySecondActivity.class.getName(), toSecond.getComponent().getClassName());
        MakeCommunitySecondActivity second = Robolectric.buildActivity(MakeCommunitySecondActivity.class, toSecond).setup().get();

        // The avatar: pick an image, crop it, upload the crop.
        second.findViewById(R.id.mSimpleDraweeView).performClick();
        // Tapping the avatar starts a content picker. The test feeds back a fake media URI as the
        // chosen image, and the activity answers by starting the crop intent.
        Intent pick = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(second).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(second).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent must carry an output URI, the place where the cropped image would be
        // written.
        assertNotNull(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Instead of returning a crop result, the test calls the upload handler directly with a
        // real 20x20 JPEG from jpeg(), so an actual file is sent.
        second.fbUpLoadImagesEvent(jpeg("circle").getPath());
        // The upload finishes asynchronously. Success shows as the preview view becoming visible
        // while the placeholder drawee is hidden.
        TestSupport.waitUntil(() -> second.findViewById(R.id.mSimpleDraweeViewHide).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, second.findViewById(R.id.mSimpleDraweeView).getVisibility());

        // Up to five digits of nanoTime keep the name apart from other circles on the backend. For
        // example, a nanoTime of 1234567890 gives 圈67890.
        String title = "圈" + System.nanoTime() % 100000;
        ((EditText) second.findViewById(R.id.mCommunityName)).setText(title);
        ((EditText) second.findViewById(R.id.mCommunityBrife)).setText("简介");
        // The submit completes in the background, so the test waits for the success toast instead
        // of checking right after the click.
        tap(second, "完成");
        TestSupport.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        // Each list is a fresh activity that loads on setup, so every wait covers that list's own
        // request.
        MyCreatQuanActivity created = Robolectric.buildActivity(MyCreatQuanActivity.class).setup().get();
        TestSupport.waitUntil(() -> texts(created).contains(title));
        MyQuansActivity mine = Robolectric.buildActivity(MyQuansActivity.class).setup().get();
        TestSupport.waitUntil(() -> texts(mine).contains(title));
        AllQuanListActivity all = Robolectric.buildActivity(AllQuanListActivity.class).setup().get();
        TestSupport.waitUntil(() -> texts(all).contains(title));
    }

    /** A second user opens the circle, sees its feed, joins, messages the owner and leaves. */
    @Test
    public void memberOpensJoinsMessagesOwnerAndLeaves() throws Exception {
        // The owner's id is kept to check the owner link and the message list later.
        String ownerId = TestSupport.loginAsNewUser();
        String title = "圈" + System.nanoTime() % 100000;
        // The circle is created through the API rather than the screens. The reply to doQuan,
        // turned into a string, serves as the circle id.
        String quanId = post("/quan/doQuan.html", "title", title, "headFile", "h1", "sign", "签名", "notice", "").toString();
        // A post carrying quanId lands in the circle's feed, which the member checks below.
        post("/meta/doNewPublish.html", "title", "圈内帖子", "body", "正文", "quanId", quanId);

        // Logging in as a second fresh user makes the join, the message and the leave come from a
        // non-owner.
        TestSupport.loginAsNewUser();
        QuanNewActivity quan = openQuan(quanId);
        TextView name = quan.findViewById(R.id.mQuanName);
        // The head fills in only once the circle request returns, so the name is awaited before
        // the other fields are read.
        TestSupport.waitUntil(() -> title.equals(name.getText().toString()));
        assertEquals("签名", ((TextView) quan.findViewById(R.id.mQuanDescripe)).getText().toString());
        assertEquals("动态", ((TabLayout) quan.findViewById(R.id.tabLayout)).getTabAt(0).getText().toString());
        // feedTitles reads the adapters of the QuanFragment pages, so this also waits for the
        // first page to be created and loaded.
        TestSupport.waitUntil(() -> feedTitles(quan).contains("圈内帖子"));

        // Join.
        quan.findViewById(R.id.mQuanAttentionBtn).performClick();
        TestSupport.waitUntil(() -> "成功关注圈子".equals(ShadowToast.getTextOfLatestToast()));
        // The user is new, so the server's list of this user's circles must now hold exactly the
        // one just joined.
        assertEquals(1, ((JSONArray) post("/quan/getMyQuans.html")).length());

        // The owner's page and publishing into the circle.
        quan.findViewById(R.id.mQuanHostHomeBtn).performClick();
        Intent home = shadowOf(quan).getNextStartedActivity();
        assertEquals(PersonHomePageNewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(ownerId, home.getStringExtra("userId"));
        quan.findViewById(R.id.mFloatingActionButton).performClick();
        Intent publish = shadowOf(quan).getNextStartedActivity();
        assertEquals(ChoosePhotoActivity.class.getName(), publish.getComponent().getClassName());
        // The publish button forwards the circle id so that the new post goes into this circle.
        assertEquals(quanId, publish.getStringExtra("quanId"));

        // Message the owner: empty first, then a text.
        quan.findViewById(R.id.mQuanLianXiBtn).performClick();
        // The message box opens in a PopupWindow, so its views are found through the latest
        // popup's content view rather than through the activity.
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = input.getContentView();
        // Sending while the box is still empty must be refused with a toast.
        content.findViewById(R.id.mSendBtn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) content.findViewById(R.id.mEditTextContent)).setText("圈主你好");
        content.findViewById(R.id.mSendBtn).performClick();
        TestSupport.waitUntil(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The messages listed for the owner's id must begin with the text just sent.
        JSONArray dialog = (JSONArray) post("/account/getSixinList.html", "userId", ownerId);
        assertEquals("圈主你好", dialog.getJSONObject(0).getString("msg"));

        // Leave from my circles by a long press.
        MyQuansActivity mine = Robolectric.buildActivity(MyQuansActivity.class).setup().get();
        TestSupport.waitUntil(() -> texts(mine).contains(title));
        RecyclerView list = mine.findViewById(R.id.mRecyclerView);
        // The new user has joined one circle, so the first child is its row. A long press on the
        // row's layout brings up the leave dialog.
        list.getChildAt(0).findViewById(R.id.mItemQuanZiJoinSingleLayout).performLongClick();
        // clickPositive presses the confirming button of the latest dialog, then drains the main
        // looper so the work the click posted runs.
        clickPositive();
        // The adapter empties only after the leave reply arrives, so the test waits for a count of
        // 0 and then checks that the server agrees.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, ((JSONArray) post("/quan/getMyQuans.html")).length());
    }

    /** The owner opens the member list from the circle head and blocks a member, who can then no longer publish. */
    @Test
    public void ownerBlocksAMemberWhoThenCannotPublish() throws Exception {
        // Builds a fresh mobile number from 137 plus eight digits in 10000000..99999999. For
        // example, nanoTime/1000 = 123456789 gives 33456789 + 10000000, so 13743456789. A known
        // password lets the test switch between owner and member by logging in.
        String ownerMobile = "137" + (10000000 + (System.nanoTime() / 1000) % 90000000);
        String ownerId = TestSupport.backend().addUser(ownerMobile, "pw123456");
        TestSupport.login(ownerMobile, "pw123456");
        String quanId = post("/quan/doQuan.html", "title", "成员圈", "headFile", "h1", "sign", "", "notice", "").toString();
        String memberMobile = "136" + (10000000 + (System.nanoTime() / 1000) % 90000000);
        String memberId = TestSupport.backend().addUser(memberMobile, "pw123456");
        TestSupport.login(memberMobile, "pw123456");
        // The member joins through the API, so the member list shows two rows later.
        post("/quan/joinQuan.html", "quanId", quanId);
        // Logs back in as the owner, so the circle page below opens in that role.
        TestSupport.login(ownerMobile, "pw123456");

        QuanNewActivity quan = openQuan(quanId);
        TestSupport.waitUntil(() -> "成员圈".equals(((TextView) quan.findViewById(R.id.mQuanName)).getText().toString()));
        // When the owner views their own circle, the message-owner button stays invisible.
        assertEquals(View.INVISIBLE, quan.findViewById(R.id.mQuanLianXiBtn).getVisibility());
        // The member count label in the head opens the member list and passes both the circle id
        // and the owner's id.
        tap(quan, "成员：");
        Intent toMembers = shadowOf(quan).getNextStartedActivity();
        assertEquals(quanId, toMembers.getStringExtra("quanId"));
        assertEquals(ownerId, toMembers.getStringExtra("quanHostId"));
        QuanMemberListActivity members = Robolectric.buildActivity(QuanMemberListActivity.class, toMembers).setup().get();
        assertTrue(texts(members).contains("成员圈成员列表"));
        RecyclerView list = members.findViewById(R.id.mRecyclerView);
        // Waits for two adapter items and also for two laid-out child views, because rows are
        // searched among the RecyclerView's children.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View memberRow = null;
        // Rows are matched by text. The member's row shows 用户 followed by the member id, which
        // tells it apart from the owner's row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("用户" + memberId)) {
                memberRow = list.getChildAt(i);
            }
        }
        // A long press on the member's row asks, in a dialog, to move that member to the
        // blacklist.
        memberRow.findViewById(R.id.mItemBlackListSingleLayout).performLongClick();
        assertEquals("确定移入黑名单吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        clickPositive();
        TestSupport.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        View row = memberRow;
        // The row gains the blacklisted mark once the request succeeds, without the list being
        // reloaded.
        assertEquals(View.VISIBLE, row.findViewById(R.id.mHasRuBlack).getVisibility());

        // The member logs in again. prefsId confirms the stored login id switched to the member
        // before the page is opened.
        TestSupport.login(memberMobile, "pw123456");
        assertEquals(memberId, prefsId());
        QuanNewActivity asMember = openQuan(quanId);
        TestSupport.waitUntil(() -> "成员圈".equals(((TextView) asMember.findViewById(R.id.mQuanName)).getText().toString()));
        asMember.findViewById(R.id.mFloatingActionButton).performClick();
        // The block surfaces as a refusal toast on publishing, and no activity is started.
        assertEquals("抱歉！圈主对圈子做了发布权限设置，您无法发布内容至本圈子", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(asMember).getNextStartedActivity());
    }

    /** The owner adds a role; it shows in the circle head's role strip, its card opens from there, and editing it shows it again. */
    @Test
    public void ownerAddsARoleShownInTheCircleHead() throws Exception {
        TestSupport.loginAsNewUser();
        String quanId = post("/quan/doQuan.html", "title", "角色圈", "headFile", "h1", "sign", "", "notice", "").toString();
        // A null id extra opens the form for a new role.
        AddRoleActivity add = Robolectric.buildActivity(AddRoleActivity.class,
                new Intent(plain, AddRoleActivity.class).putExtra("id", (String) null)).setup().get();
        // Submitting checks the fields in order: image first, then name, then description, each
        // with its own toast. The test fills them one at a time to hit each check.
        add.findViewById(R.id.mRoleDataSubmit).performClick();
        assertEquals("请先上传角色图像", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.mSimpleDraweeView).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(add).getNextStartedActivity();
        // Here an empty crop result is fed back instead of calling the upload handler. The preview
        // becoming visible marks the upload as done.
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestSupport.waitUntil(() -> add.findViewById(R.id.mSimpleDraweeViewHide).getVisibility() == View.VISIBLE);
        add.findViewById(R.id.mRoleDataSubmit).performClick();
        assertEquals("请填写角色名字", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.mRoleName)).setText("阿星");
        add.findViewById(R.id.mRoleDataSubmit).performClick();
        assertEquals("请填写角色简介", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.mRoleBrife)).setText("主角");
        add.findViewById(R.id.mRoleDataSubmit).performClick();
        TestSupport.waitUntil(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));

        QuanNewActivity quan = openQuan(quanId);
        // The circle head lists roles in this layout, and the role made above is expected as its
        // first child.
        ViewGroup roles = quan.findViewById(R.id.mQuanHasKindLayout);
        TestSupport.waitUntil(() -> texts(roles).contains("阿星"));
        // Tapping a role's image opens that role's card in a popup window.
        roles.getChildAt(0).findViewById(R.id.mSimpleDraweeView).performClick();
        View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("阿星", ((TextView) card.findViewById(R.id.mQuanTitle)).getText().toString());
        assertEquals("主角", ((TextView) card.findViewById(R.id.mQuanBrife)).getText().toString());

        // The role id comes from the first entry of the server's role list for the circle, since
        // this test made only one role.
        String roleId = ((JSONArray) post("/quan/getQuanIpMemberList.html", "quanId", quanId)).getJSONObject(0).getString("id");
        // Passing a real id puts the form in edit mode, which loads the role and fills the fields
        // asynchronously.
        AddRoleActivity edit = Robolectric.buildActivity(AddRoleActivity.class,
                new Intent(plain, AddRoleActivity.class).putExtra("id", roleId)).setup().get();
        TestSupport.waitUntil(() -> "阿星".equals(((EditText) edit.findViewById(R.id.mRoleName)).getText().toString()));
        assertEquals("主角", ((EditText) edit.findViewById(R.id.mRoleBrife)).getText().toString());
    }

    /** Circle management shows a cell for each item the user holds. */
    @Test
    public void circleManagementShowsTheUsersItems() throws Exception {
        TestSupport.loginAsNewUser();
        QuanManagerActivity manager = Robolectric.buildActivity(QuanManagerActivity.class).setup().get();
        android.widget.GridView grid = manager.findViewById(R.id.mGridview);
        TestSupport.waitUntil(() -> grid.getAdapter() != null);
        // The grid must hold one cell per item the server lists for this user. A new user holds at
        // least one item, so the empty text stays hidden.
        assertEquals(((JSONArray) post("/account/getUserItems.html")).length(), grid.getAdapter().getCount());
        assertTrue(grid.getAdapter().getCount() > 0);
        assertEquals(View.GONE, manager.findViewById(R.id.MEmptyText).getVisibility());
    }

    // ---- rules ----

    /** The app bar's offset switches pull-to-refresh of the page on screen, without adding pages. */
    @Test
    public void appBarOffsetSwitchesRefreshOfTheShownPage() throws Exception {
        TestSupport.loginAsNewUser();
        String quanId = post("/quan/doQuan.html", "title", "刷新圈", "headFile", "h1", "sign", "", "notice", "").toString();
        QuanNewActivity quan = openQuan(quanId);
        ViewPager pager = quan.findViewById(R.id.viewPager);
        // Waits for the pager adapter and at least one fragment before the fragment list is
        // copied.
        TestSupport.waitUntil(() -> pager.getAdapter() != null && quan.getSupportFragmentManager().getFragments().size() > 0);
        // A reply landing later lays the page out again, and the app bar then reports its own
        // offset (0) over the ones below.
        TestSupport.settle();
        // A copy of the fragment list, so the end can check that the offset changes neither added
        // nor replaced pages.
        List<Fragment> before = new ArrayList<>(quan.getSupportFragmentManager().getFragments());
        QuanFragment shown = (QuanFragment) before.get(0);
        // The SwipeToLoadLayout of the page on screen. Its private mRefreshEnabled flag is read by
        // reflection, because that flag is what the offset switches.
        Object swipe = shown.getView().findViewById(R.id.swipeToLoadLayout);
        AppBarLayout bar = quan.findViewById(R.id.appBarLayout);

        // A negative offset means the app bar is scrolled up, which must turn pull-to-refresh off;
        // offset 0 (bar fully shown) turns it back on. The main looper is idled after each call so
        // any posted change lands before the check.
        quan.onOffsetChanged(bar, -200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse((Boolean) ReflectionHelpers.getField(swipe, "mRefreshEnabled"));
        quan.onOffsetChanged(bar, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue((Boolean) ReflectionHelpers.getField(swipe, "mRefreshEnabled"));
        assertEquals(before, quan.getSupportFragmentManager().getFragments());
    }

    /** Joining and messaging the owner need a login, on both circle pages. */
    @Test
    public void joiningLoggedOutOpensLogin() throws Exception {
        TestSupport.loginAsNewUser();
        String quanId = post("/quan/doQuan.html", "title", "游客圈", "headFile", "h1", "sign", "", "notice", "").toString();
        // Clearing the userInfo preferences logs the app out while the circle still exists on the
        // server.
        plain.getSharedPreferences("userInfo", 0).edit().clear().commit();
        QuanNewActivity quan = openQuan(quanId);
        TestSupport.waitUntil(() -> "游客圈".equals(((TextView) quan.findViewById(R.id.mQuanName)).getText().toString()));
        quan.findViewById(R.id.mQuanAttentionBtn).performClick();
        assertEquals("登陆后才能关注圈子", ShadowToast.getTextOfLatestToast());
        // Each guarded action shows a toast, and joining also starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(quan).getNextStartedActivity().getComponent().getClassName());
        quan.findViewById(R.id.mQuanLianXiBtn).performClick();
        assertEquals("登陆后才能关注私讯", ShadowToast.getTextOfLatestToast());
        // The older QuanActivity guards both its join button and its publish button with the same
        // join-login toast.
        QuanActivity old = Robolectric.buildActivity(QuanActivity.class, new Intent(plain, QuanActivity.class).putExtra("quanId", quanId)).setup().get();
        TextView join = old.findViewById(R.id.mRightText);
        TestSupport.waitUntil(() -> "加入圈子".equals(join.getText().toString()));
        join.performClick();
        assertEquals("登陆后才能加入圈子", ShadowToast.getTextOfLatestToast());
        old.findViewById(R.id.mFloatingActionButton).performClick();
        assertEquals("登陆后才能加入圈子", ShadowToast.getTextOfLatestToast());
    }

    /** 完成 needs an uploaded image, then a name. */
    @Test
    public void createNeedsAnImageAndAName() throws Exception {
        TestSupport.loginAsNewUser();
        // A null id opens the form for a new circle.
        Intent intent = new Intent(plain, MakeCommunitySecondActivity.class).putExtra("id", (String) null);
        MakeCommunitySecondActivity second = Robolectric.buildActivity(MakeCommunitySecondActivity.class, intent).setup().get();
        ((EditText) second.findViewById(R.id.mCommunityName)).setText("无图圈");
        // The image check comes before the name check: with a name but no image, the image toast
        // shows.
        second.findViewById(R.id.mCommunityFinishBtn).performClick();
        assertEquals("请先上传圈子图像", ShadowToast.getTextOfLatestToast());

        assertEquals(View.GONE, second.findViewById(R.id.mSimpleDraweeViewHide).getVisibility());
        second.fbUpLoadImagesEvent(jpeg("noname").getPath());
        TestSupport.waitUntil(() -> second.findViewById(R.id.mSimpleDraweeViewHide).getVisibility() == View.VISIBLE);
        ((EditText) second.findViewById(R.id.mCommunityName)).setText("");
        second.findViewById(R.id.mCommunityFinishBtn).performClick();
        assertEquals("请填写圈子名字", ShadowToast.getTextOfLatestToast());
        // Neither refused submit created a circle, so the user owns none.
        assertEquals(0, ((JSONArray) post("/quan/getMyOwnQuans.html")).length());
    }

    /** Edit mode fills the form from the extras, locks the name and saves under the same id. */
    @Test
    public void editingKeepsTheNameAndSavesTheSameCircle() throws Exception {
        TestSupport.loginAsNewUser();
        // The circle exists on the server, and the same values are passed as extras, because the
        // edit screen fills its form from the intent.
        String quanId = post("/quan/doQuan.html", "title", "旧圈", "headFile", "h1", "sign", "旧签名", "notice", "旧规则").toString();
        Intent intent = new Intent(plain, MakeCommunitySecondActivity.class).putExtra("id", quanId).putExtra("title", "旧圈")
                .putExtra("headFile", "h1").putExtra("sign", "旧签名").putExtra("notice", "旧规则");
        MakeCommunitySecondActivity second = Robolectric.buildActivity(MakeCommunitySecondActivity.class, intent).setup().get();
        EditText name = second.findViewById(R.id.mCommunityName);
        assertEquals("旧圈", name.getText().toString());
        // In edit mode the name field cannot take touch focus, so it cannot be changed.
        assertFalse(name.isFocusableInTouchMode());
        // The drawee shows the head image at the path RequestHelper builds for h1 with no size.
        assertEquals(RequestHelper.getImagePath("h1", null), image(second.findViewById(R.id.mSimpleDraweeView)));
        ((EditText) second.findViewById(R.id.mCommunityBrife)).setText("新签名");
        second.findViewById(R.id.mCommunityFinishBtn).performClick();
        TestSupport.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray own = (JSONArray) post("/quan/getMyOwnQuans.html");
        // Saving updated the existing circle: the owner still has exactly one circle, now with the
        // new sign.
        assertEquals(1, own.length());
        assertEquals("新签名", own.getJSONObject(0).getString("sign"));
    }

    /** My created circles shows its hint when there are none; a user's created circles are titled with the name. */
    @Test
    public void createdListsShowHintOrTheUsersCircles() throws Exception {
        String ownerId = TestSupport.loginAsNewUser();
        // A new user has no circles, so the hint shows and the list is hidden.
        MyCreatQuanActivity none = Robolectric.buildActivity(MyCreatQuanActivity.class).setup().get();
        TestSupport.waitUntil(() -> none.findViewById(R.id.mNoTextContent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.mRecyclerView).getVisibility());

        // This circle belongs to the first user. The test then logs in as another user and views
        // the first user's created circles through the id and userName extras.
        post("/quan/doQuan.html", "title", "他的圈", "headFile", "h1", "sign", "", "notice", "");
        TestSupport.loginAsNewUser();
        Intent intent = new Intent(plain, UserCreateQuanZiActivity.class).putExtra("id", ownerId).putExtra("userName", "小王");
        UserCreateQuanZiActivity theirs = Robolectric.buildActivity(UserCreateQuanZiActivity.class, intent).setup().get();
        // The title is built from the userName extra and shows before the list loads.
        assertTrue(texts(theirs).contains("小王创建的圈子"));
        TestSupport.waitUntil(() -> texts(theirs).contains("他的圈"));
    }

    /** A row of all circles shows the circle's image and opens its page. */
    @Test
    public void allCirclesRowOpensTheCircle() throws Exception {
        TestSupport.loginAsNewUser();
        String title = "全" + System.nanoTime() % 100000;
        String quanId = post("/quan/doQuan.html", "title", title, "headFile", "h1", "sign", "", "notice", "").toString();
        AllQuanListActivity all = Robolectric.buildActivity(AllQuanListActivity.class).setup().get();
        TestSupport.waitUntil(() -> texts(all).contains(title));
        // tap returns the clickable row that holds the title. The row's drawee is then checked for
        // the 200x200 image path.
        View row = tap(all, title);
        assertEquals(RequestHelper.getImagePath("h1", "200x200"), image(row.findViewById(R.id.mSimpleDraweeView)));
        Intent open = shadowOf(all).getNextStartedActivity();
        assertEquals(QuanNewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(quanId, open.getStringExtra("quanId"));
    }

    /** The old circle page joins with its button, which then publishes, and with its top button. */
    @Test
    public void oldCirclePageJoins() throws Exception {
        TestSupport.loginAsNewUser();
        String quanId = post("/quan/doQuan.html", "title", "老圈", "headFile", "h1", "sign", "", "notice", "").toString();
        TestSupport.loginAsNewUser();
        // The second user has not joined, so once the circle loads the top button reads 加入圈子.
        QuanActivity old = Robolectric.buildActivity(QuanActivity.class, new Intent(plain, QuanActivity.class).putExtra("quanId", quanId)).setup().get();
        TextView join = old.findViewById(R.id.mRightText);
        TestSupport.waitUntil(() -> "加入圈子".equals(join.getText().toString()));
        View fab = old.findViewById(R.id.mFloatingActionButton);
        // Before joining, the publish button joins the circle. After joining, the same button
        // starts the publish screen with the circle id.
        fab.performClick();
        TestSupport.waitUntil(() -> "成功加入圈子".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((JSONArray) post("/quan/getMyQuans.html")).length());
        fab.performClick();
        Intent publish = shadowOf(old).getNextStartedActivity();
        assertEquals(ChoosePhotoActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(quanId, publish.getStringExtra("quanId"));
        // Pressed after joining, the top button ends up showing 已加入.
        join.performClick();
        TestSupport.waitUntil(() -> "已加入".equals(join.getText().toString()));
    }

    // ---- helpers ----

    private QuanNewActivity openQuan(String quanId) {
        // Builds QuanNewActivity through the full lifecycle with the circle id. The activity loads
        // the circle itself after setup.
        return Robolectric.buildActivity(QuanNewActivity.class, new Intent(plain, QuanNewActivity.class).putExtra("quanId", quanId)).setup().get();
    }

    /**
     * Collects titles from the adapters of every QuanFragment whose view exists. Pages not yet
     * created are skipped, so the list is empty until the first page is made.
     */
    private List<String> feedTitles(QuanNewActivity quan) {
        List<String> titles = new ArrayList<>();
        for (Fragment f : quan.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuanFragment && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.swipe_target);
                for (JSONObject item : ((CommonTieZiRecyclerViewAdapter) rv.getAdapter()).getmList()) {
                    titles.add(item.optString("title"));
                }
            }
        }
        return titles;
    }

    private String prefsId() {
        // Reads the logged-in id from the userInfo preferences, giving an empty string when no id
        // is stored.
        return plain.getSharedPreferences("userInfo", 0).getString("id", "");
    }

    private static void clickPositive() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog may be either a support or a framework AlertDialog, and both expose the
        // positive button in the same way.
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Idling runs what the click posted to the main thread before the caller checks the
        // result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The URI of the image request the drawee's controller was built for. */
    public static String image(SimpleDraweeView v) throws Exception {
        // Reflection reaches the data-source supplier held by the drawee's controller, then the
        // image request in its val$imageRequest field. That request's source URI is the image that
        // was asked for.
        Object supplier = ReflectionHelpers.getField(v.getController(), "mDataSourceSupplier");
        return String.valueOf(((ImageRequest) ReflectionHelpers.getField(supplier, "val$imageRequest")).getSourceUri());
    }

    private static File jpeg(String name) throws Exception {
        // Writes a 20x20 all-black RGB JPEG to a temp file, which gives uploads a real image that
        // can be decoded.
        File f = File.createTempFile(name, ".jpg");
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Posts through the app's RequestHelper as the logged-in user; returns info, failing on an error reply. */
    private Object post(String path, String... fields) throws Exception {
        // fields are name/value pairs. An odd count throws when the last name has no value after
        // it.
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        // The callback may run on another thread. The latch makes post() wait up to ten seconds,
        // and the array carries the reply in slot 0 or the failure message in slot 1 back to the
        // caller.
        CountDownLatch done = new CountDownLatch(1);
        Object[] out = new Object[2];
        RequestHelper.doPost(plain, path, data, new RequestCallback() {
            public void Success(JSONArray r) { out[0] = r; done.countDown(); }
            public void Success(String r) { out[0] = r; done.countDown(); }
            public void Success(JSONObject r) { out[0] = r; done.countDown(); }
            public void Failure(String m) { out[1] = m; done.countDown(); }
        });
        // A timeout fails the test, and so does any failure message, which is reported under the
        // path.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(path, out[1]);
        // The reply is whichever success form came back: a JSONArray, a String or a JSONObject.
        return out[0];
    }

    public static List<String> texts(Activity a) {
        // Starting from the decor view includes toolbars and titles as well as the content.
        return texts(a.getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Walks depth first and skips any view that is not VISIBLE, together with its children. Empty
     * texts are left out, so a cleared EditText adds nothing.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the nearest clickable view that holds the text shown, as a finger would; returns it. */
    public static View tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        // Climbs from the text view until a view is both clickable and has a click listener, such
        // as a row layout holding a title. Reaching the root without one fails the test.
        while (!(v.isClickable() && v.hasOnClickListeners())) {
            assertTrue("nothing to tap around " + text, v.getParent() instanceof View);
            v = (View) v.getParent();
        }
        v.performClick();
        return v;
    }

    /**
     * Depth-first search that returns the first visible TextView whose text exactly equals the
     * given text. Hidden branches are never searched.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
