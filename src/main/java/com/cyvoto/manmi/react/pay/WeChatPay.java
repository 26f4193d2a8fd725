/*
 * Builds and sends a WeChat pay request through the open SDK. The first constructor call creates
 * and registers the shared IWXAPI handle, and every method then uses it. weChatPay stores the
 * promise on the application object and checks that the client is installed. It then fills a
 * PayReq from the options map, falling back to the static defaults for app id, partner id and
 * package value and leaving the other fields empty.
 */
package com.cyvoto.manmi.react.pay;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyvoto.manmi.SysApplication;

public class WeChatPay {

    public static final String OPTIONS_APP_ID = "appId";
    public static final String OPTIONS_NONCE_STR = "nonceStr";
    public static final String OPTIONS_PACKAGE_VALUE = "packageValue";
    public static final String OPTIONS_PARTNER_ID = "partnerId";
    public static final String OPTIONS_PREPAY_ID = "prepayId";
    public static final String OPTIONS_TIME_STAMP = "timeStamp";
    public static final String OPTIONS_SIGN = "sign";

    /**
     * Shared by all instances and set only once, so the context and appId in force at the first
     * construction are kept for the process.
     */
    public static IWXAPI wxApi = null;

    /**
     * Used when options carry no appId; it is also the id the API handle is registered under.
     */
    public static String appId = "YOUR_WECHAT_APP_ID";
    public static String partnerId = "YOUR_WECHAT_PARTNER_ID";
    public static String packageValue = "Sign=WXPay";

    public WeChatPay(ReactApplicationContext mContext) {
        if (wxApi == null){
            wxApi = WXAPIFactory.createWXAPI(mContext, appId, true);
            wxApi.registerApp(appId);
        }
    }

    /**
     * 打开微信
     */
    public void openWXApp(Promise promise) {
        // The promise is rejected when the client is missing; otherwise it is resolved with the
        // result of opening the client.
        if (!isWXAppInstalled()){
            promise.reject("启动微信客户端失败！");
        }else{
            promise.resolve(wxApi.openWXApp());
        }
    }

    /**
     * 判断是否安装了微信客户端
     */
    public Boolean isWXAppInstalled() {
        return wxApi.isWXAppInstalled();
    }

    /**
     * 微信支付
     * @param options
     */
    public void weChatPay(ReadableMap options,Promise promise){
        // The promise is handed to the application object before the install check, so it is
        // stored even on the reject path.
        SysApplication.getInstance().setManmiPayPromise(promise);
        if (!isWXAppInstalled()){
            promise.reject("启动微信客户端失败！");
        }else{
            String appId_ = appId;
            String nonceStr_ = "";
            String packageValue_ = packageValue;
            String partnerId_ = partnerId;
            String prepayId_ = "";
            String timeStamp_ = "";
            String sign_ = "";
            // Each key overrides its default only when present; a null options map sends the
            // defaults unchanged.
            if(options != null){
                if (options.hasKey(OPTIONS_APP_ID)) {
                    appId_ = options.getString(OPTIONS_APP_ID);
                }
                if (options.hasKey(OPTIONS_NONCE_STR)) {
                    nonceStr_ = options.getString(OPTIONS_NONCE_STR);
                }
                if (options.hasKey(OPTIONS_PACKAGE_VALUE)) {
                    packageValue_ = options.getString(OPTIONS_PACKAGE_VALUE);
                }
                if (options.hasKey(OPTIONS_PARTNER_ID)) {
                    partnerId_ = options.getString(OPTIONS_PARTNER_ID);
                }
                if (options.hasKey(OPTIONS_PREPAY_ID)) {
                    prepayId_ = options.getString(OPTIONS_PREPAY_ID);
                }
                if (options.hasKey(OPTIONS_TIME_STAMP)) {
                    timeStamp_ = options.getString(OPTIONS_TIME_STAMP);
                }
                if (options.hasKey(OPTIONS_SIGN)) {
                    sign_ = options.getString(OPTIONS_SIGN);
                }
            }
            PayReq request = new PayReq();
            request.appId = appId_;
            request.nonceStr = nonceStr_;
            request.packageValue = packageValue_;
            request.partnerId = partnerId_;
            request.prepayId = prepayId_;
            request.timeStamp = timeStamp_;
            request.sign = sign_;
            // sendReq only launches the client, and this method does not settle the promise after
            // sending.
            wxApi.sendReq(request);
        }
    }

}
