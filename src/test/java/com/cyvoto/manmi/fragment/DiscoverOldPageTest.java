/*
 * Hosts FragmentFx in a bare FragmentActivity, passing a one-item carousel as JSON strings under
 * "gDanDataLunBoArray", and waits for the page's own backend data. It then taps the first carousel
 * image and follows the captured Intent into GdanListActivity to check the list it loads.
 * DiscoverViews.all and texts search the view tree by class and by visible text, and the waits
 * poll until the asynchronous loads show their content.
 */
package com.cyvoto.manmi.fragment;

import static com.cyvoto.manmi.DiscoverViews.all;
import static com.cyvoto.manmi.DiscoverViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.activitys.GdanListActivity;
import com.cyvoto.manmi.customControl.ImageCycleLunBoView;
import com.cyvoto.manmi.customControl.OpusBrifeSingleListViewPullToRefresh;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old discover page with the carousel the menu hands it, and the old gdan list. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverOldPageTest {

    @Test
    public void showsTabsHeadlinesAndCarouselWhoseTapOpensTheOldGdanList() throws Exception {
        TestSupport.backend();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentFx page = new FragmentFx();
        Bundle args = new Bundle();
        ArrayList<String> carousel = new ArrayList<>();
        // Each carousel entry is a JSON string. Its id "701" is what the tap later passes on as
        // gdanId.
        carousel.add("{\"id\":\"701\",\"title\":\"本周推荐\",\"thumbs\":\"banner1\"}");
        args.putStringArrayList("gDanDataLunBoArray", carousel);
        page.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view is already in the decor view
        // when the waits below start.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = host.getWindow().getDecorView();
        TestSupport.waitUntil(() -> texts(root).contains("资讯") && texts(root).contains("漫展秀开始报名"));
        assertTrue(texts(root).contains("动漫头条"));

        // Only the first carousel and its first image are used. With a single entry, that image is
        // the "701" slide.
        ImageCycleLunBoView lunbo = all(root, ImageCycleLunBoView.class).get(0);
        all(lunbo, ImageView.class).get(0).performClick();
        Intent list = shadowOf(host).getNextStartedActivity();
        assertEquals(GdanListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("701", list.getStringExtra("gdanId"));

        // The captured Intent starts the list screen itself, so the id reaches it as an extra.
        GdanListActivity gdan = Robolectric.buildActivity(GdanListActivity.class, list).setup().get();
        View groot = gdan.getWindow().getDecorView();
        OpusBrifeSingleListViewPullToRefresh feed = all(groot, OpusBrifeSingleListViewPullToRefresh.class).get(0);
        // The title and the three feed items can arrive in separate loads, so the test waits for
        // both before asserting.
        TestSupport.waitUntil(() -> texts(groot).contains("本周推荐") && feed.mListItems.size() == 3);
        assertTrue(texts(groot).toString(), texts(groot).contains("编辑精选"));
    }
}
