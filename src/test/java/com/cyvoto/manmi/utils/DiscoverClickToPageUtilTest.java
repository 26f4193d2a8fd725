/*
 * Tests how ClickToPageUtil maps each type code to a screen. open() runs it from a plain Activity
 * with id "42", the title and a link. It then takes the intent it started and asserts the package
 * manager resolves that intent, which requires the target to be declared in the manifest. check()
 * compares the target class, under com.cyvoto.manmi.activitys, and then reads extras given as
 * alternating key and value. Each test builds its own activity because the field has no @Before
 * setup.
 */
package com.cyvoto.manmi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.data.http.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each type code opens its registered screen with the extras that screen reads. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverClickToPageUtilTest {

    private Activity from;

    private Intent open(String type, String link) {
        new ClickToPageUtil(from, type, "42", "标题", link).initToPageUtil();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // resolveActivity returns null for a target absent from the manifest, which fails here
        // with the type in the message.
        assertNotNull(type + " is registered", from.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    private void check(String type, String link, String activity, String... extras) {
        Intent intent = open(type, link);
        assertEquals(type, "com.cyvoto.manmi.activitys." + activity, intent.getComponent().getClassName());
        // Extras are read in pairs, so an odd count would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(type + " " + extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    @Test
    public void eachTypeOpensItsScreenWithItsExtras() {
        TestSupport.backend();
        from = Robolectric.buildActivity(Activity.class).setup().get();
        check("7", "", "DetailsManShowActivity", "activityId", "42");
        check("8", "", "DetailSportActivity", "activityId", "42");
        check("9", "", "PersonHomePageNewActivity", "userId", "42");
        check("14", "", "DetailsInterViewActivity", "interviewId", "42");
        check("15", "", "ComicDetailsActivity", "comicId", "42");
        check("16", "", "DetailsComicChapterActivity", "chapterId", "42");
        check("18", "", "QuanNewActivity", "quanId", "42");
        check("19", "", "DetailsOpusActivity", "data_id", "42", "data_type", "19");
        // Type 20 URL-encodes the link as redirectUrl on WEBHOMESERVER's share/jump.html and
        // appends dataType. For example ':' becomes %3A, '/' %2F, '?' %3F, '=' %3D and '&' %26.
        check("20", "http://x/a?b=1&c=2", "CommonH5PageActivity", "dataId", "42", "dataType", "20", "share", "1", "refreshPager", "1",
                "url", Urls.WEBHOMESERVER + "/share/jump.html?redirectUrl=http%3A%2F%2Fx%2Fa%3Fb%3D1%26c%3D2&dataType=20");
        check("21", "", "GdanAgainListActivity", "gdanId", "42");
        check("22", "http://x/p", "CommonH5PageActivity", "dataId", "42", "dataType", "22", "url", "http://x/p", "refreshPager", "1");
        // Type 23 depends on the link: a non-empty one opens the H5 page, and an empty one opens
        // the video detail screen on the next line.
        check("23", "http://x/v", "CommonH5PageActivity", "dataId", "42", "dataType", "23", "url", "http://x/v");
        check("23", "", "DetailsVideoAliActivity", "dataId", "42");
        check("24", "", "ThemeSquareNewDetailsActivity", "themeId", "42");
        check("25", "", "ContestDetailH5PageActivity", "contestId", "42", "refreshPager", "1");
        check("26", "", "MoreComicListActivity", "label", "标题");
        check("27", "", "MoreExpoListActivity", "label", "标题");
        check("28", "", "MoreExpoListActivity", "label", "标题");
        check("29", "", "InterViewListActivity", "label", "标题");
        // Type 99 passes the title instead of dataId and dataType.
        check("99", "http://x/h", "CommonH5PageActivity", "title", "标题", "share", "1", "url", "http://x/h", "refreshPager", "1");
    }

    @Test
    public void aTurntablePageWithTextAfterItsNameIsNotRefreshed() {
        TestSupport.backend();
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // Text after afterNewYear.html, here "?id=1", means no refreshPager extra is set. A URL
        // ending at the page name gets "1".
        assertNull(open("22", "http://x/active/afterNewYear.html?id=1").getStringExtra("refreshPager"));
        assertEquals("1", open("22", "http://x/active/afterNewYear.html").getStringExtra("refreshPager"));
    }
}
