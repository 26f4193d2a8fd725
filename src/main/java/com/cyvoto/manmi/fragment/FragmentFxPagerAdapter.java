/*
 * Pager adapter for the discovery tabs. Page 0 is a recommendation fragment that gets the carousel
 * list. Every other page is an item fragment whose arguments carry metaType and dataType from the
 * tab entry at the same index. Page count and titles come from the same array, so page i lines up
 * with entry i.
 */
package com.cyvoto.manmi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FragmentFxPagerAdapter extends FragmentPagerAdapter {
	private JSONArray tabs;

	private ArrayList<String> lunboList = null;

	private JSONArray tabDataArray = null;

	/**
	 * Walks from the last index down to pos+1 and writes each element back at its own index. With
	 * three entries and pos 0, indexes 2 and then 1 are rewritten, and the array keeps its length
	 * and order.
	 */
	private void addToPos(int pos, JSONArray jsonArr) throws JSONException {

		for (int i = jsonArr.length() - 1; i > pos; i--) {
			jsonArr.put(i, jsonArr.get(i));
		}

	}

	public FragmentFxPagerAdapter(FragmentManager fm, JSONArray tabDataArray,
			ArrayList<String> lunboImageList) {
		super(fm);
		this.tabDataArray = tabDataArray;
		this.lunboList = lunboImageList;
		try {
			// tabs refers to the same array the caller passed in. A null array makes addToPos
			// throw NullPointerException, which this catch does not cover.
			tabs = tabDataArray;
			addToPos(0, tabs);
		} catch (JSONException e) {
			tabs = new JSONArray();
		}
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (position == 0) {
			fragment = new FinderTuiJianFragment();
			((FinderTuiJianFragment) fragment).setLunboList(lunboList);
		} else {
			// If the entry lacks metaType or dataType, the fragment is returned without arguments.
			fragment = FinderItemFragment.newInstance();
			String metaType, dataType;
			try {
				JSONObject item = tabs.getJSONObject(position);
				metaType = item.getString("metaType");
				dataType = item.getString("dataType");
				Bundle extras = new Bundle();
				extras.putString("metaType", metaType);
				extras.putString("dataType", dataType);
				((FinderItemFragment) fragment).setArguments(extras);
			} catch (JSONException e) {
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return tabs.length();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A missing title gives an empty page title.
		String title = "";
		try {
			title = tabs.getJSONObject(position).getString("title");
		} catch (JSONException e) {
		}
		return title;
	}
}
