/*
 * Fills a grid with one BehaviorItem per element of a JSONArray, passing each element's string
 * form and the shared BottomInputCallback. getView builds a new view on every call and never
 * reuses convertView. The inflater's context is cast to Activity, so the adapter must be created
 * with an Activity context.
 */
package com.cyvoto.manmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvoto.manmi.customControl.BehaviorItem;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class BehaviorItemGridviewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private BottomInputCallback cb;
	private JSONArray mList;

	public BehaviorItemGridviewAdapter(Context context, JSONArray list,BottomInputCallback cb) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		this.cb = cb;
	}

	@Override
	public int getCount() {

		return mList.length();
	}

	@Override
	public JSONObject getItem(int position) {

		return mList.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BehaviorItem mBehaviorItem = new BehaviorItem(mInflater.getContext(),null);
		// optString gives the element as text, so an object element arrives as its JSON string. A
		// missing element arrives as "".
		mBehaviorItem.setInitData(mList.optString(position), (Activity) mInflater.getContext(), cb);
		return mBehaviorItem;
	}
}
