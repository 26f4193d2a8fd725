/*
 * Supplies the two pages of a theme screen from one theme JSON object. Position 1 builds a
 * ThemeSquareGDanFragment with the theme's "id" as the "themeId" argument, and position 0 builds a
 * ThemeSquareTieZiFragment with the theme's "tags" as the "tags" argument. Page count and titles
 * both come from the tabs array.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvoto.manmi.fragment.ThemeSquareGDanFragment;
import com.cyvoto.manmi.fragment.ThemeSquareTieZiFragment;

import org.json.JSONException;
import org.json.JSONObject;

class ThemeFragmentPagerAdapter extends FragmentPagerAdapter {

    private JSONObject themeInfo;

    private String[] tabs={"全部","专题"};

    public ThemeFragmentPagerAdapter(FragmentManager fm,JSONObject themeInfo) {
        super(fm);
        this.themeInfo=themeInfo;
    }

    /*
          返回item实例
       */
    @Override
    public Fragment getItem(int position){

        //显示哪个界面
        if(position==1) {
            ThemeSquareGDanFragment mThemeSquareGDanFragment=new ThemeSquareGDanFragment();
            try {
                // A missing "id" makes getString throw, so the fragment is returned with no
                // arguments. The "tags" branch below does the same but drops the exception
                // silently.
                String themeId=themeInfo.getString("id");
                Bundle mBundle=new Bundle();
                mBundle.putString("themeId",themeId);
                mThemeSquareGDanFragment.setArguments(mBundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return mThemeSquareGDanFragment;
        }else
        {
            ThemeSquareTieZiFragment mThemeSquareTieZiFragment= ThemeSquareTieZiFragment.newInstance();
            try {
                String tags=themeInfo.getString("tags");
                Bundle mBundle=new Bundle();
                mBundle.putString("tags",tags);
                mThemeSquareTieZiFragment.setArguments(mBundle);
            } catch (JSONException e) {}
            return mThemeSquareTieZiFragment;
        }

    }
    /*
         返回界面数量
      */
    @Override
    public int getCount() {
        return tabs.length;
    }
    /*
        获得标题
     */
    @Override
    public CharSequence getPageTitle(int position){
        return tabs[position];
    }
}
