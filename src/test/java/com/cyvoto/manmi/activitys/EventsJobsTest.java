/*
 * Robolectric tests that drive the event, sport contest, H5 contest and interview screens against
 * the test backend that TestSupport.backend sets up. Data is seeded by publishing posts through
 * RequestHelper.doPost in enter. A screen is then started with string extras, and
 * TestSupport.waitUntil polls until its asynchronous loads show the expected text. The tests tap
 * views found by their text and check the Intent of the next started activity through the
 * Robolectric shadow. Users are made by TestSupport.loginAsNewUser and read back as the nickName
 * in the "userInfo" preferences, so posts and logins must happen before the screen that should
 * show them is started.
 */
package com.cyvoto.manmi.activitys;

import static com.cyvoto.manmi.DiscoverViews.all;
import static com.cyvoto.manmi.DiscoverViews.image;
import static com.cyvoto.manmi.DiscoverViews.tall;
import static com.cyvoto.manmi.DiscoverViews.tap;
import static com.cyvoto.manmi.DiscoverViews.text;
import static com.cyvoto.manmi.DiscoverViews.texts;
import static com.cyvoto.manmi.DiscoverViews.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.customControl.ActivitySingleOpus;
import com.cyvoto.manmi.customControl.ImageAutoLoadWithText;
import com.cyvoto.manmi.customControl.ItemBallotBankSingle;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.http.Urls;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.hadcn.keyboard.ChatKeyboardLayout;

