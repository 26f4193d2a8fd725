package com.cyvoto.manmi.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Tab titles and page count both come from tabDataArray, so it must hold one title per page.
 */
class FragmentSyPagerAdapter extends FragmentPagerAdapter {
    private String[] tabDataArray;
    public FragmentSyPagerAdapter(FragmentManager fm,String[] tabDataArray) {
        super(fm);
        this.tabDataArray=tabDataArray;
    }
    @Override
    public Fragment getItem(int position) {
        // Position 0 is the followed feed, 1 the recommend page. Every other position gets a new
        // FxSecondKindFragment created without arguments.
        if(position==0){
            //关注
            return new FragmentGz();
        }else if(position==1){
            return new FinderTuiJianFragment();
        }else {
            //二级分类
            return FxSecondKindFragment.newInstance();
        }
    }
    @Override
    public int getCount() {
        return tabDataArray.length;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return tabDataArray[position];
    }
}
