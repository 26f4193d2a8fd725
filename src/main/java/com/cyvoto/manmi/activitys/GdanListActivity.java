/*
 * Shows one list identified by the "gdanId" intent extra. onCreate sets up the title bar and a
 * pull-to-refresh feed bound to "/quan/getGDanFeeds.html". It then posts the same id to
 * "/quan/getGDanInfo.html" for header data. On success the callback stores the JSON in
 * gDanInfoData and sends message 1 to MyHandler, which was created on the main thread, so
 * LoadingGDanData sets the title and adds the header view there. A failed request is logged and
 * shown as a toast on the UI thread.
 */
package com.cyvoto.manmi.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.customControl.GdanListHeadBack;
import com.cyvoto.manmi.customControl.OpusBrifeSingleListViewPullToRefresh;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GdanListActivity extends Activity {
	private TopActionBar topActionBar = null;
	private OpusBrifeSingleListViewPullToRefresh mOpusBrifeSingleListViewPullToRefresh = null;
	private GdanListHeadBack mGdanListHeadBack = null;
	private JSONObject gDanInfoData = null;
	private MyHandler myHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only logs disk and network access on this thread; penaltyLog does not stop the app.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		String gdanId = getIntent().getExtras().getString("gdanId");
		setContentView(R.layout.activity_gdan_list);
		SysApplication.getInstance().addActivity(this);
		topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
		topActionBar.setCurrentActivity(this);
		topActionBar.setLeftButtonEvent(null);
		topActionBar.setRightButtonHide();
		mGdanListHeadBack = new GdanListHeadBack(this, null);
		mOpusBrifeSingleListViewPullToRefresh = (OpusBrifeSingleListViewPullToRefresh)findViewById(R.id.mOpusBrifeSingleListViewPullToRefresh);
		mOpusBrifeSingleListViewPullToRefresh.setCurrentActivity(this);
		mOpusBrifeSingleListViewPullToRefresh.setCurrentUrl("/quan/getGDanFeeds.html");
		// The feed request carries the same id that the header request below sends.
		mOpusBrifeSingleListViewPullToRefresh.setGdanId(gdanId);
		mOpusBrifeSingleListViewPullToRefresh.setNewRefreshModel("0");
		mOpusBrifeSingleListViewPullToRefresh.getActualListView().setHeaderDividersEnabled(false);
		mOpusBrifeSingleListViewPullToRefresh.getActualListView().setDivider(null);
		// Must be created on the main thread and before the request starts, because the Success
		// callback posts to it; the no-argument constructor binds it to this thread's looper.
		myHandler = new MyHandler();
		getGDanHeadInfoDataApiEvent(gdanId);
	}
	
	public void getGDanHeadInfoDataApiEvent(String gdanId){
		Map<String,Object> dataMap = new HashMap<String,Object>();
		dataMap.put("gdanId", gdanId);
		try {
			RequestHelper.doPost(this, "/quan/getGDanInfo.html",dataMap,new RequestCallback() {
				
				@Override
				public void Success(JSONObject result) {
					// Saved for LoadingGDanData, which reads it after the handler delivers message
					// 1 on the main thread.
					gDanInfoData = result;
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
				}
				
				@Override
				public void Failure(final String error) {
					Log.e("Error",error);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GdanListActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void LoadingGDanData(){
		try {
			// A missing "title", "isFix", "remark" or "counter" key throws here and skips the
			// rest, so no header view is added.
			topActionBar.setCenterTextView(gDanInfoData.getString("title"));
			// Any "isFix" value other than "1", for example "0", takes the second layout.
			if(gDanInfoData.getString("isFix").equals("1")){
				//固定型
				mGdanListHeadBack.setGuDingHeadLoad(gDanInfoData.getString("remark"), gDanInfoData.getString("counter"));
			}else{
				//即时型
				mGdanListHeadBack.setLiveHeadLoad(gDanInfoData.getString("remark"), gDanInfoData.getString("counter"));
			}
			// The header is added only after the data arrives, so until then the list is shown
			// without it.
			mOpusBrifeSingleListViewPullToRefresh.getActualListView().addHeaderView(mGdanListHeadBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	class MyHandler extends Handler{

	    public MyHandler() {
	    }

	    public MyHandler(Looper L){
	        super(L);
	    }

	    // 接收数据后加载头部信息
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        // Any other message code is ignored.
	        if (msg.what==1) {
	        	LoadingGDanData();
			}
	    }
	}
}
