/*
 * Sets up a notice screen with a top bar titled for system messages, its right button hidden.
 * Below it, a tab strip is tied to a ViewPager whose adapter is built from the single title in
 * titleArray.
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

public class SysTemNoticeActivity extends BaseMMFragmentActivity {
    private SystemNoticeActivePagerAdapter adapter;
    private TopActionBar topActionBar=null;
    private TabLayout mTabLayout=null;
    private ViewPager mViewPager=null;
    private String[] titleArray={"系统通知"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notice);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("系统消息");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();//右侧设置隐藏
        mTabLayout=(TabLayout)findViewById(R.id.mTabLayout);
        mViewPager=(ViewPager)findViewById(R.id.mViewPager);
        initView(getSupportFragmentManager());
    }

    /**
     * mViewPager and mTabLayout must be found first. setupWithViewPager runs after setAdapter so
     * the tabs are built from the adapter's pages.
     */
    public void initView(FragmentManager fm){
        adapter=new SystemNoticeActivePagerAdapter(fm,titleArray);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
