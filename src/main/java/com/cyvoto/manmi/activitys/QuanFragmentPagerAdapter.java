/*
 * Turns a circle's info into pager pages. The constructor takes the info's items array, puts a
 * fixed first tab in front of it, and picks fixed or scrollable tab mode from the item count. Each
 * page is a new QuanFragment whose arguments carry the circle id plus that tab's metaType and
 * dataType, and each page title comes from the tab's title.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvoto.manmi.fragment.QuanFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QuanFragmentPagerAdapter extends FragmentPagerAdapter {

    private JSONArray tabs; //页卡数组，首位为“动态”
    private JSONObject quanInfo; //圈子信息

    public QuanFragmentPagerAdapter(FragmentManager fm, JSONObject quanInfo, TabLayout mTabLayout) {
        super(fm);
        this.quanInfo = quanInfo;

        JSONObject firstTab = new JSONObject();//增加“动态”页卡
        try {
            firstTab.put("title","动态");
            firstTab.put("metaType","");
            firstTab.put("dataType","");

            tabs = quanInfo.getJSONArray("items");
            // The count is taken before the first tab is added, so 5 items give 6 tabs in fixed
            // mode and 6 items give 7 tabs in scrollable mode.
            if(tabs.length()<6){
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            }else{
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }

            addToPos(0,firstTab,tabs);
        } catch (JSONException e) {
            // Any JSON error leaves no tabs, so getCount returns 0 and the pager shows nothing.
            tabs = new JSONArray();
        }

    }
    //在指定位置插入页卡，后面的页卡依次后移
    private void addToPos(int index,JSONObject object,JSONArray array) throws JSONException {
        // Shifts entries toward the end. For [A, B] and index 0, i=2 writes B to slot 2 and i=1
        // writes A to slot 1, giving [A, A, B]; the put below then yields [new, A, B].
        for(int i = array.length();i>index;i--){
            array.put(i, array.get(i-1));
        }
        array.put(index,object);
    }
    @Override
    public Fragment getItem(int position) {
        QuanFragment fragment = QuanFragment.newInstance();
        // On a parse error the fragment is returned without arguments.
        try {
            JSONObject item = tabs.getJSONObject(position);
            String quanId = quanInfo.getString("id");
            String type = item.getString("metaType");
            String dataType = item.getString("dataType");

            Bundle bundle = new Bundle();
            bundle.putString("quanId",quanId);
            bundle.putString("metaType",type);
            bundle.putString("dataType",dataType);

            fragment.setArguments(bundle);
        } catch (JSONException e) {
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.length();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A tab that cannot be read falls back to an empty title.
        String title = "";
        try {
            JSONObject item = tabs.getJSONObject(position);
             title = item.getString("title");
        } catch (JSONException e) {
        }
        return title;
    }
}
