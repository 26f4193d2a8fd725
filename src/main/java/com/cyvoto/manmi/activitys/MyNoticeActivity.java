/*
 * Shows the notices screen. It sets up the shared top bar with a centre title and a hidden right
 * button, then builds a tab strip backed by a view pager whose adapter gets the fragment manager
 * and the tab title array.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.TopActionBar;

//我的通知页面
public class MyNoticeActivity extends BaseMMFragmentActivity {
    private TopActionBar topActionBar = null;
    private TabLayout mTabLayout = null;
    private ViewPager mViewPager = null;
    private NoticeActivePagerAdapter adapter;
    /**
     * Tab titles given to NoticeActivePagerAdapter together with the fragment manager; it holds
     * one entry here.
     */
    private String[] titleArray = {"我的通知"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notice);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("通知");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        initView(getSupportFragmentManager());
    }
    /**
     * Must run after mTabLayout and mViewPager are looked up in onCreate. The adapter is set on
     * the pager before setupWithViewPager, because the tab strip builds its tabs from the pager's
     * adapter.
     */
    public void initView(FragmentManager fm) {
        adapter = new NoticeActivePagerAdapter(fm,titleArray);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
