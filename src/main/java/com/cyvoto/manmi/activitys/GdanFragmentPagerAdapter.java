package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvoto.manmi.fragment.GdanListFragment;

/**
 * Pager with a single page that passes gdanId to its fragment.
 */
class GdanFragmentPagerAdapter extends FragmentPagerAdapter{
    private String gdanId;
    private GdanListFragment fragment;
    public GdanFragmentPagerAdapter(FragmentManager fm,String gdanId) {
        super(fm);
        this.gdanId = gdanId;
    }

    @Override
    public Fragment getItem(int position) {
        // The page is built once and the same instance is returned afterwards, because
        // GdanAgainListActivity also calls getItem to switch the shown page's refresh on and off.
        if (fragment == null) {
            fragment = GdanListFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("gdanId", gdanId);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Always one tab, titled "全部".
        return 1;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return "全部";
    }
}
