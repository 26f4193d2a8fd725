/*
 * Collects static helpers the screens share. They read login data from preferences, screen metrics
 * and bundled config, size views to a design ratio, and check the camera or permissions. They also
 * open links and turn second-based timestamps into relative text.
 */
package com.cyvoto.manmi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvoto.manmi.activitys.LoginActivity;
import com.cyvoto.manmi.data.http.Urls;
import com.cyvoto.manmi.data.model.AssetsJsonModel;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.data.model.LocalLoginModel;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 公用方法
 */
public class Common {

    /**
     * 本地登录信息（SharedPreferences "userInfo"），未登录时userId为""
     */
    public static LocalLoginModel getLocalLoginData(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        LocalLoginModel model = new LocalLoginModel();
        // Empty-string defaults make a missing login read as an empty userId, while quanId falls
        // back to "0" instead.
        model.userId = sp.getString("id", "");
        model.token = sp.getString("token", "");
        model.sessionId = sp.getString("sessionId", "");
        model.quanId = sp.getString("quanId", "0");
        return model;
    }

    public static DeviceModel getDeviceData(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics in pixels; density is the pixels-per-dp factor used
        // by setReloadWidthAndHeight.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        DeviceModel model = new DeviceModel();
        model.width = dm.widthPixels;
        model.height = dm.heightPixels;
        model.density = dm.density;
        return model;
    }

    /**
     * 提示后跳转到登录页面
     */
    public static void getToLocalDengLuPager(Activity activity, String prompt) {
        Toast.makeText(activity, prompt, Toast.LENGTH_SHORT).show();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 站内路径加上网页服务器地址，完整链接不变
     */
    public static String getHttpLink(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return Urls.PC_WEB_SERVER + url;
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package lookup fails.
            return "";
        }
    }

    /**
     * 应用自带的配置（assets/config.json）
     */
    public static AssetsJsonModel getAssetsJsonData(Activity activity) {
        AssetsJsonModel model = new AssetsJsonModel();
        try {
            InputStream in = activity.getAssets().open("config.json");
            // The "\\A" delimiter makes next() return the whole stream as one string. optString
            // returns "" for any missing key.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            model.setSplash(json.optString("splash"));
            model.setCzEnable(json.optString("cz_enable"));
            model.setDailyLottery(json.optString("daily_lottery"));
            model.setDailyManmi(json.optString("daily_manmi"));
        } catch (Exception e) {
            // Any failure, such as a missing file or bad JSON, is only printed; the model is
            // returned without the fields that were not set.
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 按设计稿宽高比设置控件大小：宽为屏幕宽减去两边的margin
     */
    public static void setReloadWidthAndHeight(Activity activity, View view, int designWidth, int designHeight, int margin) {
        DeviceModel device = getDeviceData(activity);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The margin is in dp and is converted to pixels. Example: a 1080 px screen, density 3 and
        // margin 10 give 1080 - 60 = 1020.
        params.width = device.width - Math.round(2 * margin * device.density);
        // Multiplying before dividing keeps integer precision. Example: 1020 * 400 / 750 = 544 for
        // a 750 by 400 design.
        params.height = params.width * designHeight / designWidth;
        view.setLayoutParams(params);
    }

    public static boolean isCameraCanUse() {
        try {
            // Camera.open() returns null when there is no back camera; the NullPointerException
            // from release() then falls into the catch and gives false.
            Camera camera = Camera.open();
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 权限检查，permission为null时检查存储卡写入权限
     */
    public static boolean hasPermission(Context context, String permission) {
        if (permission == null) {
            permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 用能打开该链接的应用（如微博、淘宝）打开，没有时用浏览器
     */
    public static void openOtherAppEvent(Context context, String url, String tag) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required when the context passed in is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 时间戳（秒）转为与当前时间比较的显示文字
     */
    public static String stampCompareLocalTime(String stamp) {
        // A non-numeric stamp throws NumberFormatException.
        long time = Long.parseLong(stamp) * 1000;
        // The difference is in whole seconds; a stamp in the future gives a negative value and so
        // shows "刚刚".
        long diff = (System.currentTimeMillis() - time) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            // Example: 90 s gives "1分钟前", 7200 s gives "2小时前", and anything from 7 days on falls
            // through to a yyyy-MM-dd date.
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        } else if (diff < 86400 * 7) {
            return diff / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
