/*
 * Tests call the React Native pay and navigation modules the way the JS bridge does. Each test
 * builds a package's native modules on a ReactApplicationContext, picks one by its registered
 * name, and calls a @ReactMethod on it by reflection with JS-style arguments. Before any call,
 * setUp has to resume the context with a started Activity, because the tests read started intents
 * and isFinishing from that same activity through its Robolectric shadow. Pay outcomes are read
 * through Outcome, a Promise that records how it settled. In the WeChat case, WXPayEntryActivity
 * later settles the promise stored in SysApplication.
 */
package com.cyvoto.manmi.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.TestSupport;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.activitys.QuanNewActivity;
import com.cyvoto.manmi.react.pay.ManmiPayPackage;
import com.cyvoto.manmi.wxapi.WXPayEntryActivity;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pay and the RN-to-native navigation: the native modules as MMReactActivity's packages
 * hand them to React, called as the JS side calls them (by module name and method).
 */
@RunWith(RobolectricTestRunner.class)
public class WealthReactModulesTest {

    private ReactApplicationContext context;
    private Activity current;

    @Before
    public void setUp() {
        TestSupport.backend();
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        current = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes current the context's resumed activity. Every navigation assertion reads intents
        // and finishing state from this object, so the resume must happen before any module call.
        context.onHostResume(current);
    }

    /** The module a package registers under the name JS uses. */
    private NativeModule module(List<NativeModule> modules, String name) {
        // Linear search by getName, where the first match wins. A missing name fails the test with
        // an AssertionError instead of returning null.
        for (NativeModule m : modules) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        throw new AssertionError("no native module " + name);
    }

