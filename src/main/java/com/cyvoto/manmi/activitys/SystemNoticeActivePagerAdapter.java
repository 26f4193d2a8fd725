/*
 * Supplies one page per entry of the title array, each a NoticeListFragment made with true, so the
 * tabs differ only in their titles. The page count follows the array length.
 */
package com.cyvoto.manmi.activitys;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvoto.manmi.fragment.NoticeListFragment;

/**
 * 系统通知页卡，每个标题一页系统消息列表
 */
class SystemNoticeActivePagerAdapter extends FragmentPagerAdapter {
    private String[] tabs = null;

    public SystemNoticeActivePagerAdapter(FragmentManager fm, String[] titleArray) {
        super(fm);
        tabs = titleArray;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is not used, so every page gets the same list type.
        return NoticeListFragment.newInstance(true);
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
