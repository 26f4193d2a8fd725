/*
 * Grid adapter that pairs a medal icon with its holder's avatar for each JSONObject in the array.
 * Both image paths are resolved through the single-argument RequestHelper.getImagePath, and the
 * userId goes with the avatar. Every item id is 0.
 */
package com.cyvoto.manmi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvoto.manmi.customControl.SmallMedalWithPeople;
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalWithPeopleAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private JSONArray dataArray;

	public MedalWithPeopleAdapter(Context context,JSONArray array) {
		mInflater = LayoutInflater.from(context);
		dataArray = array;
	}

	@Override
	public int getCount() {

		return dataArray.length();
	}

	@Override
	public Object getItem(int position) {

		return 0;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// A new SmallMedalWithPeople is built for each call rather than reusing convertView.
			JSONObject item = dataArray.getJSONObject(position);
			final SmallMedalWithPeople mSmallMedalWithPeople = new SmallMedalWithPeople(mInflater.getContext(),null);
			mSmallMedalWithPeople.setmSimpleDraweeViewMedal(RequestHelper.getImagePath(item.getString("itemIcon")));
			mSmallMedalWithPeople.setMSimpleDraweeViewPeople(RequestHelper.getImagePath(item.getString("headFile")), item.getString("userId"));
			convertView = mSmallMedalWithPeople;
		} catch (JSONException e) {
			// If the element is not an object, or itemIcon, headFile or userId is missing, the
			// passed-in convertView is returned as it arrived, which may be null.
			e.printStackTrace();
		}

		return convertView;
	}

}
