/*
 * Shows the accounts listed under the header "我关注的" in a FLowerListViewPullToRefresh. The activity
 * only sets up the top bar and hands the control this activity and the relative path
 * /account/getFollowers.html. Fetching, refreshing and paging are left to the control.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.FLowerListViewPullToRefresh;
import com.cyvoto.manmi.customControl.TopActionBar;

public class MyAttentionActivity extends BaseMMActivity {
    private TopActionBar topActionBar = null;
    private FLowerListViewPullToRefresh mFLowerListViewPullToRefresh = null;//下拉刷新控件，上拉翻页的
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        SysApplication.getInstance().addActivity(this);

        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("我关注的");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        mFLowerListViewPullToRefresh = (FLowerListViewPullToRefresh)findViewById(R.id.mFLowerListViewPullToRefresh);
        // MyFenSiActivity uses the same layout and control; only the title and this path differ.
        mFLowerListViewPullToRefresh.setCurrentActivity(this);
        mFLowerListViewPullToRefresh.setCurrentUrl("/account/getFollowers.html");
    }
}
