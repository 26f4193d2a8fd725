/*
 * Starts MainActivity logged out against the backend TestSupport.backend sets up, and checks the
 * discover tab: its served tabs, banner, button grid, ad and blocks, and the screens their taps
 * open. discover returns only after the block titles are shown, so every test acts on a filled
 * page. next reads the shadow's queue, so each call returns the activity started by the preceding
 * tap. Other tests switch to a later tab, drag the recommend page down to reload it, and recreate
 * the screen to check that the new tab fills itself. The DiscoverViews helpers find views by class
 * or text, read image sources and perform taps.
 */
package com.cyvoto.manmi.fragment;

import static com.cyvoto.manmi.DiscoverViews.all;
import static com.cyvoto.manmi.DiscoverViews.image;
import static com.cyvoto.manmi.DiscoverViews.tap;
import static com.cyvoto.manmi.DiscoverViews.text;
import static com.cyvoto.manmi.DiscoverViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.activitys.ComicDetailsActivity;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.DetailSportActivity;
import com.cyvoto.manmi.activitys.DetailsManShowActivity;
import com.cyvoto.manmi.activitys.DetailsVideoAliActivity;
import com.cyvoto.manmi.activitys.GdanAgainListActivity;
import com.cyvoto.manmi.activitys.MoreExpoListActivity;
import com.cyvoto.manmi.customControl.FiveHomeBtnGridview;
import com.cyvoto.manmi.customControl.FourOpusFxItem;
import com.cyvoto.manmi.customControl.OpusBrifeSingleListViewPullToRefresh;
import com.cyvoto.manmi.customControl.ThreeOpusFxItem;
import com.cyvoto.manmi.customControl.TuiJianSingleImageAd;
import com.cyvoto.manmi.data.http.Urls;
import com.cyvoto.manmi.data.model.OpusBrifeSingleModel;
import com.cyvoto.manmi.utils.PullScrollView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.Banner;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The discover tab (FragmentFxNew) as the menu shows it to a logged-out user. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    private MainActivity discover() throws Exception {
        TestSupport.backend();
        // A phone opens apps in touch mode. Out of it (Robolectric's default), the ad that turns
        // clickable when its data lands takes focus and the page scrolls down to it.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // The block titles appear only after the backend replies are shown, so waiting for them
        // means the page is ready for taps.
        TestSupport.waitUntil(() -> texts(root).contains("近期活动") && texts(root).contains("本周推荐"));
        return main;
    }

    private static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsTheServedTabsBannerAndBlocksAndTheirTapsOpenTheirScreens() throws Exception {
        MainActivity main = discover();
        View root = main.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("推荐", "资讯", "漫展秀", "绘画运动会", "新番预告", "漫展快讯")));

        Banner banner = all(root, Banner.class).get(0);
        // The banner fills its slides asynchronously, so the test polls until one exists.
        TestSupport.waitUntil(() -> !all(banner, SimpleDraweeView.class).isEmpty());
        SimpleDraweeView slide = all(banner, SimpleDraweeView.class).get(0);
        // image reports the slide's image source, which also serves as the failure message.
        assertTrue(image(slide), image(slide).contains("/n/banner1"));
        slide.performClick();
        Intent video = next(main);
        assertEquals(DetailsVideoAliActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("301", video.getStringExtra("dataId"));

        // Taps the label inside the first five-button grid; DiscoverViews.tap delivers the click.
        tap(text(all(root, FiveHomeBtnGridview.class).get(0), "漫画"));
        Intent comic = next(main);
        assertEquals(ComicDetailsActivity.class.getName(), comic.getComponent().getClassName());
        assertEquals("101", comic.getStringExtra("comicId"));

        // The ad image is the first SimpleDraweeView inside the first TuiJianSingleImageAd.
        SimpleDraweeView ad = all(all(root, TuiJianSingleImageAd.class).get(0), SimpleDraweeView.class).get(0);
        assertTrue(image(ad), image(ad).contains("/n/camp1"));
        ad.performClick();
        Intent event = next(main);
        assertEquals(DetailsManShowActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("501", event.getStringExtra("activityId"));

        // The events block holds both its "更多" link and its entries, and different entries open
        // different screens: an event show versus a drawing sport.
        FourOpusFxItem events = all(root, FourOpusFxItem.class).get(0);
        tap(text(events, "更多"));
        Intent more = next(main);
        assertEquals(MoreExpoListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("近期活动", more.getStringExtra("label"));
        tap(text(events, "绘画运动会"));
        Intent sport = next(main);
        assertEquals(DetailSportActivity.class.getName(), sport.getComponent().getClassName());
        assertEquals("502", sport.getStringExtra("activityId"));

        ThreeOpusFxItem gdan = all(root, ThreeOpusFxItem.class).get(0);
        tap(text(gdan, "更多"));
        Intent list = next(main);
        assertEquals(GdanAgainListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("701", list.getStringExtra("gdanId"));
        tap(text(gdan, "漫展快讯"));
        Intent news = next(main);
        assertEquals(CommonH5PageActivity.class.getName(), news.getComponent().getClassName());
        // Building the H5 page shows the URL its WebView loads, made from Urls.WEBHOMESERVER with
        // dataId 302 and dataType 23.
        WebView web = Robolectric.buildActivity(CommonH5PageActivity.class, news).setup().get().findViewById(R.id.webView);
        assertEquals(Urls.WEBHOMESERVER + "/share/jump.html?dataId=302&dataType=23", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLaterTabListsTheFeedsOfItsDataType() throws Exception {
        MainActivity main = discover();
        View root = main.getWindow().getDecorView();
        tap(text(root, "资讯"));
        // The list view exists only once the tab's page is built, and its items only after the
        // load, so the test polls for both.
        TestSupport.waitUntil(() -> !all(root, OpusBrifeSingleListViewPullToRefresh.class).isEmpty()
                && !all(root, OpusBrifeSingleListViewPullToRefresh.class).get(0).mListItems.isEmpty());
        List<String> kinds = new ArrayList<>();
        for (OpusBrifeSingleModel m : all(root, OpusBrifeSingleListViewPullToRefresh.class).get(0).mListItems) {
            // Each item is recorded as "dataType:opusId" in list order, so the expected list also
            // checks the order: 302 before 301.
            kinds.add(m.getDataType() + ":" + m.opusId);
        }
        assertEquals(Arrays.asList("23:302", "23:301"), kinds);
    }

    @Test
    public void pullingTheRecommendPageDownReloadsItsBlocksAndThenCloses() throws Exception {
        MainActivity main = discover();
        View root = main.getWindow().getDecorView();
        FourOpusFxItem before = all(root, FourOpusFxItem.class).get(0);
        PullScrollView pull = all(root, PullScrollView.class).get(0);
        // All events share one down time, t, and their event times rise, forming a single gesture.
        long t = SystemClock.uptimeMillis();
        // The finger moves down from y=10 to y=300 in two moves, 290 px in all, before release.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        // The pull moves the scroll view's first child, so that child's translationY shows how far
        // the content is pulled down.
        View content = pull.getChildAt(0);
        // Right after release the content is still offset, which shows the drag was taken as a
        // pull.
        assertTrue(content.getTranslationY() > 0);
        // The reload replaces the events block with a new view instance; the test waits for that
        // and for the content to return to 0.
        TestSupport.waitUntil(() -> all(root, FourOpusFxItem.class).get(0) != before && content.getTranslationY() == 0);
        // A single events block after the reload shows that reloaded blocks replace the old ones
        // rather than being added beside them.
        assertEquals(1, all(root, FourOpusFxItem.class).size());
    }

    /** The tab's pages belong to it, so a recreated screen fills its new discover tab too. */
    @Test
    public void aRecreatedScreenFillsItsNewDiscoverTab() throws Exception {
        TestSupport.backend();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitUntil(() -> texts(screen.get().getWindow().getDecorView()).contains("本周推荐"));
        // recreate destroys MainActivity and builds a new one, whose fragment manager restores the
        // fragments.
        screen.recreate();
        // The last fragment in the manager's list is taken as the new discover tab, and its own
        // view is searched.
        List<Fragment> shown = screen.get().getSupportFragmentManager().getFragments();
        View tab = shown.get(shown.size() - 1).getView();
        TestSupport.waitUntil(() -> texts(tab).contains("本周推荐"));
    }
}
