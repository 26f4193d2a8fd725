/*
 * Stand-in for utils.ScreenUtils of the Aliyun VOD player view (com.aliyun.vodplayerview), which no
 * registry serves. getWight (sic) is the screen width in pixels.
 */
package com.aliyun.vodplayerview.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getWight(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
