/*
 * Shows the private-message dialog list. After setting up the top bar, it gives the activity and a
 * relative server path to a SiXinListViewPullToRefresh declared in the layout. No loading code
 * lives in the activity itself.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.SiXinListViewPullToRefresh;
import com.cyvoto.manmi.customControl.TopActionBar;

public class MySiXinActivity extends BaseMMActivity {
    private TopActionBar topActionBar = null;
    private SiXinListViewPullToRefresh mSiXinListViewPullToRefresh = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sixin);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("私讯列表");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        mSiXinListViewPullToRefresh = (SiXinListViewPullToRefresh) findViewById(R.id.mSiXinListViewPullToRefresh);
        // The list view gets this activity before the path.
        mSiXinListViewPullToRefresh.setCurrentActivity(this);
        // This is a path relative to the server rather than a full URL, and the view keeps it for
        // its own requests.
        mSiXinListViewPullToRefresh.setCurrentUrl("/account/getSixinDialogs.html");

    }
}
