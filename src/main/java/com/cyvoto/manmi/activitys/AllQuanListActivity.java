/*
 * Shows the list of all circles. The top bar gets a fixed title and a hidden right button, and a
 * pull-to-refresh list loads the circles by posting to a server path. The activity registers with
 * SysApplication so that the global exit helpers can finish it.
 */
package com.cyvoto.manmi.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.customControl.AllQuanZiListViewPullToRefresh;
import com.cyvoto.manmi.customControl.TopActionBar;

/**
 * 全部圈子页面
 *
 *
 */
@SuppressWarnings("deprecation")
public class AllQuanListActivity extends Activity {

    private TopActionBar topActionBar = null;//顶部菜单

    private AllQuanZiListViewPullToRefresh mAllQuanZiListViewPullToRefresh =null;//圈子列表
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //传说中的可以运行网络ASYNTASK的类
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // 这里可以替换为detectAll() 就包括了磁盘读写和网络I/O
                .penaltyLog()      //打印logcat，当然也可以定位到dropbox，通过文件保存相应的Log
                .build());
        // The thread policy set above only logs disk and network use on this thread, because
        // penaltyLog is its sole penalty, so those calls still run.
        setContentView(R.layout.activity_all_qunas);
        SysApplication.getInstance().addActivity(this);//添加到全局变量中

        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(AllQuanListActivity.this);
        topActionBar.setCenterTextView("全部圈子");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        //页面数据
        mAllQuanZiListViewPullToRefresh = (AllQuanZiListViewPullToRefresh)findViewById(R.id.mAllQuanZiListViewPullToRefresh);
        // The list takes the activity and a path posted to the server. The path
        // "/quan/getAllQuans.html" selects the full circle list.
        mAllQuanZiListViewPullToRefresh.setCurrentActivity(AllQuanListActivity.this);
        mAllQuanZiListViewPullToRefresh.setCurrentUrl("/quan/getAllQuans.html");


    }
}
