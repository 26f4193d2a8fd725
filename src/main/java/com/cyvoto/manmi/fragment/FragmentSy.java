/*
 * Hosts the home channel's three pages in a ViewPager linked to a TabLayout, with tab titles from
 * tabDataArray and pages from FragmentSyPagerAdapter.
 */
package com.cyvoto.manmi.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.manmi.R;

/**
 * 首页频道（登录后显示）：关注、推荐、分类三页
 */
public class FragmentSy extends Fragment {
    //顺序与FragmentSyPagerAdapter.getItem一致
    private String[] tabDataArray = new String[]{"关注", "推荐", "分类"};
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the returned view is attached by the fragment machinery.
        View viewSy = inflater.inflate(R.layout.fragment_sy, null);
        mTabLayout = (TabLayout) viewSy.findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) viewSy.findViewById(R.id.mViewPager);
        // 三页都保留，页面里的列表头部视图不会被重新创建
        mViewPager.setOffscreenPageLimit(tabDataArray.length - 1);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        mViewPager.setAdapter(new FragmentSyPagerAdapter(getChildFragmentManager(), tabDataArray));
        mTabLayout.setupWithViewPager(mViewPager);
        return viewSy;
    }
}
