/*
 * Fills a GridView with one medal cell per entry of a JSON array. Each cell is built from the
 * entry's icon, count and id. Cells are created fresh on every call, and the convertView passed in
 * is not reused. When a GridView is supplied, each cell also receives that grid, the callback and
 * its id; with a null grid it only shows the image.
 */
package com.cyvoto.manmi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.cyvoto.manmi.customControl.SmallMedalWareHouse;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMedalAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private JSONArray dataArray;
	private BottomInputCallback cb;
	private GridView mGridview;
	public MyMedalAdapter(Context context, JSONArray iItemData, GridView iGridView, BottomInputCallback cb) {        
		mInflater = LayoutInflater.from(context);
		 // The array is kept by reference, so getCount follows any later changes made to the same
		 // array.
		 this.dataArray=iItemData;
		 this.mGridview=iGridView;
		 this.cb = cb;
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
 			SmallMedalWareHouse mSmallMedalWareHouse=new  SmallMedalWareHouse(mInflater.getContext(),null);
 			// Only the branch with a grid sets the cell's id, so cells in a grid-less adapter
 			// carry no id.
 			if(mGridview==null){
 				mSmallMedalWareHouse.setmSimpleDraweeView(RequestHelper.getImagePath(oneData.getString("item_icon"), "100x100"));
 			}else{

 				mSmallMedalWareHouse.setmSimpleDraweeView(RequestHelper.getImagePath(oneData.getString("item_icon"), "100x100"),mGridview,cb);
 				mSmallMedalWareHouse.setCurrentId(oneData.getString("id"));
 			}
			// The count gets an "X" prefix, so an entry with num "3" shows "X3".
			mSmallMedalWareHouse.setmTextViewNum("X"+oneData.getString("num"));
 			convertView=mSmallMedalWareHouse;
		} catch (JSONException e) {
			// If any key is missing, the trace is printed and the incoming convertView is returned
			// unchanged, which may be null.
			e.printStackTrace();
		}
		return convertView;
	}

}
