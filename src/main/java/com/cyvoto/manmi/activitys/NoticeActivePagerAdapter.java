/*
 * Supplies one page per entry of the title array, each a NoticeListFragment made with false, so
 * the tabs differ only in their titles. The page count follows the array length.
 */
package com.cyvoto.manmi.activitys;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvoto.manmi.fragment.NoticeListFragment;

/**
 * 我的通知页卡，每个标题一页通知列表
 */
class NoticeActivePagerAdapter extends FragmentPagerAdapter {
    private String[] tabs = null;

    public NoticeActivePagerAdapter(FragmentManager fm, String[] titleArray) {
        super(fm);
        tabs = titleArray;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is not used, so every page gets the same list type.
        return NoticeListFragment.newInstance(false);
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }
}
