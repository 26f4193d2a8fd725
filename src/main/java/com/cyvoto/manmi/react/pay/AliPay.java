/*
 * Runs a payment through the SDK's PayTask on a separate thread and settles the given React Native
 * promise with the outcome.
 */
package com.cyvoto.manmi.react.pay;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Map;

/**
 * 支付宝支付：在后台线程调用PayTask，resultStatus为"9000"时支付成功
 */
public class AliPay {

    private ReactApplicationContext mContext;

    public AliPay(ReactApplicationContext mContext) {
        this.mContext = mContext;
    }

    /**
     * payV2 returns only when the payment flow ends, so it runs on a new thread. The promise is
     * settled exactly once, from that thread: resolved with the "result" value or rejected with
     * the "memo" text.
     */
    public void pay(final String alipayInfo, final Promise promise) {
        new Thread() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(mContext.getCurrentActivity());
                Map<String, String> result = payTask.payV2(alipayInfo, true);
                if ("9000".equals(result.get("resultStatus"))) {
                    promise.resolve(result.get("result"));
                } else {
                    promise.reject(result.get("memo"));
                }
            }
        }.start();
    }
}
