/*
 * Grid adapter that shows each JSONObject of a JSONArray in one of two ways. When kind is "brand"
 * it uses a SingleCircleQuan, and for any other kind it uses an ItemSecondGoodsSingle. kind is
 * fixed at construction, so every cell in one adapter uses the same view class. A new view is
 * built on each call, and the context must be an Activity because of the casts.
 */
package com.cyvoto.manmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.cyvoto.manmi.customControl.ItemSecondGoodsSingle;
import com.cyvoto.manmi.customControl.SingleCircleQuan;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsTuijianWithGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private JSONArray mList;
	private String kind;

	public GoodsTuijianWithGridViewAdapter(Context context, JSONArray list,String kind) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		this.kind = kind;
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
		LinearLayout result;
		// kind must be non-null, since equals is called on it. Any value other than "brand",
		// including "", selects the goods item.
		if(kind.equals("brand")) {
			final SingleCircleQuan mSingleCircleQuan = new SingleCircleQuan(mInflater.getContext(),null);
			mSingleCircleQuan.setInitData(mList.optJSONObject(position), (Activity) mInflater.getContext());
			result = mSingleCircleQuan;
		} else{
			final ItemSecondGoodsSingle mItemSecondGoodsSingle = new ItemSecondGoodsSingle(mInflater.getContext(),null);
			mItemSecondGoodsSingle.setInitData(mList.optJSONObject(position), (Activity) mInflater.getContext());
			result = mItemSecondGoodsSingle;
		}

		return result;
	}

}