/** Events, contests, votes and interviews. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {

    /**
     * Every screen starts with a call to TestSupport.backend. The extras are read as key/value
     * pairs, so ("activityId", "501") becomes putExtra("activityId", "501"). An odd count throws
     * at extras[i + 1]. setup() takes the activity through create, start and resume before it is
     * returned.
     */
    private static <T extends Activity> T start(Class<T> screen, String... extras) {
        TestSupport.backend();
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Publishes a photo post into a campaign as EditTagsActivity sends it (key activityId for 7, else contestId). */
    private static void enter(String title, String campaign, String type) throws Exception {
        // Sends the fields of the publish form with an empty contents list, so the post has no
        // images. A type of "8" sends contestId=502 for enter(title, "502", "8").
        Map<String, Object> post = new HashMap<>();
        post.put("title", title);
        post.put("body", title);
        post.put("contents", new ArrayList<String>());
        post.put("quanId", "");
        post.put("usertgs", "");
        post.put(type.equals("7") ? "activityId" : "contestId", campaign);
        post.put("dataType", type);
        // The latch blocks the test thread until either callback runs, and the one-slot array
        // carries the failure message out of the anonymous class.
        CountDownLatch done = new CountDownLatch(1);
        String[] error = new String[1];
        // A bare Activity, built without setup, serves only as the context for the request.
        RequestHelper.doPost(Robolectric.buildActivity(Activity.class).get(), "/meta/doNewPublish.html", post, new RequestCallback() {
            public void Success(String r) {
                done.countDown();
            }

            public void Failure(String m) {
                error[0] = m;
                done.countDown();
            }
        });
        // await returns false after 10 seconds with no callback, which fails the test; a non-null
        // message means the backend refused the post.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(error[0]);
    }

    /**
     * Returns "" when no user is stored, for example after the preferences are cleared.
     */
    private static String nick() {
        return SysApplication.getAppContext().getSharedPreferences("userInfo", 0).getString("nickName", "");
    }

    /**
     * getNextStartedActivity removes the intent it returns and gives null when nothing was
     * started, so each call checks exactly one launch.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void eventPageShowsItsDetailAndEntries() throws Exception {
        TestSupport.loginAsNewUser();
        // The nanoTime suffix makes the title unique on a shared backend, so text(root, title)
        // finds only this post.
        String title = "漫展返图" + System.nanoTime();
        enter(title, "501", "7");
        DetailsManShowActivity a = start(DetailsManShowActivity.class, "activityId", "501");
        // The detail and the entries come from two requests: wait for both.
        TestSupport.waitUntil(() -> texts(tall(a)).contains(title) && texts(tall(a)).contains("晒出你的漫展照片"));
        View root = tall(a);
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("活动", "漫展秀", "晒出你的漫展照片", "上海", "地址：展览中心",
                "时间：2025-01-01 10:00~2099-12-31 18:00", "票价：免费", "活动说明", "发图片")));
        // The count must be at least 1 with no leading zero, since enter has just added an entry.
        assertTrue(texts(root).stream().anyMatch(t -> t.matches("参加：[1-9][0-9]*人")));
        // The first drawee on the page must show the campaign image, matched by its URL path.
        assertTrue(image(all(root, SimpleDraweeView.class).get(0)).contains("/n/camp1"));
        // up climbs from the title's view to its ActivitySingleOpus card, whose texts must include
        // the author's nick.
        assertTrue(texts(up(text(root, title), ActivitySingleOpus.class)).contains(nick()));

        // get() throws if no line ends with the joined-count suffix, which fails the test.
        String joined = texts(root).stream().filter(t -> t.endsWith("人参加了活动 >")).findFirst().get();
        tap(text(root, joined));
        Intent people = next(a);
        assertEquals(AllJoinHdListActivity.class.getName(), people.getComponent().getClassName());
        assertEquals("501", people.getStringExtra("activityId"));
        // The count is passed on as text: "3人参加了活动 >" becomes "3".
        assertEquals(joined.replace("人参加了活动 >", ""), people.getStringExtra("joinPeopleNum"));

        tap(text(root, title));
        Intent detail = next(a);
        assertEquals(DetailsOpusActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("19", detail.getStringExtra("data_type"));

        tap(text(root, "发图片"));
        Intent publish = next(a);
        assertEquals(ChoosePhotoActivity.class.getName(), publish.getComponent().getClassName());
        // The publish screen gets the id and the post type joined by "&", here event 501 with type
        // 7.
        assertEquals("501&7", publish.getStringExtra("activityId"));
    }

    @Test
    public void postingIntoACampaignNeedsALoginAndAContestThatRuns() throws Exception {
        TestSupport.backend();
        // The preferences are cleared after backend() so that the screen opens logged out.
        SysApplication.getAppContext().getSharedPreferences("userInfo", 0).edit().clear().commit();
        DetailSportActivity sport = start(DetailSportActivity.class, "activityId", "502");
        TestSupport.waitUntil(() -> texts(sport.getWindow().getDecorView()).contains("绘画运动会"));
        tap(text(sport.getWindow().getDecorView(), "作品投稿"));
        // A logged-out tap must show the toast and open LoginActivity instead of the publish flow.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(sport).getComponent().getClassName());

        TestSupport.loginAsNewUser();
        // The same activity is tapped again without a restart, so the login check is made at tap
        // time, not at creation.
        tap(text(sport.getWindow().getDecorView(), "作品投稿"));
        assertEquals("502&8", next(sport).getStringExtra("activityId"));

        // The contest page loads a WebView, and the URL it requests must carry the id with step=0.
        ContestDetailH5PageActivity contest = start(ContestDetailH5PageActivity.class, "contestId", "503", "refreshPager", "1");
        assertEquals(Urls.PC_WEB_SERVER + "/campaign/contestDetail.html?id=503&step=0",
                shadowOf(all(contest.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
        // Waits until the 投稿 button's parent has a click listener, which happens only after the
        // contest loads. The getParent check keeps hasOnClickListeners from being called on null.
        TestSupport.waitUntil(() -> text(contest.getWindow().getDecorView(), "投稿").getParent() != null
                && ((View) text(contest.getWindow().getDecorView(), "投稿").getParent()).hasOnClickListeners());
        tap(text(contest.getWindow().getDecorView(), "投稿"));
        Intent publish = next(contest);
        assertEquals(ChoosePhotoActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("503&25", publish.getStringExtra("activityId"));

        // Contest 505 is expected to be out of its running period, so tapping shows a toast and
        // starts nothing.
        ContestDetailH5PageActivity past = start(ContestDetailH5PageActivity.class, "contestId", "505");
        TestSupport.waitUntil(() -> ((View) text(past.getWindow().getDecorView(), "投稿").getParent()).hasOnClickListeners());
        tap(text(past.getWindow().getDecorView(), "投稿"));
        assertEquals("赛事不在进行中，禁止投稿", ShadowToast.getTextOfLatestToast());
        assertNull(next(past));
    }

    @Test
    public void aVoteCountsOncePerUserMovesTheEntryUpTheRankingAndNamesItsVoter() throws Exception {
        // Three fresh users: the first two each enter one post into contest 502, and the third
        // becomes the voter.
        long n = System.nanoTime();
        String first = "先投的作品" + n, second = "后投的作品" + n;
        TestSupport.loginAsNewUser();
        String firstAuthor = nick();
        enter(first, "502", "8");
        TestSupport.loginAsNewUser();
        String secondAuthor = nick();
        enter(second, "502", "8");
        TestSupport.loginAsNewUser();
        String voter = nick();

        DetailSportActivity a = start(DetailSportActivity.class, "activityId", "502");
        TestSupport.waitUntil(() -> texts(tall(a)).contains(first));
        View card = up(text(tall(a), first), ActivitySingleOpus.class);
        assertTrue(texts(card).contains("已获得0票"));
        // With zero votes, tapping the count shows a toast instead of opening the voter list.
        tap(text(card, "已获得0票"));
        assertEquals("暂无人投票", ShadowToast.getTextOfLatestToast());
        tap(text(card, "投票"));
        // The list's own "没有更多数据" may follow the vote's toast.
        TestSupport.waitUntil(() -> ShadowToast.showedToast("投票成功")
                && texts(up(text(tall(a), first), ActivitySingleOpus.class)).contains("已获得1票"));
        // The card is looked up again because the vote may rebuild the list and detach the old
        // view.
        card = up(text(tall(a), first), ActivitySingleOpus.class);
        assertTrue(texts(card).contains("已投票"));
        // texts holds whole strings, so "已投票" does not match "投票"; the vote button's own label
        // must be gone.
        assertFalse(texts(card).contains("投票"));

        DetailSportActivity reopened = start(DetailSportActivity.class, "activityId", "502");
        // 查看排行 works once the detail is in; the entries come from another request.
        TestSupport.waitUntil(() -> texts(tall(reopened)).contains(firstAuthor) && texts(tall(reopened)).contains("绘画运动会"));
        tap(text(tall(reopened), "查看排行"));
        Intent ranking = next(reopened);
        assertEquals(VoteBankActivity.class.getName(), ranking.getComponent().getClassName());
        VoteBankActivity bank = Robolectric.buildActivity(VoteBankActivity.class, ranking).setup().get();
        TestSupport.waitUntil(() -> texts(tall(bank)).contains(secondAuthor));
        List<String> rows = new ArrayList<>();
        // Each ranking row is flattened to one string of its texts so that author names and labels
        // can be searched.
        for (ItemBallotBankSingle row : all(tall(bank), ItemBallotBankSingle.class)) {
            rows.add(texts(row).toString());
        }
        // Each index keeps the last row that names its author and stays -1 when none does, so
        // voted >= 0 and voted < unvoted means the voted entry exists and ranks higher.
        int voted = -1, unvoted = -1;
        for (int i = 0; i < rows.size(); i++) {
            voted = rows.get(i).contains(firstAuthor) ? i : voted;
            unvoted = rows.get(i).contains(secondAuthor) ? i : unvoted;
        }
        assertTrue(rows.toString(), voted >= 0 && voted < unvoted);
        assertTrue(rows.get(voted), rows.get(voted).contains("1票") && rows.get(voted).contains("已投票"));
        assertTrue(rows.get(unvoted), rows.get(unvoted).contains("暂无投票") && rows.get(unvoted).contains("投票"));

        // card still belongs to the first DetailSportActivity a, so the voter list launch is read
        // from a.
        tap(text(card, "已获得1票"));
        Intent voters = next(a);
        assertEquals(AllVotePeopleActivity.class.getName(), voters.getComponent().getClassName());
        AllVotePeopleActivity list = Robolectric.buildActivity(AllVotePeopleActivity.class, voters).setup().get();
        TestSupport.waitUntil(() -> texts(tall(list)).contains(voter));
        // The voter list must name the voter and show the total "1人投票" for the one vote.
        assertTrue(texts(tall(list)).contains("1人投票"));
    }

    @Test
    public void interviewShowsItsTextAndImageAndTakesAComment() throws Exception {
        TestSupport.loginAsNewUser();
        DetailsInterViewActivity a = start(DetailsInterViewActivity.class, "interviewId", "601");
        TestSupport.waitUntil(() -> texts(tall(a)).contains("聊聊星之旅的创作"));
        // The comment list loads alongside; a reply landing after the comment is sent would
        // replace the list without it.
        TestSupport.settle();
        View root = tall(a);
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("专访", "画师访谈：阿画", "专访人：漫迷官方", "发布日期：2025-01-01")));
        // Image URLs are gathered from every ImageAutoLoadWithText part, and exactly one is
        // expected, sized with the ",700x" suffix.
        List<String> images = new ArrayList<>();
        for (ImageAutoLoadWithText part : all(root, ImageAutoLoadWithText.class)) {
            for (SimpleDraweeView v : all(part, SimpleDraweeView.class)) {
                images.add(image(v));
            }
        }
        assertEquals(1, images.size());
        assertTrue(images.get(0), images.get(0).endsWith("/n/iv1,700x"));
        // Clicking the drawee in the second part must open the big-image viewer with that single
        // URL and a width list of "200".
        all(all(root, ImageAutoLoadWithText.class).get(1), SimpleDraweeView.class).get(0).performClick();
        Intent big = next(a);
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(java.util.Arrays.asList(images.get(0)), big.getStringArrayListExtra("imageArray"));
        assertEquals(java.util.Arrays.asList("200"), big.getStringArrayListExtra("imageWidthArray"));

        String comment = "好看的专访" + System.nanoTime();
        // The comment is typed straight into the input, and setMContainerShow is called before the
        // 发送 button is tapped.
        all(root, ChatKeyboardLayout.class).get(0).getInputArea().setText(comment);
        ((ChatKeyboardLayout) all(root, ChatKeyboardLayout.class).get(0)).setMContainerShow();
        tap(text(tall(a), "发送"));
        TestSupport.waitUntil(() -> texts(tall(a)).contains(comment));

        // A fresh page must load the comment again, which shows it was stored by the backend and
        // not only added to the local list.
        DetailsInterViewActivity again = start(DetailsInterViewActivity.class, "interviewId", "601");
        TestSupport.waitUntil(() -> texts(tall(again)).contains(comment));
    }

    @Test
    public void aMissingEventOrInterviewClosesItsPage() throws Exception {
        // The id 999999 is expected to be absent, so the page shows the deleted-data toast and
        // finishes itself. For the interview, only the finish is checked.
        DetailsManShowActivity event = start(DetailsManShowActivity.class, "activityId", "999999");
        TestSupport.waitUntil(event::isFinishing);
        assertEquals("该条数据已经被删除", ShadowToast.getTextOfLatestToast());
        DetailsInterViewActivity interview = start(DetailsInterViewActivity.class, "interviewId", "999999");
        TestSupport.waitUntil(interview::isFinishing);
    }
}
