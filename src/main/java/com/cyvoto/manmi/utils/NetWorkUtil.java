/*
 * Reports network state from the activity's ConnectivityManager: whether a connection is up and
 * whether it is Wi-Fi.
 */
package com.cyvoto.manmi.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断（视频播放前判断是否是WIFI）
 */
public class NetWorkUtil {

    private Activity currentActivity;

    public NetWorkUtil(Activity activity) {
        currentActivity = activity;
    }

    /**
     * 当前是否有可用网络
     */
    public boolean isNetWorkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // A null active network counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 网络类型："wifi" 或 "gprs"（移动网络）
     */
    public String isKindNetwork() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any non-Wi-Fi type, and also no network at all, reports "gprs".
        return "gprs";
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
