/*
 * Shows a swipeable pager of full-size images, one ShowBigImageFragment per URL passed in the
 * launching intent, and opens at the image the caller chose. onCreate reads three parallel string
 * lists and the current URL from the extras. initDatas then builds the fragments, finds the start
 * index and attaches a FragmentPagerAdapter to the HackyViewPager.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.fragment.ShowBigImageFragment;
import com.cyvoto.manmi.viewpager.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShowBigImageActivity extends BaseMMFragmentActivity {
	private ArrayList<String> imageArray=null;
	private ArrayList<String> imageWidthArray=null;
	private ArrayList<String> imageHeightArray=null;
	private String currentImage=null;

	private HackyViewPager mViewPager;

	private FragmentPagerAdapter mAdapter;
	
	private int currentPosition = 0 ;
	
	private List<Fragment> mFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent must carry these extras. imageWidthArray and imageHeightArray are
		// read at the same index as imageArray, so they need at least as many entries.
		Bundle bundle = getIntent().getExtras();
		imageArray = bundle.getStringArrayList("imageArray");
		imageWidthArray=bundle.getStringArrayList("imageWidthArray");
		imageHeightArray=bundle.getStringArrayList("imageHeightArray");
		currentImage = bundle.getString("currentImage");

		
		setContentView(R.layout.activity_show_big_image);
		SysApplication.getInstance().addActivity(this);
		mViewPager = (HackyViewPager) findViewById(R.id.id_viewpager);

		initDatas();
	}

	private void initDatas() {

		mFragments = new ArrayList<Fragment>();
		for (int i = 0; i < imageArray.size(); i++) {
			ShowBigImageFragment fragment = new ShowBigImageFragment();
			fragment.setImageUrl(imageArray.get(i));
			fragment.setImageWidth(imageWidthArray.get(i));
			fragment.setImageHeight(imageHeightArray.get(i));
			mFragments.add(fragment);
			// If the same URL appears more than once, the last match wins: with currentImage equal
			// to entries 1 and 3, the pager starts on page 3. With no match it stays at 0.
			if (imageArray.get(i).equals(currentImage)) {
				currentPosition = i;
			}
		}

		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}
		};

		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mViewPager.setCurrentItem(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// This is set after setAdapter so that the start page exists in the pager.
		mViewPager.setCurrentItem(currentPosition);

	}

}
