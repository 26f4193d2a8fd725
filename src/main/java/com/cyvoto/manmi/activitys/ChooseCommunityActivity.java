/*
 * Lets the user pick a circle for a post being published, then passes the post's images, body,
 * title and optional circle and activity ids on to EditTagsActivity. On start it fetches the
 * circles followed by the locally saved user and shows them. Typing in the search control swaps
 * the list for server search results, and clearing the text brings the followed list back. Both
 * sources go through myCommunityData and loadingMyCommunityData, which reloads the list and
 * re-selects the incoming circle id each time.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.MiddleCommunityLayout;
import com.cyvoto.manmi.customControl.SearchQuanZiChoose;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 *
 * @Description: 选择圈子
 */
public class ChooseCommunityActivity extends BaseMMActivity {
	private TextView mJoinQuantitle;
	private TopActionBar topActionBar = null;
	private MiddleCommunityLayout mSearchViewListView = null;
	private TextView mRightButton = null;
	/**
	 * Circle id received with the screen; it is used only to preselect an entry, while the id sent
	 * onward is whatever is checked when Next is tapped.
	 */
	private String currentQuanId = null;
	/**
	 * The list currently shown, pointing either at search results or at myJoinQuan.
	 */
	private JSONArray myCommunityData = null;
	/**
	 * Followed circles from the last successful fetch; stays null until that fetch returns with
	 * status "1".
	 */
	private JSONArray myJoinQuan = null;
	private SearchQuanZiChoose mSearchQuanZiChoose = null;
	private MMApi api = new MMApi();

	private ArrayList<String> imageSrcArray = null;
	private String bodyText = null;
	private String quanId = null;
	private String activityId = null;
	private String title = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		imageSrcArray = bundle.getStringArrayList("imageSrcArray");
		bodyText = bundle.getString("bodyText");
		title = bundle.getString("title");
		currentQuanId = bundle.getString("quanId");
		activityId = bundle.getString("activityId");
		setContentView(R.layout.choose_community_activity_layout);
		SysApplication.getInstance().addActivity(this);

		topActionBar = (TopActionBar) findViewById(R.id.mTopActionBar);
		topActionBar.setCurrentActivity(this);
		topActionBar.setCenterTextView("选择推送的圈子");
		topActionBar.setRightButtonText("下一步");
		topActionBar.setLeftButtonEvent(null);
		mRightButton = topActionBar.getMRightTextView();
		mRightButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The checked id is read at tap time; when it is null no "quanId" is put, so the
				// next screen gets no circle id, not even the incoming one.
				quanId = mSearchViewListView.getCheckedCommunityId();
				Intent intent = new Intent(ChooseCommunityActivity.this,EditTagsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("imageSrcArray", imageSrcArray);
				bundle.putString("bodyText", bodyText);
				bundle.putString("title", title);
				if(quanId != null) {
					bundle.putString("quanId", quanId);
				}
				if(activityId != null) {
					bundle.putString("activityId", activityId);
				}
				intent.putExtras(bundle);
			    startActivity(intent);
			}
		});

		mJoinQuantitle = (TextView) findViewById(R.id.mJoinQuantitle);
		mSearchQuanZiChoose = (SearchQuanZiChoose) findViewById(R.id.mSearchQuanZiChoose);
		mSearchQuanZiChoose.setmBottomInputCallback(new BottomInputCallback(){
			@Override
			public void FinishInput(String text) {
				// An empty search string restores the followed list and its heading; any other
				// text hides the heading and searches the server.
				if(text.equals("")){
					mJoinQuantitle.setVisibility(View.VISIBLE);
					setMyJoinQuan();
				}else{
					mJoinQuantitle.setVisibility(View.GONE);
					searchQuanziFromApi(text);
				}
			}
		});
		mSearchViewListView = (MiddleCommunityLayout) findViewById(R.id.mSearchView_ListView);
		getMyCommunityDataApiEvent();
	}

	/**
	 * 搜索圈子
	 * @param keyWord
	 */
	public void searchQuanziFromApi(String keyWord) {
		api.searchQuanFb(keyWord).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
			@Override
			protected void onSucceed(JSONObject result) {
				try {
					if (result.getString("status").equals("1")) {
						// Search results replace the shown list without touching myJoinQuan, so
						// clearing the search restores the followed circles without a new request.
						myCommunityData = result.getJSONArray("info");
						loadingMyCommunityData();
					}
				} catch (JSONException e) {
					super.onFailed(e.getMessage());
				}
			}

			@Override
			protected void onFailed(String msg) {
				super.onFailed(msg);
			}
		});
	}

	private void setMyJoinQuan(){
		myCommunityData = myJoinQuan;
		loadingMyCommunityData();
	}

	public void getMyCommunityDataApiEvent() {
		String UserId = Common.getLocalLoginData(this).getUserId();
		api.getMyAttentionQuanZi(UserId, "0").subscribeOn(Schedulers.immediate())
				.subscribe(new BaseObserver<JSONObject>() {
					@Override
					protected void onSucceed(JSONObject result) {
						try {
							// Only status "1" updates the list; another status leaves it as it
							// was, and a reply without "status" or "info" goes to the base
							// observer's failure handling.
							if (result.getString("status").equals("1")) {
								myJoinQuan = result.getJSONArray("info");
								setMyJoinQuan();
							}
						} catch (JSONException e) {
							super.onFailed(e.getMessage());
						}
					}

					@Override
					protected void onFailed(String msg) {
						super.onFailed(msg);
					}
				});

	}

	private void loadingMyCommunityData() {
		// Each reload passes a fresh callback that closes the search control's input when the list
		// reports back, and sets the top bar on the list again.
		mSearchViewListView.setMiddleLayout(myCommunityData, this,new BottomInputCallback(){
			@Override
			public void FinishInput(String text) {
				mSearchQuanZiChoose.closeShuRuEvent();
			}
		});
		mSearchViewListView.setTopActionBar(topActionBar);
		// The default selection is applied after every reload, including after a search, whenever
		// a circle id came in with the screen.
		if(currentQuanId != null){
			mSearchViewListView.setMoRenCurrentQuanChoose(currentQuanId);
		}
	}
}
