/*
 * Tabbed variant of the collection screen, with tabs "作品" and "商品". MyCollectionPagerAdapter gives
 * a CommonOpusFragment of kind "mysc" for the first tab and a FragmentScGoods for the second. The
 * tab labels come from titleArray through the adapter.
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

public class MyCollectionNewActivity extends BaseMMFragmentActivity {
    private TopActionBar topActionBar = null;
    private TabLayout mTabLayout = null;
    private ViewPager mViewPager = null;
    private MyCollectionPagerAdapter adapter;
    /**
     * Index order matches the adapter: position 0 is the works list and any later position is the
     * goods page.
     */
    private String[] titleArray = new String[]{"作品","商品"};
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_new);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("朕的收藏");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        mTabLayout = findViewById(R.id.mTabLayout);
        mViewPager = findViewById(R.id.mViewPager);

        initView(getSupportFragmentManager());

    }

    /**
     * setAdapter must come before setupWithViewPager so the tabs are created from the adapter's
     * titles.
     */
    public void initView(FragmentManager fm) {
        adapter = new MyCollectionPagerAdapter(fm, titleArray);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
