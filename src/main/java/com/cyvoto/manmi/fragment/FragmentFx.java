/*
 * Builds the discovery home screen as one scrolling page with a tab bar, an image carousel, a
 * newest-circles block, a headlines block and a middle works layout. The carousel is filled at
 * once from the fragment arguments. The other four sections each come from their own POST request,
 * started at the end of onCreateView. Every success callback stores its JSONArray in a field and
 * posts a message with its own code to MyHandler, whose handleMessage reads that field back and
 * fills the matching view. Each section depends only on its own field, so the order in which
 * responses arrive does not matter.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.loopj.android.image.SmartImageView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.GdanListActivity;
import com.cyvoto.manmi.customControl.ADImage;
import com.cyvoto.manmi.customControl.ImageCycleLunBoView;
import com.cyvoto.manmi.customControl.ItemCartoonHeadlines;
import com.cyvoto.manmi.customControl.ItemFourImage;
import com.cyvoto.manmi.customControl.ItemQuanZiCommunity;
import com.cyvoto.manmi.customControl.MiddleOpusAuthorLayout;
import com.cyvoto.manmi.customControl.OpusBrifeSingleListViewPullToRefresh;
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
public class FragmentFx extends Fragment {

	private Activity currentActivity;

	private TopMenuNavigator appFxFragmentTopTitleBar = null;

	private ImageCycleLunBoView appFxFragmentTopLunBo = null;

	private ItemQuanZiCommunity appFxFragmentQuanziCommunity = null;

	private ItemCartoonHeadlines appFxFragmentCartoonHeadlines = null;

	private ADImage appFxFragmentAdImage = null;

	private ItemFourImage appFxFragmentFourImage = null;

	private ItemFourImage appFxFragmentThreeImage = null;

	private MiddleOpusAuthorLayout appFxFragmentMiddleLayout = null;

	private ScrollView appFxFragmentScroll = null;

	private OpusBrifeSingleListViewPullToRefresh middleOpusBrifeSingleListView = null;

	/**
	 * Created in onCreateView on the main thread, so it is bound to the main looper and
	 * handleMessage runs there whatever thread a request callback runs on.
	 */
	private MyHandler myHandler = null;

	/**
	 * These four arrays are written by the request callbacks and read in handleMessage. Each stays
	 * null until its request succeeds, and the message that reads it is sent only after the write.
	 */
	private JSONArray touTiaoDataArray = null;

	private JSONArray tabDataArray = null;

	private JSONArray staticGDanArray = null;

	private JSONArray NewCommunityData = null;

	// 当前视图
	private View currentView = null;

	// 轮播数据

	private ArrayList<String> lunboList = null;

	/**
	 * Finds every section view, fills the carousel straight away, then starts the four requests.
	 * getArguments() must return a bundle, or reading the carousel list throws
	 * NullPointerException. The StrictMode policy uses penaltyLog only, so disk or network access
	 * on this thread is logged, not stopped.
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
		// Inflated with no parent, so layout parameters from a container are not applied to the
		// root.
		View viewSy = inflater.inflate(R.layout.app_fx_fragment, null);

		currentView = viewSy;

		appFxFragmentScroll = (ScrollView) viewSy
				.findViewById(R.id.appFxFragmentScroll);

		// 顶部标题
		appFxFragmentTopTitleBar = (TopMenuNavigator) viewSy
				.findViewById(R.id.app_fx_fragment_top_title_bar);

		// 顶部轮播
		lunboList = getArguments().getStringArrayList("gDanDataLunBoArray");

		appFxFragmentTopLunBo = (ImageCycleLunBoView) viewSy
				.findViewById(R.id.app_fx_fragment_lun_bo);

		// Runs before myHandler exists and does not need it, because the carousel data is already
		// in the arguments.
		loadingTopLunboData(lunboList);

		// 社区
		appFxFragmentQuanziCommunity = (ItemQuanZiCommunity) viewSy
				.findViewById(R.id.app_fx_fragment_quanzi_community);

		appFxFragmentQuanziCommunity.setTitleMoreBtnSrcEvent(null,
				"allQuanZi", currentActivity);
		appFxFragmentQuanziCommunity.setTitleMoreJanTextHide();
		appFxFragmentQuanziCommunity.setTitleMoreKindsText("最新圈子");
		appFxFragmentQuanziCommunity
				.setTitleMoreKindsIconSrc(R.drawable.title_icon_group);
		appFxFragmentQuanziCommunity.setitemQuanZiCommunityBottomRedLineHide();

		// 头条
		appFxFragmentCartoonHeadlines = (ItemCartoonHeadlines) viewSy
				.findViewById(R.id.app_fx_fragment_cartoon_headlines);

		// 布局
		appFxFragmentMiddleLayout = (MiddleOpusAuthorLayout) viewSy
				.findViewById(R.id.app_fx_fragment_middle_layout);

		// 广告图
		appFxFragmentAdImage = (ADImage) viewSy
				.findViewById(R.id.app_fx_fragment_ad_image);

		// Must exist before the requests below start, since their callbacks call
		// myHandler.sendMessage.
		myHandler = new MyHandler();

		// 顶部菜单加载
		getFinderTabsDataApiEvent();

		// 最新社区资源加载
		getNewCommunityDataApiEvent();

		// 头条
		getFinderTouTiaoFeedsDataApiEvent();

		// 静态列表
		getFinderStaticGDanDataApiEvent();

		return viewSy;
	}

	// 获取头条数据
	public void getFinderTouTiaoFeedsDataApiEvent() {
		// 请求参数
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// 请求API地址
		try {
			// Sends an empty parameter map; success stores the headlines and posts message 2.
			// Failure only logs, so the headlines block stays unfilled, and an exception thrown
			// while starting the request is printed and swallowed.
			RequestHelper.doPost(currentActivity,
					"/quan/getFinderTouTiaoFeeds.html", dataMap,
					new RequestCallback() {

						@Override
						public void Success(JSONArray result) {
							touTiaoDataArray = result;
							Message msg = new Message();
							msg.what = 2;
							myHandler.sendMessage(msg);
						}

						@Override
						public void Failure(String error) {
							Log.e("Error", error);
						}
					});
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	/**
	 * Same pattern for the middle works layout: the result goes to staticGDanArray and message 3
	 * is posted.
	 */
	public void getFinderStaticGDanDataApiEvent() {
		// 请求参数
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// 请求API地址
		try {
			RequestHelper.doPost(currentActivity,
					"/quan/getFinderStaticGDan.html", dataMap,
					new RequestCallback() {

						@Override
						public void Success(JSONArray result) {
							staticGDanArray = result;
							Message msg = new Message();
							msg.what = 3;
							myHandler.sendMessage(msg);
						}

						@Override
						public void Failure(String error) {
							Log.e("Error", error);
						}
					});
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	// 发现频道顶部菜单标题加载
	public void getFinderTabsDataApiEvent() {
		// 请求参数
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// 请求API地址
		try {
			// Tab titles request; success posts message 1, which builds the tab bar.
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
						public void Failure(String error) {
							Log.e("Error", error);
						}
					});
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	// 加载顶部菜单标题
	public void loadingTopTabData() {
		// Copies metaType, dataType and title of each tab entry into a map. An entry missing any
		// of them throws JSONException, which is logged, and the entry is skipped, so the menu can
		// be shorter than tabDataArray: three entries with the second lacking a title give a
		// two-item menu.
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
						// The tab callback hands the text to the handler as message 4 from a
						// short-lived thread; case 4 in handleMessage takes no action.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 4;
								msg.obj = text;
								myHandler.sendMessage(msg);
							}
						}).start();
					}
				});
	}

	// 加载顶部轮播图
	public void loadingTopLunboData(final ArrayList<String> imagelist) {
		// Each string in imagelist is JSON object text with thumbs, title and id. The try sits
		// outside the loop, so the first bad entry ends parsing: with five entries and the third
		// malformed, only the first two are shown. A null list throws NullPointerException, which
		// is not caught.
		List<ImageCycleLunBoView.ImageInfo> list = new ArrayList<ImageCycleLunBoView.ImageInfo>();
		try {
			for (int j = 0; j < imagelist.size(); j++) {
				JSONObject item = null;
				item = new JSONObject(imagelist.get(j));
				list.add(new ImageCycleLunBoView.ImageInfo(RequestHelper
						.getImagePath(
								String.valueOf(item.getString("thumbs")),
								"414x195"), item.getString("title"), item
						.getString("id")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A tap opens GdanListActivity and passes the tapped image's value as the gdanId extra.
		appFxFragmentTopLunBo
				.setOnPageClickListener(new ImageCycleLunBoView.OnPageClickListener() {
					@Override
					public void onClick(View imageView,
							ImageCycleLunBoView.ImageInfo imageInfo) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("gdanId", imageInfo.value.toString());
						intent.putExtras(bundle);
						intent.setClass(currentActivity, GdanListActivity.class);
						currentActivity.startActivity(intent);
					}
				});
		// 设置图片加载与显示
		appFxFragmentTopLunBo
				.loadData(
						list,
						new ImageCycleLunBoView.LoadImageCallBack() {
							// Called by the carousel for each image it shows. It returns a new
							// SmartImageView with the trimmed URL set and leaves fetching the
							// image to that view.
							@Override
							public ImageView loadAndDisplay(
									ImageCycleLunBoView.ImageInfo imageInfo) {
								SmartImageView smartImageView = new SmartImageView(
										currentActivity);
								smartImageView.setImageUrl(imageInfo.image
										.toString().trim());
								return smartImageView;

							}
						});
	}

	// 加载动漫头条数据
	public void loadingDongManNewData() {
		// Uses the same skip-on-missing-key rule as the tab menu, here over text, dataId and
		// dataType. The titles are handed to the headline view before its header is styled.
		List<Map<String, Object>> cartoonHeadTitles = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < touTiaoDataArray.length(); i++) {
			try {
				JSONObject item = (JSONObject) touTiaoDataArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("text", item.getString("text"));
				map.put("dataId", item.getString("dataId"));
				map.put("dataType", item.getString("dataType"));
				cartoonHeadTitles.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// 设置漫画标题头条
		appFxFragmentCartoonHeadlines.setItemCountheadlinesTitlesLayout(
				cartoonHeadTitles, currentActivity);
		appFxFragmentCartoonHeadlines.setTitleMoreJanTextHide();
		appFxFragmentCartoonHeadlines
				.setTitleMoreKindsIconSrc(R.drawable.title_icon_headline);
		appFxFragmentCartoonHeadlines.setTitleMoreBtnSrcEvent("4", "gDan",
				currentActivity);
		appFxFragmentCartoonHeadlines.setTitleMoreKindsText("动漫头条");
	}

	// 获取新社区列表
	public void getNewCommunityDataApiEvent() {
		// 请求参数
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// 请求API地址
		try {
			// Newest circles: the result is stored in NewCommunityData and message 5 is posted.
			// The array reaches the view as received, with no per-item parsing here.
			RequestHelper.doPost(currentActivity, "/quan/getNewQuans.html",
					dataMap, new RequestCallback() {

						@Override
						public void Success(JSONArray result) {
							NewCommunityData = result;
							Message msg = new Message();
							msg.what = 5;
							myHandler.sendMessage(msg);
						}

						@Override
						public void Failure(String error) {
							Log.e("Error", error);
						}
					});
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	// 设置新到社区资料
	public void loadingNewCommunityData() {
		appFxFragmentQuanziCommunity.setItemQuaniSmallLayout(NewCommunityData,
				currentActivity);
	}

	/**
	 * 自定义Handler，用于获取到数据后刷新界面
	 * */
	class MyHandler extends Handler {
		/**
		 * The no-argument constructor binds to the looper of the thread that creates it; the
		 * Looper overload binds to the one given.
		 */
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			int what = msg.what;

			// Each code matches one sender: 1 is tabs, 2 headlines, 3 the middle layout and 5
			// newest circles. Code 4 comes from a tab callback and, like any other code, changes
			// nothing.
			switch (what) {
			case 1:
				// 顶部标题
				loadingTopTabData();
				break;
			case 2:
				// 加载头条
				loadingDongManNewData();
				break;
			// staticGDanArray is passed to the middle layout as received.
			case 3:
				// 加载动漫图
				appFxFragmentMiddleLayout.setMiddleOpusAuthorLayout(
						staticGDanArray, currentActivity);
				break;
			case 4:
				break;
			case 5:
				// 设置新到社区资料
				loadingNewCommunityData();
				break;
			}
		}
	}
}
