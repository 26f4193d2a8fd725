/*
 * Robolectric tests of the object CommonH5PageActivity exposes to page script under the name
 * "messageHandlers". Before each test, setUp opens the page on a contest URL with title and
 * refreshPager extras. The js helper calls bridge methods by reflection, as script would, and
 * returns the intent that was started, taken from the activity or, if it started none, from the
 * application. The login test follows the flow into LoginActivity and back to the page. The share
 * test installs a QQ package entry so the share sheet's QQ option has an app to send to.
 */
package com.cyvoto.manmi.jscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.activitys.BizhiActivity;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.activitys.InputExpressActivity;
import com.cyvoto.manmi.activitys.LoginActivity;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.activitys.ProductListActivity;
import com.cyvoto.manmi.activitys.QuanNewActivity;
import com.cyvoto.manmi.activitys.TouxiangActivity;
import com.cyvoto.manmi.activitys.react.MMReactActivity;
import com.cyvoto.manmi.data.http.Urls;
import com.cyvoto.manmi.data.model.ReactNativeMapModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The JS bridge of the H5 pages: each method a page calls opens its screen with the page's extras. */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest {

    /**
     * Rebuilt before each test by setUp, so finishing it in one test does not affect the next.
     */
    private CommonH5PageActivity page;

    @Before
    public void setUp() {
        TestSupport.backend();
        // These three extras are what the login test expects to be carried back to the page after
        // login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonH5PageActivity.class)
                .putExtra("url", Urls.WEBHOMESERVER + "/campaign/contestDetail.html").putExtra("title", "比赛").putExtra("refreshPager", "1");
        page = Robolectric.buildActivity(CommonH5PageActivity.class, intent).setup().get();
    }

    /** Calls a bridge method as the page's script does: by name, on the object the WebView exposes. */
    private Intent js(String method, String... args) throws Exception {
        // Robolectric's WebView shadow returns the object that was registered with
        // addJavascriptInterface under this name.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("messageHandlers");
        for (Method m : bridge.getClass().getMethods()) {
            // Methods are matched by name and argument count only; every argument is passed as a
            // String, just as script passes them.
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                // WebView exposes only methods annotated with @JavascriptInterface to script, so a
                // method without it would pass a plain reflective call but fail from a real page.
                assertTrue(method + " is exposed to JS", m.isAnnotationPresent(JavascriptInterface.class));
                m.invoke(bridge, (Object[]) args);
                Intent started = shadowOf(page).getNextStartedActivity();
                // Some methods start their screen from the application context, for example
                // GoodsLink with FLAG_ACTIVITY_NEW_TASK, so the application's started intents are
                // checked when the activity has none.
                return started != null ? started : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void eachBridgeMethodOpensItsScreenWithItsExtras() throws Exception {
        Intent quan = js("QuanHome", "9", "圈子");
        assertEquals(QuanNewActivity.class.getName(), target(quan));
        assertEquals("9", quan.getStringExtra("quanId"));

        Intent user = js("UserHome", "2", "小明");
        assertEquals(PersonHomePageNewActivity.class.getName(), target(user));
        assertEquals("2", user.getStringExtra("userId"));

        // Arguments map in order to data_id and data_type; the title is not checked here.
        Intent meta = js("MetaDetail", "302", "23", "漫展快讯");
        assertEquals(DetailsOpusActivity.class.getName(), target(meta));
        assertEquals("302", meta.getStringExtra("data_id"));
        assertEquals("23", meta.getStringExtra("data_type"));

        // The third argument is JSON whose fields become the map of the parcelable params. Without
        // a close flag the page stays open.
        Intent react = js("React", "PayContainer", "支付", "{\"dataId\":\"302\",\"dataType\":\"23\"}");
        assertEquals(MMReactActivity.class.getName(), target(react));
        assertEquals("PayContainer", react.getStringExtra("moduleName"));
        assertEquals("支付", react.getStringExtra("title"));
        ReactNativeMapModel params = react.getExtras().getParcelable("params");
        assertEquals("302", params.map.get("dataId"));
        assertEquals("23", params.map.get("dataType"));
        assertFalse(page.isFinishing());

        // Arguments are url, "true" (which becomes share "1"), "false" (which becomes isReback
        // "0"), then dataId and dataType; refreshPager comes out as "1" too.
        Intent html5 = js("Html5", Urls.WEBHOMESERVER + "/Help/about.html", "true", "false", "302", "23");
        assertEquals(CommonH5PageActivity.class.getName(), target(html5));
        assertEquals(Urls.WEBHOMESERVER + "/Help/about.html", html5.getStringExtra("url"));
        assertEquals("1", html5.getStringExtra("share"));
        assertEquals("0", html5.getStringExtra("isReback"));
        assertEquals("1", html5.getStringExtra("refreshPager"));
        assertEquals("302", html5.getStringExtra("dataId"));
        assertEquals("23", html5.getStringExtra("dataType"));

        // GoodsLink opens the link outside the app as an ACTION_VIEW intent.
        Intent goods = js("GoodsLink", "https://shop.example/item/1", "手办");
        assertEquals(Intent.ACTION_VIEW, goods.getAction());
        assertEquals("https://shop.example/item/1", goods.getDataString());
        assertTrue("opened outside the app", (goods.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent bizhi = js("Bizhi", "[{\"fid\":\"cover1\"}]", "0", "android");
        assertEquals(BizhiActivity.class.getName(), target(bizhi));
        assertEquals("[{\"fid\":\"cover1\"}]", bizhi.getStringExtra("images"));
        assertEquals("0", bizhi.getStringExtra("currentNum"));
        assertEquals("android", bizhi.getStringExtra("platform"));

        Intent touxiang = js("Touxiang", "[{\"fid\":\"u1\"}]", "0");
        assertEquals(TouxiangActivity.class.getName(), target(touxiang));
        assertEquals("[{\"fid\":\"u1\"}]", touxiang.getStringExtra("images"));

        Intent shop = js("showShopList", "手办", "星之旅");
        assertEquals(ProductListActivity.class.getName(), target(shop));
        assertEquals("手办", shop.getStringExtra("systgs"));
        assertEquals("星之旅", shop.getStringExtra("admintgs"));

        Intent express = js("inputExpressInfo", "77");
        assertEquals(InputExpressActivity.class.getName(), target(express));
        assertEquals("77", express.getStringExtra("orderId"));
    }

    @Test
    public void reactWithCloseCurrentPageClosesThePageFirst() throws Exception {
        // With close_curren_page set to "1" in the params, the page is finishing once the call
        // returns.
        Intent react = js("React", "ConvertContainer", "漫迷兑换", "{\"close_curren_page\":\"1\"}");
        assertEquals("ConvertContainer", react.getStringExtra("moduleName"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void userLoginReturnsToTheH5PageAfterLogin() throws Exception {
        Intent login = js("UserLogin");
        assertEquals(LoginActivity.class.getName(), target(login));
        // The login intent is built and set up as its own activity, so the return trip below comes
        // from LoginActivity itself.
        LoginActivity loginPage = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginPage.findViewById(R.id.mUserTel)).setText("manmi");
        ((EditText) loginPage.findViewById(R.id.mUserPassword)).setText("manmi123");
        loginPage.findViewById(R.id.mUserSureBtn).performClick();
        // The login screen finishes only after the login request succeeds, so the test polls for
        // it.
        TestSupport.waitUntil(loginPage::isFinishing);
        Intent back = shadowOf(loginPage).getNextStartedActivity();
        assertEquals(CommonH5PageActivity.class.getName(), target(back));
        assertEquals(Urls.WEBHOMESERVER + "/campaign/contestDetail.html", back.getStringExtra("url"));
        assertEquals("比赛", back.getStringExtra("title"));
        assertEquals("1", back.getStringExtra("refreshPager"));
        // After login the stored user id is "1", the id of the manmi account.
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getString("id", ""));
    }

    @Test
    public void pageShareSendsThePagesWordsFallingBackToItsTitleAndUrl() throws Exception {
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // "undefined" is what script passes for a missing value; here only the description is
        // given, so the title and url come from the page.
        js("Share", "undefined", "少年踏上寻找星星的旅程。", "undefined", "undefined");
        android.widget.PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.mShareQQFriend).performClick();
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // The shared text is the page title, the description and the page url, each on its own
        // line.
        assertEquals("比赛\n少年踏上寻找星星的旅程。\n" + Urls.WEBHOMESERVER + "/campaign/contestDetail.html",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(" 分享成功啦", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
