/*
 * Shows a two-tab pager, "活动" and "赛事", under a title made from "更多" and the "label" extra.
 * MoreExpoPagerAdapter supplies the fragment for each tab. TabLayout takes its tab labels from the
 * adapter's page titles.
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

public class MoreExpoListActivity extends BaseMMFragmentActivity {
    private TopActionBar topActionBar = null;
    private String title = "活动列表";//默认是哪个
    private TabLayout mTabLayout = null;
    private ViewPager mViewPager = null;
    private MoreExpoPagerAdapter adapter;
    /**
     * Order matters: index 0 becomes the "expo" page and index 1 the "match" page in
     * MoreExpoPagerAdapter. The array length sets the page count.
     */
    private String[] titleArray = new String[]{"活动","赛事"};
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        // The default title is replaced unconditionally, so the launching intent must carry a
        // "label" extra.
        this.title = bundle.getString("label");
        setContentView(R.layout.activity_more_expo);
        SysApplication.getInstance().addActivity(this);

        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("更多"+title);
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        mTabLayout = findViewById(R.id.mTabLayout);
        mViewPager = findViewById(R.id.mViewPager);

        initView(getSupportFragmentManager());
    }
    /**
     * setupWithViewPager must follow setAdapter, because the tabs are built from the adapter's
     * page titles. It also keeps tab taps and swipes in sync.
     */
    public void initView(FragmentManager fm) {
        adapter = new MoreExpoPagerAdapter(fm, titleArray);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
