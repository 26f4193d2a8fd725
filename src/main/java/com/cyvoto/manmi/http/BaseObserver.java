/*
 * Adapts an rx Subscriber to two callbacks. Each emitted value goes to onSucceed, and an error's
 * message goes to onFailed, which logs it unless overridden. Completion does nothing.
 */
package com.cyvoto.manmi.http;

import android.util.Log;

import rx.Subscriber;

/**
 * 接口请求的订阅者：成功交给onSucceed，出错交给onFailed
 */
public abstract class BaseObserver<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
        onSucceed(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailed(e.getMessage());
    }

    @Override
    public void onCompleted() {
    }

    protected abstract void onSucceed(T t);

    protected void onFailed(String msg) {
        Log.e("BaseObserver", "onFailed: " + msg);
    }
}
