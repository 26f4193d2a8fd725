/*
 * Fills a list or grid with one SmallEightItemQuanSingle cell per JSON array entry. Each cell gets
 * the whole JSON object and the host Activity and sets itself up from them.
 */
package com.cyvoto.manmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvoto.manmi.customControl.SmallEightItemQuanSingle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallEightQuanAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private JSONArray dataArray;
	private Context mContext;
	/**
	 * The context is cast to Activity in getView, so it must be an Activity or every row throws
	 * ClassCastException.
	 */
	public SmallEightQuanAdapter(Context context, JSONArray datas) {        
		mInflater = LayoutInflater.from(context);
		 this.dataArray=datas;
		 mContext=context;
	}

	public int getCount() {
		return dataArray.length();
	}
	
	public Object getItem(int position) {
		return 0;
	}
	
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			JSONObject oneData = dataArray.getJSONObject(position);
			SmallEightItemQuanSingle mSmallEightItemQuanSingle=new SmallEightItemQuanSingle(mInflater.getContext(), null);
			mSmallEightItemQuanSingle.setInitData(oneData,(Activity) mContext);
			convertView=mSmallEightItemQuanSingle;
		} catch (JSONException e) {
			// On a JSON failure the trace is printed and the convertView passed in is returned as
			// it came.
			e.printStackTrace();
		}	
		return convertView;
	}
}
