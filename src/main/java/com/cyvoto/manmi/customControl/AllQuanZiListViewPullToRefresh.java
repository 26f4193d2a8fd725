/*
 * Pull-to-refresh list that fills the public mListItems, which its AllQuanZiSingleAdapter reads,
 * with pages of JSON objects posted for from currentUrl. Each load is a GetDataTask: it sleeps
 * half a second in the background, then in onPostExecute sends the request with a markId and
 * getType and ends the refresh state. The response callback appends the page, then updates
 * firstDataID and lastDataID from the list's ends so the next pull-up can continue after the last
 * id. The constructor starts the first load at once, so currentUrl has to be set before that
 * task's onPostExecute reads it.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.cyvoto.manmi.adapter.AllQuanZiSingleAdapter;
import com.cyvoto.manmi.base.BaseMMListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllQuanZiListViewPullToRefresh extends BaseMMListViewPullToRefresh {
	
	public LinkedList<JSONObject> mListItems = null;
    private String firstDataID = null;
    private String lastDataID = null;
    private String typeOfData = null;
    private String currentUrl = null;
    
	
	public AllQuanZiListViewPullToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		//设置数据集合
        mListItems = new LinkedList<JSONObject>();
        
        // The adapter takes its list from mListItems, so the list must exist before the adapter is
        // created.
        listViewAdapter = new AllQuanZiSingleAdapter(context, this, false);
        
        //初始化跳到父类,来实现view的加载
        initListView();
        
        //设置初始刷新模式
        setRefreshModel("0");
        
        //加载第一次数据
        GetDataTask getDataTask = new GetDataTask(this,false,false);
        getDataTask.execute();
    }
	public String getCurrentUrl () {
		return currentUrl;
	}
	public void setCurrentUrl (String currentUrl) {
		this.currentUrl = currentUrl;
	}
	@Override
	public void onRefreshPullDown() {
		// Passes addData true and isDown false. onPostExecute sends no request for that pair and
		// only ends the refresh state.
		GetDataTask getDataTask = new GetDataTask(this,true,false);
        getDataTask.execute();
	}

	@Override
	public void onRefreshPullUp() {
		// Passes addData true and isDown true, which asks for the "old" page after lastDataID.
		GetDataTask getDataTask = new GetDataTask(this,true,true);
        getDataTask.execute();		
	}
	public void setStopUpRefresh() {
        setRefreshModel("2");
	}
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		
		private AllQuanZiListViewPullToRefresh refresh;
		
		/**
		 * The Handler binds to the looper of the thread that creates the task. Response work
		 * posted to it runs on that thread.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				refresh.onRefreshAfter();
			}
		};
		private boolean isDown;
		private boolean addData;
		public GetDataTask(AllQuanZiListViewPullToRefresh refresh, boolean addData, boolean isDown){
			this.refresh = refresh;
			this.isDown = isDown;
			this.addData = addData;
		}
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The half-second pause delays each request. The request itself is sent later,
                // from onPostExecute.
                Thread.sleep(500);        //暂停半秒
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            
            // On the first load there is no marker yet, so an empty markId is sent with "old".
            if(!addData){
        		//第一次加载数据
            	firstDataID = "";
            	typeOfData = "old";
            	getDataApiEvent(firstDataID,typeOfData);
            }else{
            	if(isDown){
                	typeOfData = "old";
                	getDataApiEvent(lastDataID,typeOfData);
            	} 
            }
            //结束刷新状态
            refresh.onRefreshAfter();
        }
        //以第一条或最后一条数据的id为标记请求数据
      	public void getDataApiEvent(final String markId,final String getType){
      		Map<String,Object> dataMap = new HashMap<String,Object>();
  			dataMap.put("markId", markId);
  			dataMap.put("getType", getType);
  			try {
					RequestHelper.doPost(currentActivity, currentUrl, dataMap, new RequestCallback() {
						@Override
						public void Success(final JSONArray result) {
							// An empty page marks the end of the list only on a first load or a
							// pull-up, through setEndShowStatus(null), and always shows a Toast.
							if(result.length() == 0){
								if(isDown || !addData){
									setEndShowStatus(null);
								}
								// The Toast is shown on the thread that owns handler.
								handler.post(new Runnable() {
									public void run() {
										Toast.makeText(currentActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
									}
								});
							}else{
								// The list is changed on the main thread, where the adapter hears
								// of it at once: a layout pass between a change made on this
								// thread and the notice would throw.
								handler.post(new Runnable() {
									public void run() {
										try {
											if("new".equals(getType)){
												// A "new" page is added at the head in reverse, so
												// the server's order is kept. For result [a,b,c], c
												// goes first, then b, then a, giving a,b,c followed
												// by the old entries.
												for(int i=result.length();i>0;i--){
													refresh.mListItems.addFirst(result.getJSONObject(i-1));
												}
											}else{
												for(int i=0;i<result.length();i++){
													refresh.mListItems.add(result.getJSONObject(i));
												}
											}
											// Both markers are read from the list's ends after
											// every page. A JSONException skips the update and
											// keeps the old markers.
											firstDataID = refresh.mListItems.getFirst().getString("id") ;
											lastDataID = refresh.mListItems.getLast().getString("id");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										refresh.onRefreshAfter();
									}
								});
							}
						}
						@Override
						public void Failure(final String error) {
							// Failures are logged and shown as a Toast, and the list is left
							// unchanged.
							Log.e("Error", error);
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(currentActivity, error, Toast.LENGTH_SHORT).show();
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
    }
}
