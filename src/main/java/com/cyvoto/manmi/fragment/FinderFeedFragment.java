/*
 * Shows the finder feed in a support-library Fragment. Unlike the circle page, onCreateView only
 * inflates the layout and finds the pull-to-refresh list. onStart then sets up the list with the
 * activity, the /quan/getFinderFeeds.html path and the dataType and metaType set by callers.
 * onStart runs on every start, so the list is set up again each time and picks up any changed
 * values.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.OpusBrifeSingleListViewPullToRefresh;

public class FinderFeedFragment extends Fragment{
	private Activity currentActivity;
	private OpusBrifeSingleListViewPullToRefresh mOpusBrifeSingleListViewPullToRefresh = null;
	private String metaType = null;
	private String dataType = null;
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getMetaType() {
		return metaType;
	}
	public void setMetaType(String metaType) {
		this.metaType = metaType;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		currentActivity = getActivity();
		View view = inflater.inflate(R.layout.community_home_page_item_fragment, container,false);
		mOpusBrifeSingleListViewPullToRefresh =(OpusBrifeSingleListViewPullToRefresh) view.findViewById(R.id.middleOpusBrifeSingleListView);
		
		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Prints this fragment's toString() to standard output.
		System.out.println(this);
		// Relies on onCreateView having run first, because the list field is null until then; in
		// the fragment lifecycle onStart comes after onCreateView.
		mOpusBrifeSingleListViewPullToRefresh.setCurrentActivity(currentActivity);
		mOpusBrifeSingleListViewPullToRefresh.setCurrentUrl("/quan/getFinderFeeds.html");
		mOpusBrifeSingleListViewPullToRefresh.setDataType(this.dataType);
		mOpusBrifeSingleListViewPullToRefresh.setMetaType(this.metaType);
	}
}
