/*
 * Grid adapter that turns each JSONObject of a JSONArray into a FiveSmallHomeBtn. It creates a new
 * view on every getView call and casts the inflater's context to Activity, so it needs an Activity
 * context. Every item id is 0.
 */
package com.cyvoto.manmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvoto.manmi.customControl.FiveSmallHomeBtn;

import org.json.JSONArray;
import org.json.JSONObject;

public class FiveHomeBtnGridviewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private JSONArray mList;

	public FiveHomeBtnGridviewAdapter(Context context, JSONArray list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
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
		final FiveSmallHomeBtn mFiveSmallHomeBtn = new FiveSmallHomeBtn(mInflater.getContext(),null);
		// optJSONObject yields null for an element that is not an object, and that null is passed
		// straight on.
		mFiveSmallHomeBtn.setInitData(mList.optJSONObject(position), (Activity) mInflater.getContext());
		return mFiveSmallHomeBtn;
	}
}
