/*
 * Builds a tabbed discovery screen with a top tab bar over a ViewPager that holds one child
 * fragment per page. onCreateView only wires the views and starts the tab request. When that
 * request succeeds, the handler first builds the tab bar and then creates the pages and the
 * adapter. Tab taps and page swipes both go through selectTab, which keeps the highlighted tab and
 * the visible page on the same index.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.TopMenuNavigator;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 发现频道（首页）
 */
public class FragmentFxNew extends Fragment {

	private Activity currentActivity;

	private ViewPager mViewPager;

	private TopMenuNavigator appFxFragmentTopTitleBar = null;

	private FragmentPagerAdapter mAdapter;

	private List<Fragment> mFragments;

	private MyHandler myHandler = null;

	/**
	 * Null until the tab request succeeds. loadingTopTabData and initDatas both read it on the
	 * main thread.
	 */
	private JSONArray tabDataArray = null;

	// 轮播数据

	private ArrayList<String> lunboList = null;

	/**
	 * getArguments() must return a bundle. The carousel list read here is only passed on later, to
	 * the first page.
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
		View viewSy = inflater.inflate(R.layout.app_fx_new_fragment, null);

		// 顶部标题
		appFxFragmentTopTitleBar = (TopMenuNavigator) viewSy
				.findViewById(R.id.app_fx_fragment_top_title_bar);

		// 顶部轮播
		lunboList = getArguments().getStringArrayList("gDanDataLunBoArray");

		mViewPager = (ViewPager) viewSy.findViewById(R.id.id_viewpager);

		// Created on the main thread before the request starts, so it is set by the time the
		// success callback posts to it.
		myHandler = new MyHandler();

		// 顶部菜单加载
		getFinderTabsDataApiEvent();

		return viewSy;
	}

	// 加载顶部菜单标题
	public void loadingTopTabData() {
		// Builds the tab bar menu from the tab entries and skips any entry missing metaType,
		// dataType or title.
		List<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < tabDataArray.length(); i++) {
			try {
				JSONObject item = (JSONObject) tabDataArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("metaType", item.getString("metaType"));
				map.put("dataType", item.getString("dataType"));
				map.put("title", item.getString("title"));
				menus.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		appFxFragmentTopTitleBar.setTopMenuNavigatorLayout(menus,
				currentActivity, new BottomInputCallback() {
					@Override
					public void FinishInput(final String text) {
						// Expects at least three ';'-separated parts, each "key:value", with the
						// third value the page index. For example, "metaType:a;dataType:b;index:2"
						// selects page 2. Fewer parts throw ArrayIndexOutOfBoundsException; a
						// non-numeric index throws NumberFormatException. A tab's metaType or
						// dataType may be empty ("metaType:"), hence the limit -1.
						String metaDataStr[] = text.split(";");
						String metaType = metaDataStr[0].split(":", -1)[1];
						String dataType = metaDataStr[1].split(":", -1)[1];
						String index = metaDataStr[2].split(":")[1];
						selectTab(Integer.parseInt(index));
					}
				});
	}

	/**
	 * Page 0 is always the recommendation fragment that carries the carousel list, and tab entry 0
	 * supplies no data to it. Pages 1 to n-1 are feed fragments built from entries 1 to n-1. An
	 * entry that throws JSONException adds no page, so every later page moves one place left of
	 * its tab: with four tabs and entry 2 bad, tab 2 shows the feed built from entry 3. An empty
	 * array leaves only page 0.
	 */
	private void initDatas() {
		mFragments = new ArrayList<Fragment>();
		FinderTuiJianFragment mFinderTuiJianFragment = new FinderTuiJianFragment();
		mFinderTuiJianFragment.setLunboList(lunboList);
		mFragments.add(mFinderTuiJianFragment);

		// 向mFragments中添加Fragments

		for (int i = 1; i < tabDataArray.length(); i++) {
			try {
				JSONObject itemObj = (JSONObject) tabDataArray.getJSONObject(i);
				FinderFeedFragment itemFragment = new FinderFeedFragment();
				itemFragment.setDataType(itemObj.getString("dataType"));
				itemFragment.setMetaType(itemObj.getString("metaType"));
				mFragments.add(itemFragment);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 为viewpager添加适配器
		mAdapter = new FragmentPagerAdapter(this.getChildFragmentManager()) {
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

		// 为Tab添加事件
		// mViewPager监听滚动事件
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Keeps the tab bar in step when the user swipes. selectTab also sets the pager to
			// this page, which is already current.
			@Override
			public void onPageSelected(int position) {
				mViewPager.setCurrentItem(position);
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	// 设置选中的Tab
	public void selectTab(int i) {
		appFxFragmentTopTitleBar.setChildClickEvent(i);
		mViewPager.setCurrentItem(i);
	}

	// 发现频道顶部菜单标题加载
	public void getFinderTabsDataApiEvent() {
		// 请求参数
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// 请求API地址
		try {
			// Success stores the tabs and posts message 1. Failure logs the error and shows its
			// text in a toast.
			RequestHelper.doPost(currentActivity,
					"/quan/getFinderTabs.html", dataMap, new RequestCallback() {

						@Override
						public void Success(JSONArray result) {
							tabDataArray = result;
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);
						}

						@Override
						public void Failure(final String error) {
							Log.e("Error", error);
							// The toast is shown on the main thread.
							currentActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(currentActivity, error,
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	/**
	 * 自定义Handler，用于获取到数据后刷新界面
	 * */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			int what = msg.what;

			switch (what) {
			// Builds the tab bar first, then initDatas creates the pages and attaches the adapter.
			case 1:
				// 顶部标题
				loadingTopTabData();
				initDatas();
				break;
			}
		}
	}
}
