/*
 * Robolectric tests drive the app's web page, shop, contest, wallpaper and avatar screens and
 * check what each screen loads, which headers and JavaScript bridge it installs, what it shares
 * and what it saves. Small helpers open an activity from key/value string extras, read its WebView
 * or title bar, read the image URI a drawee asked Fresco for, and list the external "manmi"
 * folder. The tests never run a real browser. They call the WebViewClient and WebChromeClient that
 * the WebView shadow captured to simulate navigation, page titles and location prompts. Checks
 * that wait on server replies poll with TestSupport.waitUntil.
 */
package com.cyvoto.manmi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.data.http.Urls;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** H5 pages, share, wallpapers and avatars. */
@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test fetches pages, images, share data and points from
        // whatever TestSupport.backend() puts in place.
        TestSupport.backend();
    }

    /**
     * Extras alternate key and value, so open(X.class, "url", u, "refreshPager", "1") puts two
     * extras. An odd count throws ArrayIndexOutOfBoundsException when it reads the missing value.
     * setup() takes the activity through create, start and resume, so the page has already been
     * loaded when the activity is returned.
     */
    private static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static WebView web(Activity a) {
        // Every screen tested here exposes its WebView under the same R.id.webView id.
        return a.findViewById(R.id.webView);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.head_center_title)).getText().toString();
    }

    @Test
    public void h5PageLoadsTheUrlWithTheLoginAndAppAgentAndShowsThePageTitle() throws Exception {
        TestSupport.login("manmi", "manmi123");
        String url = Urls.WEBHOMESERVER + "/Help/about.html";
        // refreshPager "1" stops the screen from reloading on resume (see
        // pageReloadsOnResumeUnlessRefreshPagerIsOne), so the last loaded URL is the one passed
        // in.
        CommonH5PageActivity page = open(CommonH5PageActivity.class, "url", url, "refreshPager", "1");
        WebView web = web(page);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        android.content.SharedPreferences user = page.getSharedPreferences("userInfo", 0);
        // The Token and SessionId headers must match what TestSupport.login stored in the
        // "userInfo" preferences.
        assertEquals(user.getString("token", null), shadowOf(web).getLastAdditionalHttpHeaders().get("Token"));
        assertEquals(user.getString("sessionId", null), shadowOf(web).getLastAdditionalHttpHeaders().get("SessionId"));
        String version = page.getPackageManager().getPackageInfo(page.getPackageName(), 0).versionName;
        // The first argument is the failure message, so a mismatch prints the actual user agent.
        // The agent must contain "manmi android " followed by the installed versionName.
        assertTrue(web.getSettings().getUserAgentString(), web.getSettings().getUserAgentString().contains("manmi android " + version));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(web).getJavascriptInterface("messageHandlers"));
        // Without a "share" extra the button is INVISIBLE, not GONE, so it still takes up its
        // space in the bar.
        assertEquals("no share extra: no share button", View.INVISIBLE, page.findViewById(R.id.action_btn).getVisibility());

        // Calling the chrome client directly stands in for the page reporting its own title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "关于");
        assertEquals("关于", title(page));
        // A link on the app host is loaded into the same WebView, so it becomes the last loaded
        // URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Urls.WEBHOMESERVER + "/Help/protocol.html");
        assertEquals("links open inside", Urls.WEBHOMESERVER + "/Help/protocol.html", shadowOf(web).getLastLoadedUrl());

        // The served page itself, as the WebView would fetch it.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(readAll(in), "UTF-8");
            assertTrue(html, html.contains("<title>关于</title>"));
        }
    }

    /**
     * Copies until read returns -1. With a 4096-byte buffer read never returns 0, so the > 0 test
     * ends the loop only at end of stream. An empty stream yields an empty array, and the caller
     * closes the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void pagesOutsideTheAppHostGetNoLoginAndBackFollowsIsReback() throws Exception {
        TestSupport.login("manmi", "manmi123");
        // The URL is on a host other than WEBHOMESERVER. The next line expects no Token or
        // SessionId headers even though a user is logged in.
        CommonH5PageActivity outside = open(CommonH5PageActivity.class, "url", "http://shop.example/x.html", "isReback", "1", "refreshPager", "1");
        assertTrue(shadowOf(web(outside)).getLastAdditionalHttpHeaders().isEmpty());
        // Tells the shadow there is history to go back through. Without it, back would finish the
        // screen in both cases.
        shadowOf(web(outside)).setCanGoBack(true);
        outside.findViewById(R.id.back_btn).performClick();
        // With isReback "1", back steps through the WebView history once and leaves the activity
        // running.
        assertEquals("isReback 1: back goes through the page history", 1, shadowOf(web(outside)).getGoBackInvocations());
        assertFalse(outside.isFinishing());

        // The same page without isReback finishes on back and never calls goBack, even with
        // history present.
        CommonH5PageActivity plain = open(CommonH5PageActivity.class, "url", "http://shop.example/x.html");
        shadowOf(web(plain)).setCanGoBack(true);
        plain.findViewById(R.id.back_btn).performClick();
        assertEquals(0, shadowOf(web(plain)).getGoBackInvocations());
        assertTrue(plain.isFinishing());
    }

    @Test
    public void pageReloadsOnResumeUnlessRefreshPagerIsOne() {
        String url = Urls.WEBHOMESERVER + "/Help/about.html";
        // The screen is built by hand rather than through open so the controller is kept for
        // pause() and resume().
        org.robolectric.android.controller.ActivityController<CommonH5PageActivity> reloading = Robolectric.buildActivity(CommonH5PageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonH5PageActivity.class).putExtra("url", url)).setup();
        shadowOf(web(reloading.get())).getWebViewClient().shouldOverrideUrlLoading(web(reloading.get()), url + "?page=2");
        reloading.pause().resume();
        // With no refreshPager extra, resuming reloads the original url and drops the navigation
        // to ?page=2.
        assertEquals(url, shadowOf(web(reloading.get())).getLastLoadedUrl());

        org.robolectric.android.controller.ActivityController<CommonH5PageActivity> kept = Robolectric.buildActivity(CommonH5PageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonH5PageActivity.class).putExtra("url", url).putExtra("refreshPager", "1")).setup();
        shadowOf(web(kept.get())).getWebViewClient().shouldOverrideUrlLoading(web(kept.get()), url + "?page=2");
        kept.pause().resume();
        // With refreshPager "1", resuming keeps the last navigation in place.
        assertEquals(url + "?page=2", shadowOf(web(kept.get())).getLastLoadedUrl());
    }

    @Test
    public void shopPageLoadsTheShopDetailFromTheServerSetting() {
        // No url extra is passed. The mid=40 detail address asserted next is chosen by the screen
        // itself.
        TranspantBarWebViewActivity shop = open(TranspantBarWebViewActivity.class, "title", "商城", "refreshPager", "1");
        assertEquals(Urls.WEBHOMESERVER + "/shop/detail.html?mid=40", shadowOf(web(shop)).getLastLoadedUrl());
        assertNotNull(shadowOf(web(shop)).getJavascriptInterface("messageHandlers"));
        assertEquals("no share extra: no share button", View.INVISIBLE, shop.findViewById(R.id.mThreePointBtn).getVisibility());
        shadowOf(web(shop)).getWebChromeClient().onReceivedTitle(web(shop), "商品详情");
        // This screen shows the page title in toolbarTitle instead of head_center_title.
        assertEquals("商品详情", ((TextView) shop.findViewById(R.id.toolbarTitle)).getText().toString());
    }

    @Test
    public void contestPageKeepsTheBridgeOnlyOnAppPages() {
        ContestDetailH5PageActivity contest = open(ContestDetailH5PageActivity.class, "contestId", "503", "refreshPager", "1");
        WebView web = web(contest);
        assertNotNull(shadowOf(web).getJavascriptInterface("messageHandlers"));
        // Leaving for another host removes the "messageHandlers" interface. Coming back to a
        // WEBHOMESERVER address adds it again, so the bridge exists only while an app page is
        // shown.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page.html");
        assertNull(shadowOf(web).getJavascriptInterface("messageHandlers"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Urls.WEBHOMESERVER + "/campaign/contestDetail.html?contestId=503");
        assertNotNull(shadowOf(web).getJavascriptInterface("messageHandlers"));
    }

    @Test
    public void h5AndShopPagesKeepTheBridgeAndLocationOnlyOnAppPages() {
        // Both screens go through the same sequence. Each step depends on the one before, because
        // the bridge is removed and then restored.
        for (Activity page : new Activity[]{open(CommonH5PageActivity.class, "url", Urls.WEBHOMESERVER + "/Help/about.html", "refreshPager", "1"),
                open(TranspantBarWebViewActivity.class, "title", "商城", "refreshPager", "1")}) {
            WebView web = web(page);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page.html");
            // Foreign links still load inside the WebView. Only the bridge is withheld from them.
            assertEquals("http://elsewhere.example/page.html", shadowOf(web).getLastLoadedUrl());
            assertNull(shadowOf(web).getJavascriptInterface("messageHandlers"));
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Urls.WEBHOMESERVER + "/Help/protocol.html");
            assertNotNull(shadowOf(web).getJavascriptInterface("messageHandlers"));
            // Each slot starts as the opposite of the expected answer, so a callback that is never
            // invoked fails the assertions below.
            boolean[] allowed = {true, false};
            shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://elsewhere.example", (origin, allow, retain) -> allowed[0] = allow);
            shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(Urls.WEBHOMESERVER, (origin, allow, retain) -> allowed[1] = allow);
            assertFalse(allowed[0]);
            assertTrue(allowed[1]);
        }
    }

    /**
     * Reads the logged-in user's manbi balance as a string and waits until onSucceed stores it.
     * Only success is handled: a missing "manbi" value gives "" and still ends the wait, but a
     * failed request leaves the slot null for as long as waitUntil keeps polling.
     */
    private static String manbi() throws Exception {
        final String[] manbi = {null};
        new MMApi().getManbiAndDailyManbiData().subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                manbi[0] = result.optJSONObject("info").optString("manbi");
            }
        });
        TestSupport.waitUntil(() -> manbi[0] != null);
        return manbi[0];
    }

    /**
     * Adds a package with only its name set to the shadow package manager, so the app sees that
     * share client as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void sharingAPostFetchesItsShareDataSendsItToThePlatformAndEarnsPoints() throws Exception {
        TestSupport.loginAsNewUser();
        String before = manbi();
        // Only the QQ client is installed, so the Weibo and WeChat buttons below cannot launch
        // anything.
        install("com.tencent.mobileqq");
        CommonH5PageActivity page = open(CommonH5PageActivity.class, "url", Urls.WEBHOMESERVER + "/share/jump.html?dataId=302&dataType=23",
                "share", "1", "dataId", "302", "dataType", "23", "refreshPager", "1");
        // mRightLayout opens the share sheet as a PopupWindow. Its buttons live in that window's
        // content view, not in the activity.
        page.findViewById(R.id.mRightLayout).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        View sheetView = sheet.getContentView();

        sheetView.findViewById(R.id.mShareSina).performClick();
        assertEquals("请安转微博客户端", ShadowToast.getTextOfLatestToast());
        sheetView.findViewById(R.id.mShareFriend).performClick();
        // Tapping WeChat with no client installed shows no toast, so the latest toast is still
        // Weibo's.
        assertEquals("WeChat missing: no notice", "请安转微博客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        // The QQ tap is repeated until an ACTION_SEND intent is queued, because the share data is
        // fetched from the server first. peek leaves the intent in the queue for
        // getNextStartedActivity below.
        TestSupport.waitUntil(() -> {
            sheetView.findViewById(R.id.mShareQQFriend).performClick();
            Intent sent = shadowOf(page).peekNextStartedActivity();
            return sent != null && Intent.ACTION_SEND.equals(sent.getAction());
        });
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("漫展快讯"));
        assertTrue(text, text.contains("/share/jump.html?dataId=302&dataType=23"));
        // The leading space is part of the toast text the app shows.
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
        // The balance must end exactly one above the value read before sharing. The check polls
        // because the award arrives asynchronously.
        TestSupport.waitUntil(() -> Integer.parseInt(manbi()) == Integer.parseInt(before) + 1);
    }

    @Test
    public void aPageOpenedWithoutATitleSharesThePagesOwnTitle() throws Exception {
        install("com.tencent.mobileqq");
        String url = Urls.WEBHOMESERVER + "/Help/about.html";
        // There is no title extra, so the share text has to come from the title the page reports.
        CommonH5PageActivity page = open(CommonH5PageActivity.class, "url", url, "share", "1", "refreshPager", "1");
        shadowOf(web(page)).getWebChromeClient().onReceivedTitle(web(page), "关于漫迷");
        page.findViewById(R.id.mRightLayout).performClick();
        View sheetView = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestSupport.waitUntil(() -> {
            sheetView.findViewById(R.id.mShareQQFriend).performClick();
            Intent sent = shadowOf(page).peekNextStartedActivity();
            return sent != null && Intent.ACTION_SEND.equals(sent.getAction());
        });
        String text = shadowOf(page).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("关于漫迷"));
        assertTrue(text, text.contains(url));
    }

    /** The image URI a drawee's controller asks Fresco for. */
    private static String uri(SimpleDraweeView v) {
        // Reads private fields through reflection. "val$imageRequest" is the field Java creates
        // for a local variable captured by an anonymous class, so this depends on how Fresco
        // builds its data source supplier.
        Object supplier = ReflectionHelpers.getField(v.getController(), "mDataSourceSupplier");
        return String.valueOf(((ImageRequest) ReflectionHelpers.getField(supplier, "val$imageRequest")).getSourceUri());
    }

    /** What showing an image leaves behind: its bytes in Fresco's disk cache under its URI. */
    private static void cached(String uri) throws Exception {
        final byte[] bytes;
        // The image is downloaded from the image server itself, so the cached bytes are the real
        // picture (the saving test later expects it to be 200 pixels wide).
        try (InputStream in = new URL(uri).openStream()) {
            bytes = readAll(in);
        }
        // The key is a SimpleCacheKey of the plain URI string, so a save that looks the shown URI
        // up in the main file cache finds these bytes.
        Fresco.getImagePipelineFactory().getMainFileCache().insert(new SimpleCacheKey(uri), new WriterCallback() {
            @Override
            public void write(OutputStream os) throws IOException {
                os.write(bytes);
            }
        });
    }

    private static File[] saved() {
        // listFiles returns null when the folder does not exist yet, which is turned into an empty
        // array so callers can count results.
        File[] files = new File(Environment.getExternalStorageDirectory(), "manmi").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void wallpapersPageStopAtBothEndsAndPreview() throws Exception {
        // "images" is a JSON array of fids, and currentNum is the starting index. platform
        // "android" enables the preview buttons, which the next test turns off with "ios".
        BizhiActivity bz = open(BizhiActivity.class, "images", "[{\"fid\":\"cover1\"},{\"fid\":\"page1\"}]", "currentNum", "0", "platform", "android");
        SimpleDraweeView image = bz.findViewById(R.id.mSimpleDraweeView);
        // The shown URI is IMAGE_HOME_SERVER + "/n/" + fid, here "/n/cover1" for index 0.
        assertEquals(Urls.IMAGE_HOME_SERVER + "/n/cover1", uri(image));
        bz.findViewById(R.id.mLeftPager).performClick();
        // At index 0 the left pager only shows a toast; the image is unchanged.
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        bz.findViewById(R.id.mRightPager).performClick();
        assertEquals(Urls.IMAGE_HOME_SERVER + "/n/page1", uri(image));
        // The reset clears the earlier toast, so the next assertion can only pass on a new one.
        ShadowToast.reset();
        bz.findViewById(R.id.mRightPager).performClick();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        bz.findViewById(R.id.mSpLookBtn).performClick();
        // mSpLookBtn starts LookBzActivity with kind "1" and mZpLookBtn starts it with kind "2".
        // imageUrl carries the bare fid of the current image, not a full URL.
        Intent lock = shadowOf(bz).getNextStartedActivity();
        assertEquals(LookBzActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("page1", lock.getStringExtra("imageUrl"));
        assertEquals("1", lock.getStringExtra("kind"));
        bz.findViewById(R.id.mZpLookBtn).performClick();
        assertEquals("2", shadowOf(bz).getNextStartedActivity().getStringExtra("kind"));

        // The captured intent is replayed to build the preview. Kind "1" shows mSpLinerLayout and
        // hides mBzLinerLayout.
        LookBzActivity look = Robolectric.buildActivity(LookBzActivity.class, lock).setup().get();
        assertEquals(Urls.IMAGE_HOME_SERVER + "/n/page1", uri(look.findViewById(R.id.mContainerBackImage)));
        assertEquals(View.VISIBLE, look.findViewById(R.id.mSpLinerLayout).getVisibility());
        assertEquals(View.GONE, look.findViewById(R.id.mBzLinerLayout).getVisibility());
        String time = ((TextView) look.findViewById(R.id.mTimeText)).getText().toString();
        // The clock shows two-digit hours and minutes. The date reads month, day and a Chinese
        // weekday.
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        String day = ((TextView) look.findViewById(R.id.mWeekText)).getText().toString();
        assertTrue(day, day.matches("\\d{1,2}月\\d{1,2}日 星期[日一二三四五六]"));
        look.findViewById(R.id.mSpLinerLayout).performClick();
        assertTrue(look.isFinishing());

        bz.findViewById(R.id.mShutPager).performClick();
        assertTrue(bz.isFinishing());
    }

    @Test
    public void wallpaperPreviewsAreOffOutsideAndroid() {
        // With platform "ios" neither preview button starts anything.
        BizhiActivity bz = open(BizhiActivity.class, "images", "[{\"fid\":\"cover1\"}]", "currentNum", "0", "platform", "ios");
        bz.findViewById(R.id.mSpLookBtn).performClick();
        bz.findViewById(R.id.mZpLookBtn).performClick();
        assertNull(shadowOf(bz).getNextStartedActivity());
    }

    @Test
    public void avatarsPageAndSwitchShape() throws Exception {
        // currentNum 1 starts on the second of two avatars, so the right pager is already at the
        // end.
        TouxiangActivity tx = open(TouxiangActivity.class, "images", "[{\"fid\":\"u1\"},{\"fid\":\"u2\"}]", "currentNum", "1");
        SimpleDraweeView image = tx.findViewById(R.id.mSimpleDraweeView);
        assertEquals(Urls.IMAGE_HOME_SERVER + "/n/u2", uri(image));
        tx.findViewById(R.id.mRightPager).performClick();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        tx.findViewById(R.id.mLeftPager).performClick();
        assertEquals(Urls.IMAGE_HOME_SERVER + "/n/u1", uri(image));

        // The current rounding is read first, so the check passes whichever shape the screen
        // starts with as long as a tap flips it.
        boolean circle = image.getHierarchy().getRoundingParams().getRoundAsCircle();
        tx.findViewById(R.id.mTxLookWay).performClick();
        assertEquals(!circle, image.getHierarchy().getRoundingParams().getRoundAsCircle());

        tx.findViewById(R.id.mZuiContainerLayout).performClick();
        assertTrue(tx.isFinishing());
    }

    @Test
    public void savingBeforeTheImageIsCachedSavesNothing() {
        // "nocache1" and "nocache2" are never put in the disk cache, so both saves have nothing to
        // copy.
        BizhiActivity bz = open(BizhiActivity.class, "images", "[{\"fid\":\"nocache1\"}]", "currentNum", "0", "platform", "android");
        bz.findViewById(R.id.mUploadImage).performClick();
        TouxiangActivity tx = open(TouxiangActivity.class, "images", "[{\"fid\":\"nocache2\"}]", "currentNum", "0");
        tx.findViewById(R.id.mUploadImage).performClick();
        // Only the latest toast is checked. The empty folder shows that neither save wrote a file.
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved().length);
    }

    /**
     * Saving decodes the cached file and re-decodes the copy for the media store (ImageDecoder), which
     * needs Robolectric's real graphics; reading files there needs the test JVM to open java.io.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savingCopiesTheShownImageFromTheDiskCacheToThePicturesFolder() throws Exception {
        // currentNum 1 shows page1, and that URI is the one cached next.
        BizhiActivity bz = open(BizhiActivity.class, "images", "[{\"fid\":\"cover1\"},{\"fid\":\"page1\"}]", "currentNum", "1", "platform", "android");
        cached(Urls.IMAGE_HOME_SERVER + "/n/page1");
        bz.findViewById(R.id.mUploadImage).performClick();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        // The copy lands in the external "manmi" folder as a .jpg.
        assertEquals(1, saved().length);
        assertTrue(saved()[0].getName().endsWith(".jpg"));
        android.graphics.Bitmap copy = android.graphics.BitmapFactory.decodeFile(saved()[0].getPath());
        // The decoded copy is 200 pixels wide, the width of the served page1 image.
        assertEquals(200, copy.getWidth());

        TouxiangActivity tx = open(TouxiangActivity.class, "images", "[{\"fid\":\"u1\"}]", "currentNum", "0");
        cached(Urls.IMAGE_HOME_SERVER + "/n/u1");
        // The short pause puts the two saves at different moments; the test then expects two
        // distinct files in the folder.
        Thread.sleep(2);
        tx.findViewById(R.id.mUploadImage).performClick();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, saved().length);
    }
}
