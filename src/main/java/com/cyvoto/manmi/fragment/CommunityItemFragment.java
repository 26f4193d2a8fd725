/*
 * A feed page that loads lazily through LazyFragment. lazyLoad goes ahead only when both
 * isPrepared and the inherited isVisible are true. onCreateView inflates the layout, reads the
 * TARGET argument, sets isPrepared and then calls lazyLoad. Three seconds later the loading layout
 * is hidden, and the list is shown and pointed at /quan/getMyFeeds.html.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.OpusBrifeSingleListViewPullToRefresh;

public class CommunityItemFragment extends LazyFragment {
	public static String TARGET = "target";

	private static String TAG="CommunityItemFragment";

	private boolean isPrepared;

	private LinearLayout linearLayout;
	private String content;
	private Activity currentActivity;

	private OpusBrifeSingleListViewPullToRefresh middleOpusBrifeSingleListView;

	public CommunityItemFragment() {
	}

	/**
	 * Puts the string in the arguments Bundle under TARGET, and onCreateView reads it back into
	 * content.
	 */
	public static CommunityItemFragment newInstance(String s) {
		CommunityItemFragment mf = new CommunityItemFragment();
		Bundle bundle = new Bundle();
		bundle.putString(TARGET, s);
		mf.setArguments(bundle);
		return mf;
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		currentActivity = getActivity();
		// Inflated with a null parent, so the view is not attached here and is returned for the
		// fragment manager to add.
		View v = inflater.inflate(R.layout.activity_main, null, false);
		linearLayout = (LinearLayout) v.findViewById(R.id.load_linear);
		middleOpusBrifeSingleListView =(OpusBrifeSingleListViewPullToRefresh) v.findViewById(R.id.middleOpusBrifeSingleListView);
		Bundle args = getArguments();
		content = args.getString(TARGET);
		// Set before lazyLoad is called, so its guard can pass on this first call as long as the
		// page is visible.
		isPrepared = true;
		lazyLoad();
		return v;
	}

	@Override
	protected void lazyLoad() {
		// Both checks must pass: the views must exist and the page must be visible. Otherwise
		// nothing is scheduled.
		if (!isPrepared || !isVisible) {
			return;
		}
		// new Handler() binds to the calling thread's looper, and the runnable runs there after
		// 3000 ms, changing the views found in onCreateView.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				linearLayout.setVisibility(View.GONE);
				middleOpusBrifeSingleListView.setVisibility(View.VISIBLE);
				middleOpusBrifeSingleListView.setCurrentActivity(currentActivity);
				middleOpusBrifeSingleListView.setCurrentUrl("/quan/getMyFeeds.html");
			}
		}, 3000);

	}
	
}
