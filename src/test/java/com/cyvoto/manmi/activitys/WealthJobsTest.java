/*
 * Robolectric tests that drive the wealth screen, the medal warehouse and MMReactActivity against
 * the backend TestSupport.backend sets up before each test. The helpers walk the window's decor
 * view to collect visible texts or to find a TextView by exact text. tap then clicks the nearest
 * ancestor that has a listener and returns the Intent the activity's shadow recorded. Assertions
 * check that Intent's component, its extras and the map inside its "params" parcelable. cz_enable
 * is written to the "loaclJson" preferences before the wealth screen is built, because the screen
 * reads it during setup(). React pages are opened through startReactPage, which lets creation stop
 * at the missing native JS runtime and then inspects the root view's module name and props.
 */
package com.cyvoto.manmi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.activitys.react.MMReactActivity;
import com.cyvoto.manmi.customControl.ItemWdActionBtn;
import com.cyvoto.manmi.data.model.ReactNativeMapModel;
import com.cyvoto.manmi.data.model.WdActionBtnModel;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.Common;
import com.facebook.react.ReactRootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Wealth hub, medal warehouse, exchange and React Native pages (their native side). */
@RunWith(RobolectricTestRunner.class)
public class WealthJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one talks to the backend that TestSupport.backend
        // provides.
        TestSupport.backend();
    }

    /**
     * Depth-first walk that appends the text of every visible TextView in child order. A view that
     * is not VISIBLE is skipped together with its whole subtree, so text inside a GONE container
     * never appears in the list.
     */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        // Starting at the decor view means title-bar texts are collected along with the content
        // view's.
        texts(a.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Returns the first TextView in depth-first order whose text matches exactly, or null. Unlike
     * texts, this ignores visibility, so it can also return a hidden view.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a text: the click goes to its nearest ancestor with a click listener. */
    private static Intent tap(Activity a, String text) {
        // If no view has this text, v is null and the loop below throws NullPointerException,
        // which fails the test at the tap.
        View v = withText(a.getWindow().getDecorView(), text);
        // Climbs from the label until a view has a click listener or its parent is no longer a
        // View, so the click reaches the row container that owns the listener.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // getNextStartedActivity consumes the shadow's queue, so each tap returns only the
        // activity its own click started, or null if none was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static Map<String, String> params(Intent reactPage) {
        // The React page receives its props as a ReactNativeMapModel stored under "params". This
        // throws NullPointerException if the Intent has no extras.
        ReactNativeMapModel model = reactPage.getExtras().getParcelable("params");
        return model.map;
    }

    private static void czEnable(String value) {
        // commit writes synchronously, so an activity built on the next line already sees the new
        // value.
        RuntimeEnvironment.getApplication().getSharedPreferences("loaclJson", 0).edit().putString("cz_enable", value).commit();
    }

    @Test
    public void wealthRowsLeadToTheWalletPagesMedalsAndSalesEarnings() {
        czEnable("1");
        MyWealthNewActivity wealth = Robolectric.buildActivity(MyWealthNewActivity.class).setup().get();
        assertTrue(texts(wealth).contains("朕的财富"));

        Intent manbi = tap(wealth, "朕的漫币");
        assertEquals(MMReactActivity.class.getName(), manbi.getComponent().getClassName());
        assertEquals("MyWealthContainer", manbi.getStringExtra("moduleName"));
        assertEquals("朕的漫币", manbi.getStringExtra("title"));
        // The whole map is compared, so any key the wealth screen adds beyond these two makes the
        // assertion fail. The coin row sends isRedBag "0", while the red-bag row below sends "1".
        Map<String, String> expected = new HashMap<>();
        expected.put("cz_enable", "1");
        expected.put("isRedBag", "0");
        assertEquals(expected, params(manbi));

        Intent redBag = tap(wealth, "朕的红包");
        assertEquals("朕的红包", redBag.getStringExtra("title"));
        assertEquals("MyWealthContainer", redBag.getStringExtra("moduleName"));
        assertEquals("1", params(redBag).get("isRedBag"));

        assertEquals(MedalWareHouseActivity.class.getName(), tap(wealth, "朕的勋章").getComponent().getClassName());

        // The sales-earnings row opens an H5 page rather than a React module, with the URL built
        // by Common.getHttpLink and refreshPager set to "1".
        Intent earnings = tap(wealth, "商品销售收益");
        assertEquals(CommonH5PageActivity.class.getName(), earnings.getComponent().getClassName());
        assertEquals(Common.getHttpLink("/Shop/earnings.html"), earnings.getStringExtra("url"));
        assertEquals("1", earnings.getStringExtra("refreshPager"));
    }

    @Test
    public void redBagRowShowsOnlyWhenRechargeIsEnabled() {
        // With "0", the red-bag row is GONE but the coin row stays visible.
        czEnable("0");
        MyWealthNewActivity off = Robolectric.buildActivity(MyWealthNewActivity.class).setup().get();
        assertEquals(View.GONE, off.findViewById(R.id.mRedBag).getVisibility());
        assertTrue(texts(off).contains("朕的漫币"));

        // Clearing the preferences removes cz_enable, so the screen has to fall back to its
        // packaged config.
        RuntimeEnvironment.getApplication().getSharedPreferences("loaclJson", 0).edit().clear().commit();
        MyWealthNewActivity fromAsset = Robolectric.buildActivity(MyWealthNewActivity.class).setup().get();
        assertEquals("no saved config: the shipped config.json (cz_enable 1) decides",
                View.VISIBLE, fromAsset.findViewById(R.id.mRedBag).getVisibility());
    }

    /**
     * Medal quantities are shown as texts such as "X3". Every visible text starting with "X" is
     * counted, so any other label with that prefix would be counted too.
     */
    private static List<String> medalCounts(Activity a) {
        List<String> out = new ArrayList<>();
        for (String t : texts(a)) {
            if (t.startsWith("X")) {
                out.add(t);
            }
        }
        return out;
    }

    @Test
    public void medalWarehouseShowsMyMedalsThenTheEmptyViewOnceAllAreGiven() throws Exception {
        // A fresh account gives a known starting stock: two medal kinds with three of each.
        TestSupport.loginAsNewUser();
        MedalWareHouseActivity house = Robolectric.buildActivity(MedalWareHouseActivity.class).setup().get();
        assertTrue(texts(house).contains("朕的勋章"));
        // The medal list loads asynchronously, so the test polls until both counts are shown
        // before asserting.
        TestSupport.waitUntil(() -> medalCounts(house).size() == 2);
        assertEquals("[X3, X3]", medalCounts(house).toString());
        assertEquals(View.GONE, house.findViewById(R.id.MEmptyText).getVisibility());

        Intent rules = tap(house, "如何使用勋章");
        assertEquals(CommonH5PageActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("如何使用勋章", rules.getStringExtra("title"));
        assertEquals(Common.getHttpLink("/Member/rules.html"), rules.getStringExtra("url"));
        assertEquals("1", rules.getStringExtra("refreshPager"));

        // A one-element array lets the anonymous observer increment a counter, because locals
        // captured by inner classes must be effectively final.
        final int[] given = {0};
        // Three gifts of medal "1" and three of medal "2" use up both stocks of three. The gifts
        // are sent one at a time, each waiting for its success callback.
        for (String medal : new String[]{"1", "1", "1", "2", "2", "2"}) {
            // The target is fixed before subscribing: with given[0] at 0 the first gift waits for
            // 1, the second for 2, and so on up to 6.
            final int expected = given[0] + 1;
            new MMApi().sendModalToAuthorData("302", "23", medal).subscribe(new BaseObserver<JSONObject>() {
                @Override
                protected void onSucceed(JSONObject result) {
                    given[0]++;
                }
            });
            TestSupport.waitUntil(() -> given[0] == expected);
        }
        // A new warehouse is built so that it loads the now-empty stock. With nothing left, the
        // empty text becomes visible and the grid never gets an adapter.
        MedalWareHouseActivity empty = Robolectric.buildActivity(MedalWareHouseActivity.class).setup().get();
        TestSupport.waitUntil(() -> empty.findViewById(R.id.MEmptyText).getVisibility() == View.VISIBLE);
        assertNull(((GridView) empty.findViewById(R.id.mGridview)).getAdapter());
    }

    /**
     * ReactActivity's own delegate starts the app's main component on the application's React host
     * first; on a JVM that start stops at the native JS runtime. A second start finds the host
     * already starting and goes on into MMReactActivity's own root view, which stops at the same
     * native runtime once its module and initial props are handed over.
     */
    private static MMReactActivity startReactPage(Intent intent) {
        // No native library can be found at a path that does not exist, so loading the JS runtime
        // ends in UnsatisfiedLinkError.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = "/nonexistent";
        // Two attempts are made: the first create stops inside ReactActivity's delegate, and the
        // second reaches MMReactActivity's own root view.
        for (int attempt = 0; attempt < 2; attempt++) {
            ActivityController<MMReactActivity> c = Robolectric.buildActivity(MMReactActivity.class, intent);
            try {
                c.create();
            } catch (Throwable t) {
                // The link error may be wrapped in other exceptions, so the loop walks down to the
                // innermost cause.
                Throwable cause = t;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                // Any failure other than the missing native runtime fails the test here, with the
                // cause as the message.
                assertTrue(String.valueOf(cause), String.valueOf(cause).contains("UnsatisfiedLinkError"));
                // Once rootView exists, the activity has already handed its module and initial
                // props to it, so they can be read even though create did not finish.
                if (c.get().findViewById(R.id.rootView) != null) {
                    return c.get();
                }
            }
        }
        // Reached when neither attempt produced the root view, including the case where create
        // returned without throwing.
        throw new AssertionError("MMReactActivity never reached its own root view");
    }

    @Test
    public void reactPageHandsItsModuleTheLoginAndTheParamsThatOverrideIt() throws Exception {
        TestSupport.login("manmi", "manmi123");
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
        czEnable("1");
        MyWealthNewActivity wealth = Robolectric.buildActivity(MyWealthNewActivity.class).setup().get();
        Intent redBag = tap(wealth, "朕的红包");
        // The token is overridden inside the params so the test can show that params take
        // precedence over the stored login token.
        ReactNativeMapModel model = redBag.getExtras().getParcelable("params");
        model.map.put("token", "from-params");
        redBag.putExtra("params", model);

        MMReactActivity page = startReactPage(redBag);
        assertTrue(texts(page).contains("朕的红包"));
        ReactRootView root = page.findViewById(R.id.rootView);
        // ReflectionHelpers reads ReactRootView's private fields holding the module name and
        // launch options the activity passed in.
        assertEquals("MyWealthContainer", ReflectionHelpers.getField(root, "mJSModuleName"));
        Bundle props = ReflectionHelpers.getField(root, "mLaunchOptions");
        // The params token replaces the login token, while sessionId still comes from the
        // "userInfo" preferences written by the login.
        assertEquals("from-params", props.getString("token"));
        assertEquals(user.getString("sessionId", null), props.getString("sessionId"));
        // userAgent is "manmi android " followed by the app version reported by Common.getVersion.
        assertEquals("manmi android " + Common.getVersion(page), props.getString("userAgent"));
        assertEquals("1", props.getString("isRedBag"));
        assertEquals("1", props.getString("cz_enable"));
    }

    @Test
    public void exchangeOpensTheConvertModuleWithTheLoginAlone() throws Exception {
        TestSupport.login("13800000000", "123456");
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        // The button is built directly inside a bare Activity with a null AttributeSet, so the
        // page it opens is recorded on that activity's shadow.
        ItemWdActionBtn exchange = new ItemWdActionBtn(me, null);
        exchange.initData(new WdActionBtnModel(R.drawable.three_point, "漫迷兑换", "exchange", false));
        // The click is performed on the MZuiContainer view inside the button.
        exchange.findViewById(R.id.MZuiContainer).performClick();
        Intent convert = shadowOf(me).getNextStartedActivity();

        MMReactActivity page = startReactPage(convert);
        assertTrue(texts(page).contains("漫迷兑换"));
        ReactRootView root = page.findViewById(R.id.rootView);
        assertEquals("ConvertContainer", ReflectionHelpers.getField(root, "mJSModuleName"));
        Bundle props = ReflectionHelpers.getField(root, "mLaunchOptions");
        assertEquals(user.getString("token", null), props.getString("token"));
        assertEquals(user.getString("sessionId", null), props.getString("sessionId"));
        // Exactly three props show that no params map added keys beyond the login values.
        assertEquals(3, props.size());
    }
}
