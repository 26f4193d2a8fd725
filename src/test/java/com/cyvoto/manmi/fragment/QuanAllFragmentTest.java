/*
 * Robolectric test of the 漫迷圈子 fragment hosted in a bare FragmentActivity. A new user creates a
 * uniquely named circle through RequestHelper, and the test checks that this circle heads the page
 * and is also the first list row. It then checks that the layout toggle changes the list from one
 * column to a four-column grid, and that the 全部圈子 and search taps start the right screens. Text
 * lookups and taps use helpers from QuanJobsTest.
 */
package com.cyvoto.manmi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.activitys.AllQuanListActivity;
import com.cyvoto.manmi.activitys.QuanJobsTest;
import com.cyvoto.manmi.activitys.SearchResultActivity;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 漫迷圈子: the newest circle on top, all circles below as a list or a grid, search and 全部圈子. */
@RunWith(RobolectricTestRunner.class)
public class QuanAllFragmentTest {

    @Test
    public void listsCirclesSwitchesToGridAndOpensSearchAndAll() throws Exception {
        TestSupport.loginAsNewUser();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A suffix from nanoTime modulo 100000 keeps the circle name different on each run against
        // the same backend, so the text search does not match an older circle.
        String title = "新" + System.nanoTime() % 100000;
        // Only success counts the latch down; on failure await times out after 10 seconds and the
        // assertTrue fails.
        CountDownLatch made = new CountDownLatch(1);
        Map<String, Object> data = new HashMap<>();
        data.put("title", title);
        data.put("headFile", "h1");
        data.put("sign", "");
        data.put("notice", "");
        RequestHelper.doPost(host, "/quan/doQuan.html", data, new RequestCallback() {
            public void Success(String id) { made.countDown(); }
            public void Failure(String error) { }
        });
        assertTrue(made.await(10, TimeUnit.SECONDS));

        // commitNow attaches the fragment synchronously, so its view exists before the waits below
        // run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentAllQuan()).commitNow();
        // The newest circle heads the page; the list below it starts with the same circle.
        TestSupport.waitUntil(() -> QuanJobsTest.texts(host).contains(title));
        RecyclerView list = host.findViewById(R.id.swipe_target);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 1);
        // Position 0 is the header with the newest circle. Scrolling to row 1 makes sure it gets
        // bound, so findViewHolderForAdapterPosition can return it.
        list.scrollToPosition(1);
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertTrue(QuanJobsTest.texts(list.findViewHolderForAdapterPosition(1).itemView).contains(title));
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // The toggle sets the span count from 1 to 4; waiting for mItemFourQuanZi makes sure grid
        // items have been inflated first.
        host.findViewById(R.id.mChangeListStyle).performClick();
        TestSupport.waitUntil(() -> host.findViewById(R.id.mItemFourQuanZi) != null);
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        QuanJobsTest.tap(host, "全部圈子");
        assertEquals(AllQuanListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The search opens for circles (searchKind "quan") with an empty keyword.
        host.findViewById(R.id.mRightLayout).performClick();
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("quan", search.getStringExtra("searchKind"));
        assertEquals("", search.getStringExtra("keyword"));
    }
}
