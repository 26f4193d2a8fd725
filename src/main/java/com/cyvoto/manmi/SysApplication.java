/*
 * Holds the single Application instance, which the rest of the app reaches through getInstance,
 * and uses it as a shared store. Each activity registers itself with addActivity, and the exit
 * helpers finish those activities either one at a time from the newest end of the list or all at
 * once. It also serves the React Native host with its package list, starts Fresco and the push
 * service, and keeps plain get/set fields that pages use to pass data such as message counts or a
 * payment Promise.
 */
package com.cyvoto.manmi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cyvoto.manmi.customControl.ItemSmallReplyMoreLayout;
import com.cyvoto.manmi.data.model.WdActionBtnModel;
import com.cyvoto.manmi.receiver.GTDemoIntentService;
import com.cyvoto.manmi.react.NavigatePackage;
import com.cyvoto.manmi.react.pay.ManmiPayPackage;
import com.cyvoto.manmi.utils.ComicSQLiteHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Promise;
import com.facebook.react.shell.MainReactPackage;
import com.igexin.sdk.PushManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 应用入口：初始化Fresco，保存打开的Activity栈和各页面共享的数据
 */
public class SysApplication extends Application implements ReactApplication {

    /**
     * Null until onCreate runs, so getInstance and getAppContext only work once the application
     * has been created.
     */
    private static SysApplication instance;
    private static boolean isDebug = false;

    private List<Activity> activityList = new LinkedList<Activity>();
    private ComicSQLiteHelper mComicSQLiteHelper;
    private JSONObject timeJsonObject;//新消息计数，由getNewMsgCounter填充
    private WdActionBtnModel[] wdData;//"我的"页面按钮
    private ItemSmallReplyMoreLayout mItemSmallReplyMoreLayout;
    private Promise manmiPayPromise;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected boolean getUseDeveloperSupport() {
            // isDebug is private and assigned only in its initializer, so developer support stays
            // off.
            return isDebug;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // A new list of the three React packages is built on each call.
            return Arrays.<ReactPackage>asList(new MainReactPackage(), new ManmiPayPackage(), new NavigatePackage());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        // 启动个推，推送消息交给GTDemoIntentService处理
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, GTDemoIntentService.class);
    }

    public static SysApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static boolean isDebug() {
        return isDebug;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭最上层的Activity，已经关闭的跳过
     */
    public void exitTopActivity() {
        // Removes entries from the end until it finds one that is not already finishing, finishes
        // that one and stops. With [A, B, C] and C finishing, C is dropped, B is finished, and [A]
        // remains. An empty list does nothing.
        while (!activityList.isEmpty()) {
            Activity activity = activityList.remove(activityList.size() - 1);
            if (!activity.isFinishing()) {
                activity.finish();
                return;
            }
        }
    }

    /**
     * 关闭最上层的n个Activity
     */
    public void clearNActivity(int n) {
        // Each round finishes at most one activity, so an n larger than the list simply empties
        // it, and an n of zero or less does nothing.
        for (int i = 0; i < n; i++) {
            exitTopActivity();
        }
    }

    public void clearAllActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    public void exit() {
        // Finishes every registered activity and then ends the process. MainActivity calls this on
        // a second back press within two seconds.
        clearAllActivity();
        System.exit(0);
    }

    public ComicSQLiteHelper getmComicSQLiteHelper() {
        // Created on the first call and reused on every later one.
        if (mComicSQLiteHelper == null) {
            mComicSQLiteHelper = new ComicSQLiteHelper(this);
        }
        return mComicSQLiteHelper;
    }

    public JSONObject getTimeJsonObject() {
        return timeJsonObject;
    }

    public void setTimeJsonObject(JSONObject timeJsonObject) {
        this.timeJsonObject = timeJsonObject;
    }

    public WdActionBtnModel[] getWdData() {
        return wdData;
    }

    public void setWdData(WdActionBtnModel[] wdData) {
        this.wdData = wdData;
    }

    public ItemSmallReplyMoreLayout getmItemSmallReplyMoreLayout() {
        return mItemSmallReplyMoreLayout;
    }

    public void setmItemSmallReplyMoreLayout(ItemSmallReplyMoreLayout mItemSmallReplyMoreLayout) {
        this.mItemSmallReplyMoreLayout = mItemSmallReplyMoreLayout;
    }

    public Promise getManmiPayPromise() {
        return manmiPayPromise;
    }

    public void setManmiPayPromise(Promise manmiPayPromise) {
        this.manmiPayPromise = manmiPayPromise;
    }
}
