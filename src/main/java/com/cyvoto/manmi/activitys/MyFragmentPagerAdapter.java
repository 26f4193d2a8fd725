/*
 * Builds one QuanFragment page per entry in quanInfo's "items" array, with an added "全部" tab at
 * index 0 whose metaType and dataType are empty strings. Each page's arguments carry quanInfo's
 * "id" plus that tab's metaType and dataType. Tab titles come from each entry's "title".
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvoto.manmi.fragment.QuanFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private JSONObject quanInfo = null;
    private JSONArray tabs = null;

    public MyFragmentPagerAdapter(FragmentManager fm, JSONObject quanInfo) {
        super(fm);
        this.quanInfo = quanInfo;
        JSONObject all = new JSONObject();
        try
        {
            all.put("title", "全部");
            all.put("metaType", "");//全部标签默认是空值
            all.put("dataType", "");//全部标签默认是空值
            // getJSONArray returns the array stored inside quanInfo, so the insert below also
            // changes quanInfo's own items list.
            this.tabs = quanInfo.getJSONArray("items");
            this.addToPos(0, all, this.tabs);
        }
        catch (JSONException e)
        {
            // If "items" is missing, tabs is empty and the pager shows no pages, not even the "全部"
            // tab.
            this.tabs = new JSONArray();
        }
    }

    //把一个jsonobject对象置入到我们的数组中去
    private void addToPos(int pos, JSONObject jsonObj, JSONArray jsonArr) throws  JSONException
    {
        // Shifts entries one slot right, starting from the end. Example: [A,B] with pos 0 puts B
        // at 2, then A at 1, then the new object at 0, giving [all,A,B].
        for (int i = jsonArr.length(); i > pos; i--)
        {
            jsonArr.put(i,jsonArr.get(i - 1));
        }
        jsonArr.put(pos,jsonObj);
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is returned even if reading fails, and in that case it has no arguments.
        QuanFragment fragment = QuanFragment.newInstance();
        try {
            JSONObject item = this.tabs.getJSONObject(position);
            // If "id", or the item's metaType or dataType, is missing, no arguments are set at
            // all.
            String quanId = this.quanInfo.getString("id");
            String metaType = item.getString("metaType");
            String dataType = item.getString("dataType");
            Bundle bundle = new Bundle();
            bundle.putString("quanId",quanId);
            bundle.putString("metaType",metaType);
            bundle.putString("dataType",dataType);
            fragment.setArguments(bundle);
        } catch (JSONException e) {
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return this.tabs.length();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        try {
            // An entry without a "title" gets an empty tab label.
            title = this.tabs.getJSONObject(position).getString("title");
        } catch (JSONException e) {
        }
        return title;
    }
}
