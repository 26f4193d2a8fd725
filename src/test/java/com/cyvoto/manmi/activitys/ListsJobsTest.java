/*
 * Robolectric tests open the app's list screens with string extras, wait for their server data and
 * check texts, rows, images and the screen each tap opens. start prepares the backend and builds
 * each activity, and root gives the decor view that the DiscoverViews helpers search. Feed rows
 * are compared as "dataType:dataId" strings taken from the first CommonTieZiRecyclerViewAdapter
 * found. loadMore triggers a pull-up load and waits for it to end. Every check on server data
 * first polls with TestSupport.waitUntil.
 */
package com.cyvoto.manmi.activitys;

import static com.cyvoto.manmi.DiscoverViews.all;
import static com.cyvoto.manmi.DiscoverViews.image;
import static com.cyvoto.manmi.DiscoverViews.tap;
import static com.cyvoto.manmi.DiscoverViews.text;
import static com.cyvoto.manmi.DiscoverViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.adapter.CommonTieZiRecyclerViewAdapter;
import com.cyvoto.manmi.customControl.ItemActivitySingle;
import com.cyvoto.manmi.customControl.ItemFullInterViewSingle;
import com.cyvoto.manmi.customControl.ThemeItemSingle;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Curated lists, theme square, more comics, events and contests, interviews, featured page. */
@RunWith(RobolectricTestRunner.class)
public class ListsJobsTest {

