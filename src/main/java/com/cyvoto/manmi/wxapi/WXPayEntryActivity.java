/*
 * Receives WeChat's payment response and settles the pending React Promise that the application
 * singleton holds. Both onCreate and onNewIntent pass their intent to the SDK, which calls onResp
 * back. onResp clears the stored Promise before settling it, so each Promise is settled at most
 * once. The activity finishes whatever response arrives.
 */
package com.cyvoto.manmi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.react.pay.WeChatPay;
import com.facebook.react.bridge.Promise;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信客户端支付后回到本页面，结果交给支付时存下的Promise（errCode为0时成功），然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the payment module's shared API object when it exists, otherwise builds one with
        // the same appId.
        api = WeChatPay.wxApi != null ? WeChatPay.wxApi : WXAPIFactory.createWXAPI(this, WeChatPay.appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that a later getIntent returns it rather than the launch
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Promise promise = SysApplication.getInstance().getManmiPayPromise();
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && promise != null) {
            // Cleared before settling, so a repeated response finds null. A response of another
            // type leaves the Promise pending.
            SysApplication.getInstance().setManmiPayPromise(null);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                promise.resolve(String.valueOf(resp.errCode));
            } else {
                // Uses errStr when WeChat supplies one, otherwise the errCode as text.
                promise.reject(resp.errStr != null ? resp.errStr : String.valueOf(resp.errCode));
            }
        }
        finish();
    }
}
