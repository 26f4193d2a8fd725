/*
 * Supplies the pages for MyCollectionNewActivity. Position 0 gets a CommonOpusFragment configured
 * like MyCollectionActivity's, and other positions get a FragmentScGoods. The titles array gives
 * the page count and the tab labels.
 */
package com.cyvoto.manmi.activitys;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvoto.manmi.fragment.CommonOpusFragment;
import com.cyvoto.manmi.fragment.FragmentScGoods;

class MyCollectionPagerAdapter extends FragmentPagerAdapter {
    private String[] tabs = null;

    public MyCollectionPagerAdapter(FragmentManager fm, String[] titleArray) {
        super(fm);
        tabs = titleArray;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // The works page is set to kind "mysc" with setFristLoadWithOld(true), matching
        // MyCollectionActivity.
        if(position==0){
            fragment =  CommonOpusFragment.newInstance();
            ((CommonOpusFragment) fragment).setOpusKind("mysc");
            ((CommonOpusFragment) fragment).setFristLoadWithOld(true);
        }else{
            fragment = new FragmentScGoods();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Page count follows the titles array; two titles give two pages.
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }
}