    /**
     * TestSupport.backend() is called before each screen is built. Extras alternate key and value,
     * so an odd count throws on the last key.
     */
    private static <T extends Activity> T start(Class<T> screen, String... extras) {
        TestSupport.backend();
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** "dataType:dataId" of the rows of the first visible feed list under root. */
    private static List<String> rows(View root) {
        List<String> out = new ArrayList<>();
        // Lists are scanned in the order all() returns them, and only the first one with this
        // adapter is read. If there is no such list the result is empty, the same as an empty
        // feed.
        for (RecyclerView r : all(root, RecyclerView.class)) {
            if (r.getAdapter() instanceof CommonTieZiRecyclerViewAdapter) {
                for (JSONObject it : ((CommonTieZiRecyclerViewAdapter) r.getAdapter()).getmList()) {
                    out.add(it.optString("dataType") + ":" + it.optString("dataId"));
                }
                return out;
            }
        }
        return out;
    }

    /** Pulls the list up and waits until the load it starts has ended. */
    private static void loadMore(View root) throws Exception {
        // Setting loading-more on the first SwipeToLoadLayout starts the load that pulling up
        // would start.
        all(root, SwipeToLoadLayout.class).get(0).setLoadingMore(true);
        // The wait ends when the loading text is absent. If it was never shown, loadMore returns
        // at once.
        TestSupport.waitUntil(() -> !texts(root).contains("正在加载..."));
    }

    @Test
    public void gdanListShowsItsHeadAndFeedAndPagesOn() throws Exception {
        GdanAgainListActivity a = start(GdanAgainListActivity.class, "gdanId", "701");
        View root = root(a);
        // The curated list holds three rows, in the order 23:302, 23:301, 15:101.
        TestSupport.waitUntil(() -> rows(root).size() == 3);
        assertTrue(texts(root).containsAll(Arrays.asList("本周推荐", "编辑精选", "共收录作品：3", "全部")));
        assertEquals(Arrays.asList("23:302", "23:301", "15:101"), rows(root));
        loadMore(root);
        // Loading more leaves the same three rows, so the next page added nothing.
        assertEquals(Arrays.asList("23:302", "23:301", "15:101"), rows(root));
    }

    @Test
    public void themeSquareShowsItsHeadAndBothTabs() throws Exception {
        ThemeSquareNewDetailsActivity a = start(ThemeSquareNewDetailsActivity.class, "themeId", "901");
        View root = root(a);
        TestSupport.waitUntil(() -> rows(root).size() == 1);
        assertTrue(texts(root).containsAll(Arrays.asList("cosplay广场", "晒出你的cos", "全部", "专题")));
        assertEquals(Arrays.asList("23:302"), rows(root));

        // Switching to the "专题" tab fills ThemeItemSingle items. Clicking an item's first child
        // opens that list by gdanId.
        tap(text(root, "专题"));
        TestSupport.waitUntil(() -> !all(root, ThemeItemSingle.class).isEmpty());
        ThemeItemSingle gdan = all(root, ThemeItemSingle.class).get(0);
        assertTrue(texts(gdan).contains("本周推荐"));
        assertTrue(image(all(gdan, SimpleDraweeView.class).get(0)).contains("/n/cover1"));
        gdan.getChildAt(0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(GdanAgainListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("701", open.getStringExtra("gdanId"));
    }

    @Test
    public void moreComicsFilterBarChangesTheRequestAndTheList() throws Exception {
        MoreComicListActivity a = start(MoreComicListActivity.class, "label", "漫画");
        View root = root(a);
        // The wait covers both the rows and the filter bar label "进度 ▾", which appear separately.
        TestSupport.waitUntil(() -> rows(root).size() == 2 && texts(root).contains("进度 ▾"));
        assertTrue(texts(root).contains("更多漫画"));
        assertEquals(Arrays.asList("15:102", "15:101"), rows(root));
        loadMore(root);
        assertEquals(Arrays.asList("15:102", "15:101"), rows(root));

        // Each filter menu lists options with their counts. Choosing one relabels the bar button,
        // for example "已完结 ▾", and reloads the list.
        tap(text(root, "进度 ▾"));
        tap(text(root, "已完结(1)"));
        TestSupport.waitUntil(() -> rows(root).size() == 1 && texts(root).contains("已完结 ▾"));
        assertEquals(Arrays.asList("15:102"), rows(root));
        assertTrue(texts(root).contains("地区 ▾"));

        // Filters combine: completed plus "国产" leaves no rows, and resetting progress to all
        // leaves only the domestic 15:101.
        tap(text(root, "地区 ▾"));
        tap(text(root, "国产(1)"));
        TestSupport.waitUntil(() -> texts(root).contains("国产 ▾"));
        TestSupport.waitUntil(() -> rows(root).isEmpty());
        tap(text(root, "已完结 ▾"));
        tap(text(root, "全部进度(2)"));
        TestSupport.waitUntil(() -> rows(root).size() == 1);
        assertEquals(Arrays.asList("15:101"), rows(root));
    }

    @Test
    public void eventsAndContestsTabsFillAndTheTimeFilterWidensTheList() throws Exception {
        MoreExpoListActivity a = start(MoreExpoListActivity.class, "label", "活动");
        View root = root(a);
        TestSupport.waitUntil(() -> texts(root).contains("漫展秀") && texts(root).contains("新人漫画比赛"));
        assertTrue(texts(root).containsAll(Arrays.asList("更多活动", "活动", "赛事", "本月 ▾", "全部地区 ▾", "进行中")));
        // The default "本月" filter hides these two items until the time filter is widened.
        assertFalse(texts(root).contains("冬季漫展"));
        assertFalse(texts(root).contains("绘画运动会"));

        // The row view is found two parents above its title text, so this cast depends on that
        // nesting in the row layout.
        ItemActivitySingle expo = (ItemActivitySingle) text(root, "漫展秀").getParent().getParent();
        tap(text(expo, "漫展秀"));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailsManShowActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("501", open.getStringExtra("activityId"));

        tap(text(root, "本月 ▾"));
        tap(text(root, "全部时间(2)"));
        TestSupport.waitUntil(() -> texts(root).contains("冬季漫展"));
        // After widening, the first RecyclerView (the events tab) holds two items.
        assertEquals(2, all(root, RecyclerView.class).get(0).getAdapter().getItemCount());
        assertTrue(texts(root).containsAll(Arrays.asList("全部时间 ▾", "已结束", "截止日期：2025-01-12 18:00:00")));

        // A contest row opens the contest web page with its contestId.
        tap(text(root, "新人漫画比赛"));
        open = shadowOf(a).getNextStartedActivity();
        assertEquals(ContestDetailH5PageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("503", open.getStringExtra("contestId"));
    }

    @Test
    public void interviewsListFillsAndARowOpensItsInterview() throws Exception {
        InterViewListActivity a = start(InterViewListActivity.class, "label", "专访");
        View root = root(a);
        TestSupport.waitUntil(() -> !all(root, ItemFullInterViewSingle.class).isEmpty());
        assertTrue(texts(root).containsAll(Arrays.asList("更多专访", "画师访谈：阿画", "特邀嘉宾：漫迷官方", "日期：2025-01-01 10:00:00")));
        ItemFullInterViewSingle row = all(root, ItemFullInterViewSingle.class).get(0);
        assertTrue(image(all(row, SimpleDraweeView.class).get(0)).contains("/n/iv1"));
        tap(text(row, "画师访谈：阿画"));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailsInterViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("601", open.getStringExtra("interviewId"));
    }

    @Test
    public void featuredPageShowsItsTitle() {
        FourFeaturedActivity a = start(FourFeaturedActivity.class);
        // No extras and no wait: the title shows as soon as the screen is set up.
        assertTrue(texts(root(a)).contains("画作精选"));
    }
}
