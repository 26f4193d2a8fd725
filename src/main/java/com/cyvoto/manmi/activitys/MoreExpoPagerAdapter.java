/*
 * Supplies the pages for MoreExpoListActivity. Each requested position gets a new
 * ActivitySecondFragment tagged with a kind string. The titles array gives the page count and the
 * tab labels.
 */
package com.cyvoto.manmi.activitys;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvoto.manmi.fragment.ActivitySecondFragment;

class MoreExpoPagerAdapter extends FragmentPagerAdapter {
    private String[] tabs = null;

    public MoreExpoPagerAdapter(FragmentManager fm, String[] titleArray) {
        super(fm);
        tabs = titleArray;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Position 0 loads kind "expo" and every other position loads "match".
        // FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so
        // each kind is set once per page.
        if(position==0){
            fragment = new ActivitySecondFragment();
            ((ActivitySecondFragment) fragment).setKindLoad("expo");
        }else{
            fragment = new ActivitySecondFragment();
            ((ActivitySecondFragment) fragment).setKindLoad("match");
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // With three titles, the count would be 3 and positions 1 and 2 would both be "match"
        // pages.
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }
}