    private Object call(NativeModule module, String method, Object... args) throws Exception {
        // getMethods lists public methods, inherited ones included. A method matches on name,
        // argument count and the @ReactMethod annotation. Overloads with the same arity are not
        // told apart, so the first one found is used. Boxed arguments are unboxed by invoke, and a
        // wrong type throws IllegalArgumentException.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length
                    && m.isAnnotationPresent(com.facebook.react.bridge.ReactMethod.class)) {
                return m.invoke(module, args);
            }
        }
        throw new AssertionError("no @ReactMethod " + method);
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so each call
     * consumes one start. It returns null once nothing more was started.
     */
    private Intent started() {
        return shadowOf(current).getNextStartedActivity();
    }

    @Test
    public void navigateOpensEachScreenWithItsExtrasAndReplaceClosesTheCurrentOne() throws Exception {
        NativeModule navigate = module(new NavigatePackage().createNativeModules(context), "ManmiNavigate");

        // Arguments are id "302", type "23" and isReplace false. These become the data_id and
        // data_type extras, and the current page stays open.
        call(navigate, "pushFeedDetailPage", "302", "23", false);
        Intent feed = started();
        assertEquals(DetailsOpusActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("302", feed.getStringExtra("data_id"));
        assertEquals("23", feed.getStringExtra("data_type"));
        assertFalse(current.isFinishing());

        call(navigate, "pushPersonPage", "2", false);
        Intent person = started();
        assertEquals(PersonHomePageNewActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("2", person.getStringExtra("userId"));

        // Despite the pop prefix, this opens QuanNewActivity with quanId "9". The title argument
        // is not asserted.
        call(navigate, "popQuanPage", "9", "圈子", false);
        Intent quan = started();
        assertEquals(QuanNewActivity.class.getName(), quan.getComponent().getClassName());
        assertEquals("9", quan.getStringExtra("quanId"));

        // The boolean share flag becomes the string extra "1" for true and "0" for false. The
        // title extra arrives as an empty string.
        call(navigate, "pushHtml5Page", "http://127.0.0.1/Help/about.html", true, false);
        Intent page = started();
        assertEquals(CommonH5PageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/Help/about.html", page.getStringExtra("url"));
        assertEquals("1", page.getStringExtra("share"));
        assertEquals("", page.getStringExtra("title"));
        call(navigate, "pushHtml5Page", "http://127.0.0.1/Help/about.html", false, false);
        assertEquals("0", started().getStringExtra("share"));
        assertFalse(current.isFinishing());

        // isReplace true still starts the screen, then also finishes the RN host activity.
        call(navigate, "pushPersonPage", "1", true);
        assertEquals("1", started().getStringExtra("userId"));
        assertTrue("isReplace closes the RN page", current.isFinishing());
    }

    @Test
    public void popClosesTheCurrentPage() throws Exception {
        // pop takes no arguments; it finishes the current activity and starts nothing, so
        // started() is null.
        call(module(new NavigatePackage().createNativeModules(context), "ManmiNavigate"), "pop");
        assertTrue(current.isFinishing());
        assertNull(started());
    }

    /** Records how JS's promise ends. */
    static class Outcome implements Promise {
        volatile String rejected;
        volatile Object resolved;
        volatile boolean settled;

        public void resolve(Object value) { resolved = value; settled = true; }
        public void reject(String code, String message) { reject(message); }
        /**
         * This overload records the code, not the throwable's message.
         */
        public void reject(String code, Throwable e) { reject(code); }
        public void reject(String code, String message, Throwable e) { reject(message); }
        public void reject(String message) { rejected = message; settled = true; }
        public void reject(Throwable reason) { reject(reason.getMessage()); }
    }

    /**
     * Holds only payKind; each test adds the keys its pay kind reads.
     */
    private static JavaOnlyMap order(String payKind) {
        JavaOnlyMap options = new JavaOnlyMap();
        options.putString("payKind", payKind);
        return options;
    }

    @Test
    public void payRejectsWeChatWithoutTheAppAlipayAsUnpaidAndIgnoresOtherKinds() throws Exception {
        NativeModule pay = module(new ManmiPayPackage().createNativeModules(context), "ManmiPay");

        // The kind string "weixipay" is the one the module matches. No WeChat app is present under
        // Robolectric, so the promise is rejected before pay returns, and no wait is needed.
        JavaOnlyMap weChat = order("weixipay");
        weChat.putString("prepayId", "wx201");
        weChat.putString("nonceStr", "n1");
        weChat.putString("timeStamp", "1500000000");
        weChat.putString("sign", "s1");
        Outcome wx = new Outcome();
        call(pay, "pay", weChat, wx);
        assertEquals("启动微信客户端失败！", wx.rejected);
        assertNull(wx.resolved);

        JavaOnlyMap aliOrder = order("alipay");
        aliOrder.putString("alipayInfo", "app_id=1&biz_content=order1");
        Outcome ali = new Outcome();
        call(pay, "pay", aliOrder, ali);
        // Alipay settles later, so the test polls settled before asserting. The test backend
        // answers unpaid, which gives a rejection with the not-completed message.
        TestSupport.waitUntil(() -> ali.settled);
        assertNull("billing answers unpaid", ali.resolved);
        assertEquals("支付未完成", ali.rejected);

        // Only the absence of settlement right after the call is checked, both for the unknown
        // kind and for null options.
        Outcome other = new Outcome();
        call(pay, "pay", order("unionpay"), other);
        Outcome none = new Outcome();
        call(pay, "pay", null, none);
        assertFalse("an unknown payKind leaves JS waiting", other.settled);
        assertFalse(none.settled);
    }

    @Test
    public void aWeChatPayResultResolvesTheStoredPromiseOnlyWhenPaid() {
        Outcome paid = new Outcome();
        // WXPayEntryActivity settles the promise stored here when onResp arrives.
        SysApplication.getInstance().setManmiPayPromise(paid);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp ok = new PayResp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        // ERR_OK resolves with the string "0" and finishes the entry activity.
        entry.onResp(ok);
        assertEquals("0", paid.resolved);
        assertNull(paid.rejected);
        assertTrue(entry.isFinishing());

        Outcome cancelled = new Outcome();
        SysApplication.getInstance().setManmiPayPromise(cancelled);
        PayResp cancel = new PayResp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled payment rejects with the errCode as a string, which is "-2" for
        // ERR_USER_CANCEL, and never resolves.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(cancel);
        assertEquals("-2", cancelled.rejected);
        assertNull(cancelled.resolved);
    }
}
