/*
 * Shows one circle feed page in a support-library Fragment. Callers set dataType, metaType and
 * quanId through the setters before the view is created. onCreateView then inflates the layout and
 * finds the pull-to-refresh list. It hands that list the activity, the /quan/getQuanFeeds.html
 * path, those three values and a refresh model of "0". Values set after onCreateView has run do
 * not reach the list until the view is created again.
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

public class CommunityHomePageItemFragment extends Fragment{
	private Activity currentActivity;
	private OpusBrifeSingleListViewPullToRefresh mOpusBrifeSingleListViewPullToRefresh = null;
	private String metaType = null;
	private String dataType = null;
	private String quanId = null;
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
	public String getQuanId() {
		return quanId;
	}
	public void setQuanId(String quanId) {
		this.quanId = quanId;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// getActivity() is read here because the fragment is attached to its activity by the time
		// its view is created.
		currentActivity = getActivity();
		// Passing false keeps the view out of container, so the fragment manager adds the returned
		// view itself.
		View view = inflater.inflate(R.layout.community_home_page_item_fragment, container,false);
		mOpusBrifeSingleListViewPullToRefresh =(OpusBrifeSingleListViewPullToRefresh) view.findViewById(R.id.middleOpusBrifeSingleListView);
		mOpusBrifeSingleListViewPullToRefresh.setCurrentActivity(currentActivity);
		mOpusBrifeSingleListViewPullToRefresh.setCurrentUrl("/quan/getQuanFeeds.html");
		mOpusBrifeSingleListViewPullToRefresh.setDataType(this.dataType);
		mOpusBrifeSingleListViewPullToRefresh.setMetaType(this.metaType);
		mOpusBrifeSingleListViewPullToRefresh.setQuanId(this.quanId);
		mOpusBrifeSingleListViewPullToRefresh.setNewRefreshModel("0");
		return view;
	}
	
	
	
}
