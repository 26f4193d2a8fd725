/*
 * Drives collecting of posts and goods, and comic subscriptions, through the app's activities
 * against the shared test backend, then checks both the screen and the backend's own lists. Posts
 * come from newPost, which publishes as a newly made author; a second new user then logs in, so
 * each test works on data no other test touches. Screen steps and backend calls go through the
 * MessUi helpers, and every wait idles the main looper through TestSupport.waitUntil. Each test
 * ends by asking the backend list for the kind it changed and expecting zero or one entry.
 */
package com.cyvoto.manmi.activitys;

import static com.cyvoto.manmi.activitys.MessUi.find;
import static com.cyvoto.manmi.activitys.MessUi.list;
import static com.cyvoto.manmi.activitys.MessUi.loginAs;
import static com.cyvoto.manmi.activitys.MessUi.newUser;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Collecting posts and goods, subscribing to comics, run through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class CollectJobsTest {

    /** A post by a fresh author; returns its id. */
    private static String newPost(String title) throws Exception {
        // The author is newly made, so the post just published is at index 0 of that author's feed
        // and its dataId can be read back there.
        String[] author = newUser();
        loginAs(author);
        post("/meta/doNewPublish.html", "title", title, "body", "正文", "usertgs", "");
        return list("/quan/getNewPersonFeeds.html", "userId", author[0], "markId", "0", "getType", "old")
                .getJSONObject(0).getString("dataId");
    }

    /** Opens the post, its three-point share sheet, and taps 收藏; returns the 收藏 button. */
    private static ImageView collectFromShareSheet(String postId, String title) throws Exception {
        // Posts are opened with data_type "19", the same dataType the favourite-list checks below
        // ask the backend for.
        DetailsOpusActivity details = start(DetailsOpusActivity.class, "data_id", postId, "data_type", "19");
        waitFor(details, title);
        // The share sheet opens from the right-hand area of the top navigator and is then read as
        // the application's latest popup window, so no other popup may open between the tap and
        // this lookup.
        tap(details.findViewById(R.id.mTopMenuNavigator).findViewById(R.id.mRightLayout));
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ImageView collect = sheet.findViewById(R.id.mShouCangBtn);
        assertTrue(collect.isShown());
        tap(collect);
        return collect;
    }

    /**
     * Returns the resource id the drawable was created from, or 0 when the view has none, so
     * comparing with an R.drawable id fails as an assertion instead of throwing.
     */
    private static int drawableRes(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The row of a recycler list that shows `text`. */
    private static View row(Activity activity, String text) throws Exception {
        // The text view found is climbed until its parent is the RecyclerView, giving the whole
        // row so that buttons elsewhere in it can be found by id.
        View view = waitFor(activity, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Presses the positive button of the newest dialog, which must be a support AlertDialog, as
     * the remove buttons' confirmation is.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aCollectedPostIsInMyCollectionsUntilIUncollectIt() throws Exception {
        String postId = newPost("收藏用的画");
        loginAs(newUser());
        ImageView collect = collectFromShareSheet(postId, "收藏用的画");
        waitForToast("收藏成功");
        // After a successful collect the share sheet's button shows the collected icon.
        assertEquals(R.drawable.shoucanged_icon_new, drawableRes(collect));

        MyCollectionNewActivity mine = start(MyCollectionNewActivity.class);
        tap(row(mine, "收藏用的画").findViewById(R.id.btn_cancle));
        confirm();
        // The row disappears only after the backend answers the removal, so the test waits instead
        // of checking right after the click.
        TestSupport.waitUntil(() -> !shows(mine, "收藏用的画"));
        assertEquals(0, list("/quan/getFavouriteFeeds.html", "markId", "0", "getType", "old", "dataType", "19").length());
    }

    @Test
    public void collectedGoodsHaveTheirOwnTabAndCanBeRemoved() throws Exception {
        loginAs(newUser());
        // Goods are collected straight through the backend with data_type "13" for item 401; the
        // test expects that item to be listed as "星之旅手办".
        post("/account/addFavourite.html", "data_id", "401", "data_type", "13");
        MyCollectionNewActivity mine = start(MyCollectionNewActivity.class);
        // Goods sit under their own "商品" tab, so the tab is chosen before the row is looked for.
        tap(mine, "商品");
        tap(row(mine, "星之旅手办").findViewById(R.id.mRemoveGoodsBtn));
        confirm();
        TestSupport.waitUntil(() -> !shows(mine, "星之旅手办"));
        assertEquals(0, list("/quan/getFavouriteFeeds.html", "markId", "0", "getType", "old", "dataType", "13").length());
    }

    @Test
    public void collectingTwiceKeepsOneEntryAndLoggedOutUsersAreSentToLogin() throws Exception {
        String postId = newPost("只收一次");
        loginAs(newUser());
        collectFromShareSheet(postId, "只收一次");
        waitForToast("收藏成功");
        // A second collect of the same post answers "已收藏", keeps the collected icon, and the
        // backend still lists exactly one entry.
        ImageView again = collectFromShareSheet(postId, "只收一次");
        waitForToast("已收藏");
        assertEquals(R.drawable.shoucanged_icon_new, drawableRes(again));
        assertEquals(1, list("/quan/getFavouriteFeeds.html", "markId", "0", "getType", "old", "dataType", "19").length());

        // Logged out, the same share-sheet path only toasts and starts LoginActivity, which is
        // checked through the next started intent.
        MessUi.logout();
        DetailsOpusActivity details = start(DetailsOpusActivity.class, "data_id", postId, "data_type", "19");
        waitFor(details, "只收一次");
        tap(details.findViewById(R.id.mTopMenuNavigator).findViewById(R.id.mRightLayout));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mShouCangBtn));
        waitForToast("登陆后才能收藏");
        Intent login = shadowOf(details).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        ComicDetailsActivity comic = start(ComicDetailsActivity.class, "comicId", "101");
        tap(comic, "订阅");
        waitForToast("登陆后才能订阅");
    }

    @Test
    public void aSubscribedComicIsListedUntilUnsubscribed() throws Exception {
        loginAs(newUser());
        ComicDetailsActivity comic = start(ComicDetailsActivity.class, "comicId", "101");
        tap(comic, "订阅");
        waitForToast("订阅成功");
        waitFor(comic, "退订");

        // A controller is kept so the subscription list's lifecycle can be paused and resumed by
        // the test.
        ActivityController<MyBookingComicActivity> booked = Robolectric.buildActivity(MyBookingComicActivity.class).setup();
        waitFor(booked.get(), "星之旅");

        // The list is paused while the comic screen unsubscribes and resumed afterwards, as when
        // the user returns to it; the wait then expects the entry to have gone.
        booked.pause();
        tap(comic, "退订");
        waitForToast("已取消订阅");
        booked.resume();
        TestSupport.waitUntil(() -> !shows(booked.get(), "星之旅"));
        assertFalse(shows(comic, "退订"));
        assertEquals(0, list("/account/getCollectionComicList.html", "markId", "0", "getType", "old").length());
    }
}
