/*
 * Drives the search screens under Robolectric through the MessUi helpers, which log in, post to
 * the backend, start activities, tap by text and wait for text to appear. Each test makes a fresh
 * word with word(), so the only matches are what that test stored. It seeds users, circles or
 * posts through post(), then checks what the search home, the per-kind results and the tag results
 * show. The tests follow the intents to SearchResultActivity, which carries searchKind and keyword
 * extras, and to SearchFromTagsActivity with next().
 */
package com.cyvoto.manmi.activitys;

import static com.cyvoto.manmi.activitys.MessUi.list;
import static com.cyvoto.manmi.activitys.MessUi.loginAs;
import static com.cyvoto.manmi.activitys.MessUi.newUser;
import static com.cyvoto.manmi.activitys.MessUi.next;
import static com.cyvoto.manmi.activitys.MessUi.post;
import static com.cyvoto.manmi.activitys.MessUi.shows;
import static com.cyvoto.manmi.activitys.MessUi.start;
import static com.cyvoto.manmi.activitys.MessUi.tap;
import static com.cyvoto.manmi.activitys.MessUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.adapter.CommonTieZiRecyclerViewAdapter;
import com.cyvoto.manmi.TestSupport;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search home, search within a kind and search by tag, run through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /** A word nothing else holds. */
    private static String word() {
        // nanoTime modulo 10^8, written in base 36, gives at most six characters. For example,
        // 123456789 leaves 23456789, written dyrdh, so the word is 词dyrdh.
        return "词" + Long.toString(System.nanoTime() % 100000000, 36);
    }

    /** A user, a circle and a post whose name, title and title hold `word`. */
    private static void storeUserCircleAndPost(String word) throws Exception {
        // The three names share the word but end differently, so the suffix shows whether a hit is
        // the user, the circle or the post.
        loginAs(newUser());
        post("/account/updateNickName.html", "nickName", word + "画师");
        post("/quan/doQuan.html", "title", word + "同好会", "headFile", "", "sign", "", "notice", "");
        post("/meta/doNewPublish.html", "title", word + "原画", "body", "正文", "usertgs", "");
    }

    private static void type(android.app.Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.mSearchTopNavigator).findViewById(R.id.mSearchEditText)).setText(text);
    }

    /**
     * Returns null while the results list is not in the layout, as when a kind is opened with no
     * keyword.
     */
    private static RecyclerView results(android.app.Activity activity) {
        return activity.findViewById(R.id.swipe_target);
    }

    @Test
    public void searchHomeShowsCirclesAndUsersAndLeadsToThePosts() throws Exception {
        String word = word();
        storeUserCircleAndPost(word);
        SearchFristPageActivity search = start(SearchFristPageActivity.class);
        type(search, word);
        waitFor(search, word + "同好会");
        assertTrue(shows(search, word + "画师"));
        // The search-posts row shows the typed word after an opening quote. Tapping it opens the
        // post results with kind meta.
        tap(search, "搜一搜 “" + word);

        SearchResultActivity posts = next(search, SearchResultActivity.class);
        Bundle extras = posts.getIntent().getExtras();
        assertEquals("meta", extras.getString("searchKind"));
        assertEquals(word, extras.getString("keyword"));
        assertTrue(shows(posts, "搜到的相关帖子"));
        waitFor(posts, word + "原画");
    }

    @Test
    public void eachKindFindsOnlyItsOwnMatches() throws Exception {
        String word = word();
        storeUserCircleAndPost(word);
        // start passes name/value extras. Each kind page must list matches of its own kind and
        // nothing else.
        SearchResultActivity users = start(SearchResultActivity.class, "searchKind", "user", "keyword", word);
        assertTrue(shows(users, "搜到的相关用户"));
        waitFor(users, word + "画师");
        assertFalse(shows(users, word + "同好会"));

        SearchResultActivity circles = start(SearchResultActivity.class, "searchKind", "quan", "keyword", word);
        assertTrue(shows(circles, "搜到的相关圈子"));
        waitFor(circles, word + "同好会");
        assertFalse(shows(circles, word + "原画"));
    }

    @Test
    public void aTagOnAPostListsThePostsWithThatTag() throws Exception {
        String tag = word();
        String[] author = newUser();
        loginAs(author);
        post("/meta/doNewPublish.html", "title", "带标签的画", "body", "正文", "usertgs", tag + " 动漫");
        post("/meta/doNewPublish.html", "title", "没有这个标签", "body", "正文", "usertgs", "动漫");
        // Index 1 of the author's feed is taken as the tagged post, which was published first.
        String postId = list("/quan/getNewPersonFeeds.html", "userId", author[0], "markId", "0", "getType", "old")
                .getJSONObject(1).getString("dataId");

        DetailsOpusActivity details = start(DetailsOpusActivity.class, "data_id", postId, "data_type", "19");
        waitFor(details, "带标签的画");
        // The tag appears as its own text apart from 动漫, so tapping it opens the tag search for
        // that tag alone.
        tap(details, tag);
        SearchFromTagsActivity byTag = next(details, SearchFromTagsActivity.class);
        assertEquals(tag, byTag.getIntent().getStringExtra("keyword"));
        assertTrue(shows(byTag, tag));
        waitFor(byTag, "带标签的画");
        assertFalse(shows(byTag, "没有这个标签"));
    }

    @Test
    public void aWordNothingHoldsListsNothing() throws Exception {
        String word = word();
        SearchFristPageActivity search = start(SearchFristPageActivity.class);
        type(search, word);
        waitFor(search, "搜一搜 “" + word);
        // With no matches the circle and user sections stay hidden, while the search-posts row
        // still shows.
        assertFalse(search.findViewById(R.id.mQuanContainer).isShown());
        assertFalse(search.findViewById(R.id.mUserContainer).isShown());

        SearchResultActivity posts = start(SearchResultActivity.class, "searchKind", "meta", "keyword", word);
        TestSupport.waitUntil(() -> results(posts) != null && results(posts).getAdapter() != null);
        // A short sleep lets any late reply land before layout, so a count of 0 means the reply
        // held nothing rather than that it was still pending.
        Thread.sleep(300);
        MessUi.layout(posts);
        assertEquals(0, results(posts).getAdapter().getItemCount());
    }

    @Test
    public void clearingTheBoxGoesBackToTheKindsWhichOpenAnEmptyKindSearch() throws Exception {
        SearchFristPageActivity search = start(SearchFristPageActivity.class);
        assertFalse(search.findViewById(R.id.mSearchAllList).isShown());
        type(search, word());
        TestSupport.waitUntil(() -> search.findViewById(R.id.mSearchAllList).isShown());
        // The clear icon empties the box, which hides the result list and shows the kind choices
        // again.
        tap(search.findViewById(R.id.mCancleImage));
        assertTrue(search.findViewById(R.id.mSearchKindLayout).isShown());
        assertFalse(search.findViewById(R.id.mSearchAllList).isShown());

        tap(search, "用户");
        SearchResultActivity users = next(search, SearchResultActivity.class);
        assertEquals("user", users.getIntent().getStringExtra("searchKind"));
        assertEquals(null, users.getIntent().getStringExtra("keyword"));
        assertTrue(shows(users, "搜到的相关用户"));
        // When opened from a kind with no keyword, the results page shows its header but has no
        // list yet.
        assertNull(results(users));

        // 取消 closes the search home.
        tap(search, "取消");
        assertTrue(search.isFinishing());
    }

    @Test
    public void hotWordsIncludeWhatWasSearchedAndFillTheBox() throws Exception {
        String word = word();
        storeUserCircleAndPost(word);
        // Searching once records the word, so it appears among the hot words of a user search
        // opened without a keyword.
        waitFor(start(SearchResultActivity.class, "searchKind", "user", "keyword", word), word + "画师");

        SearchResultActivity users = start(SearchResultActivity.class, "searchKind", "user");
        // Tapping a hot word fills the box and runs the search, which hides the hot words.
        tap(users, word);
        EditText box = users.findViewById(R.id.mSearchTopNavigator).findViewById(R.id.mSearchEditText);
        assertEquals(word, box.getText().toString());
        waitFor(users, word + "画师");
        assertFalse(users.findViewById(R.id.mAutoNextLineLinearlayout).isShown());
    }

    @Test
    public void loadingMoreResultsAddsTheNextPageWithoutRepeats() throws Exception {
        String word = word();
        loginAs(newUser());
        // Twelve posts carrying the word as both title part and tag exceed a first page of ten, so
        // loading more must add exactly the last two.
        for (int i = 0; i < 12; i++) {
            post("/meta/doNewPublish.html", "title", word + "第" + i + "张", "body", "", "usertgs", word);
        }
        SearchResultActivity posts = start(SearchResultActivity.class, "searchKind", "meta", "keyword", word);
        TestSupport.waitUntil(() -> results(posts).getAdapter() != null && results(posts).getAdapter().getItemCount() == 10);
        ((SwipeToLoadLayout) posts.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        TestSupport.waitUntil(() -> results(posts).getAdapter().getItemCount() > 10);
        // The titles go into a set: twelve distinct titles across twelve items shows that no post
        // came twice.
        Set<String> titles = new HashSet<>();
        for (JSONObject item : ((CommonTieZiRecyclerViewAdapter) results(posts).getAdapter()).getmList()) {
            titles.add(item.optString("title"));
        }
        assertEquals(12, titles.size());
        assertEquals(12, results(posts).getAdapter().getItemCount());

        // The tag search pages in the same way, since every post carries the word as its tag.
        SearchFromTagsActivity byTag = start(SearchFromTagsActivity.class, "keyword", word);
        TestSupport.waitUntil(() -> results(byTag).getAdapter() != null && results(byTag).getAdapter().getItemCount() == 10);
        ((SwipeToLoadLayout) byTag.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        TestSupport.waitUntil(() -> results(byTag).getAdapter().getItemCount() > 10);
        assertEquals(12, results(byTag).getAdapter().getItemCount());
    }
}
