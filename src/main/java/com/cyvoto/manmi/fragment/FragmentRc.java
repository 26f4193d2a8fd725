/*
 * Daily channel screen: it inflates its layout, sets up the title bar with the text 日常, and points
 * the pull-to-refresh list at the daily feeds endpoint. All loading is left to that list view, and
 * the fragment keeps no data of its own.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.OpusBrifeSingleListViewPullToRefresh;
import com.cyvoto.manmi.utils.PublicUtil;

/*
 * 日常频道
 */
public class FragmentRc extends Fragment {

	private Activity currentActivity;

	private OpusBrifeSingleListViewPullToRefresh middleOpusBrifeSingleListView = null;

	/**
	 * As in the discovery fragments, the StrictMode policy here only logs disk and network access
	 * on this thread.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 获取当前活动对象
		currentActivity = getActivity();

		// 跟踪线程
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());

		View viewSy = inflater.inflate(R.layout.app_rc_fragment, null);

		PublicUtil.setFragmentTitleStatus(viewSy, R.id.top_action_bar_rc, "日常",
				true, true, 0, 0, currentActivity);

		middleOpusBrifeSingleListView = (OpusBrifeSingleListViewPullToRefresh) viewSy
				.findViewById(R.id.middleOpusBrifeSingleListView);

		// The list gets the hosting activity and then its request path, and nothing else is
		// configured here.
		middleOpusBrifeSingleListView.setCurrentActivity(currentActivity);
		middleOpusBrifeSingleListView.setCurrentUrl("/quan/getDailyFeeds.html");

		return viewSy;
	}

}
