/*
 * Routes a JavaScript pay call to one of two native payment paths. The React Native module exposes
 * pay, which reads payKind from the options map: "weixipay" passes the whole map to WeChatPay and
 * "alipay" passes only the alipayInfo string to AliPay. Each helper is created on first use.
 */
package com.cyvoto.manmi.react.pay;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class ManmiPayModule extends ReactContextBaseJavaModule {

    public static final String REACT_MODULE_NAME = "ManmiPay";

    /**
     * These are static, so one instance of each payment helper is shared by every module instance
     * for the life of the process.
     */
    private static WeChatPay mWeChatPay;
    private static AliPay mAliPay;

    public ManmiPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_MODULE_NAME;
    }

    @ReactMethod
    public void pay(ReadableMap options, Promise promise) {
        if(options != null) {
            if (options.getString("payKind").equals("weixipay")) {
                if (mWeChatPay == null) {
                    mWeChatPay = new WeChatPay(getReactApplicationContext());
                }
                mWeChatPay.weChatPay(options,promise);
            } else if (options.getString("payKind").equals("alipay")) {
                if (mAliPay == null) {
                    mAliPay = new AliPay(getReactApplicationContext());
                }
                mAliPay.pay(options.getString("alipayInfo"),promise);
            }
        }
    }

}
