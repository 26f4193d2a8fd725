/*
 * Builds the publish page. It inflates its layout, then lets PublicUtil.setFragmentTitleStatus set
 * up the top bar with the title text, flags and activity passed in.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.PublicUtil;

/**
 * 发布者页面 
 */
public class FragmentFb extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Activity currentActivity = this.getActivity();
		// Inflated with no parent, so the view comes back unattached for the fragment manager to
		// add.
		View viewSy=inflater.inflate(R.layout.app_fb_fragment,null);
		PublicUtil.setFragmentTitleStatus(viewSy,R.id.top_action_bar_fb, "发布", true, true, 0, 0,currentActivity);
		return viewSy;
	}

}
