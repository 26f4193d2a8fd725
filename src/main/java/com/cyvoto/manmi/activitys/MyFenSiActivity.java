/*
 * Shows the accounts listed under the header "我的粉丝". It uses the same layout and
 * FLowerListViewPullToRefresh as MyAttentionActivity, pointed at /account/getFollowings.html.
 * Loading is left to the control.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.FLowerListViewPullToRefresh;
import com.cyvoto.manmi.customControl.TopActionBar;

public class MyFenSiActivity extends BaseMMActivity {
    private TopActionBar topActionBar = null;
    private FLowerListViewPullToRefresh mFLowerListViewPullToRefresh = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        SysApplication.getInstance().addActivity(this);

        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("我的粉丝");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        mFLowerListViewPullToRefresh = (FLowerListViewPullToRefresh)findViewById(R.id.mFLowerListViewPullToRefresh);
        mFLowerListViewPullToRefresh.setCurrentActivity(this);
        // The control takes the activity first and then the relative endpoint path it loads from.
        mFLowerListViewPullToRefresh.setCurrentUrl("/account/getFollowings.html");
    }
}
