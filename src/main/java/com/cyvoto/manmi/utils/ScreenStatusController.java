/*
 * Passes the system's screen-on and screen-off broadcasts to one listener for as long as a
 * receiver is registered on the given activity. The constructor builds a filter for both actions.
 * startListen registers the receiver with that filter and stopListen unregisters it, so the two
 * calls must be paired. The listener can be set or replaced at any time, and a broadcast that
 * arrives while it is null is dropped.
 */
package com.cyvoto.manmi.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕亮屏/熄屏的广播监听
 */
public class ScreenStatusController {

    private Activity currentActivity;
    private ScreenStatusListener mScreenStatusListener = null;
    private IntentFilter mScreenStatusFilter;

    /**
     * Reads the listener field on every broadcast, so a listener set after startListen still gets
     * later events.
     */
    private BroadcastReceiver mScreenStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mScreenStatusListener == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mScreenStatusListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                mScreenStatusListener.onScreenOff();
            }
        }
    };

    public ScreenStatusController(Activity activity) {
        currentActivity = activity;
        mScreenStatusFilter = new IntentFilter();
        mScreenStatusFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenStatusFilter.addAction(Intent.ACTION_SCREEN_OFF);
    }

    public void setScreenStatusListener(ScreenStatusListener listener) {
        mScreenStatusListener = listener;
    }

    //开始监听
    public void startListen() {
        // The registration is tied to the activity, so stopListen must run before the activity is
        // destroyed or Android reports a leaked receiver.
        currentActivity.registerReceiver(mScreenStatusReceiver, mScreenStatusFilter);
    }

    //停止监听
    public void stopListen() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so call this only once for each startListen.
        currentActivity.unregisterReceiver(mScreenStatusReceiver);
    }

    public interface ScreenStatusListener {
        void onScreenOn();

        void onScreenOff();
    }
}
