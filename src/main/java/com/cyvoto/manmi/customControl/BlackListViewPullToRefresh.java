/*
 * Pull-to-refresh list for black-list entries that fills the public mListItems, which its
 * BlackSingleAdapter reads, with pages posted for from currentUrl. Each load is a GetDataTask: it
 * sleeps half a second, then in onPostExecute sends a demarcate marker and a flowUp direction and
 * ends the refresh state. "0" asks for entries after lastDataID and "1" for entries before
 * firstDataID. The response callback appends or prepends the page, updates both markers from the
 * list's ends, and sends the handler a message to call onRefreshAfter. The constructor starts the
 * first load at once, so currentUrl must be set before that task's onPostExecute runs.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.cyvoto.manmi.adapter.BlackSingleAdapter;
import com.cyvoto.manmi.base.BaseMMListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListViewPullToRefresh extends BaseMMListViewPullToRefresh {
	
	public LinkedList<JSONObject> mListItems = null;
    private String firstDataID = null;
    private String lastDataID = null;
    private String typeOfData = null;
    private String currentUrl = null;
    
	
	public BlackListViewPullToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		//设置数据集合
        mListItems = new LinkedList<JSONObject>();
        
        // mListItems is created first because the adapter takes this control's list when it is
        // built.
        listViewAdapter = new BlackSingleAdapter(context, this, false);
        
        //初始化跳到父类,来实现view的加载
        initListView();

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
		// addData true with isDown false is the pull-down case: it asks for newer entries before
		// firstDataID with flowUp "1".
		GetDataTask getDataTask = new GetDataTask(this,true,false);
        getDataTask.execute();
	}

	@Override
	public void onRefreshPullUp() {
		// addData true with isDown true is the pull-up case: it asks for older entries after
		// lastDataID with flowUp "0".
		GetDataTask getDataTask = new GetDataTask(this,true,true);
        getDataTask.execute();		
	}
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		
		private BlackListViewPullToRefresh refresh;
		
		/**
		 * Any message sent to this handler calls onRefreshAfter, on the thread whose looper the
		 * handler is bound to.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				refresh.onRefreshAfter();
			}
		};
		private boolean isDown;
		private boolean addData;
		public GetDataTask(BlackListViewPullToRefresh refresh, boolean addData, boolean isDown){
			this.refresh = refresh;
			this.isDown = isDown;
			this.addData = addData;
		}
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);        //暂停半秒
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            
            if(!addData){
        		//第一次加载数据
            	firstDataID = "";
            	// The first load has no marker, so it sends an empty demarcate with flowUp "0".
            	typeOfData = "0";
            	getDataApiEvent(firstDataID,typeOfData);
            }else{
            	if(isDown){
                	typeOfData = "0";
                	getDataApiEvent(lastDataID,typeOfData);
            	}else{
            		typeOfData = "1";
            		getDataApiEvent(firstDataID,typeOfData);
            	} 
            }
            //结束刷新状态
            refresh.onRefreshAfter();
        }
        //以第一条或最后一条数据的score为标记请求数据
      	public void getDataApiEvent(final String markId,final String getType){
      		
      		Map<String,Object> dataMap = new HashMap<String,Object>();
  			dataMap.put("demarcate", markId);
  			dataMap.put("flowUp", getType);
  			try {
					RequestHelper.doPost(currentActivity, currentUrl, dataMap, new RequestCallback() {
						@Override
						public void Success(JSONArray result) {
							try {
								if(result.length() == 0){
									// An empty page marks the end only on the first load or a
									// pull-up. An empty pull-down just shows the Toast.
									if(isDown || !addData){
										setEndShowStatus(null);
									}
									// The toast is shown through the handler on the task's thread.
									handler.post(new Runnable() {
										public void run() {
											Toast.makeText(currentActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
										}
									});
								}else{
									// A "1" page is prepended in reverse so its order is kept. For
									// [x,y], y is added first, then x, so the list starts x,y.
									if("1".equals(getType)){
						                for(int i=result.length();i>0;i--){
						                	refresh.mListItems.addFirst(result.getJSONObject(i-1));
						                }
									}else{
						                for(int i=0;i<result.length();i++){
						    				refresh.mListItems.add(result.getJSONObject(i));
						                } 
									}
									// The markers are scores, not ids: the first and last entries'
									// score fields become the next pull-down and pull-up markers.
									firstDataID = refresh.mListItems.getFirst().getString("score") ;
									lastDataID = refresh.mListItems.getLast().getString("score");
									// The empty Message only signals the handler. Its contents are
									// never read.
									handler.sendMessage(new Message());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void Failure(final String error) {
							// On failure the error is logged and shown as a Toast, and the list
							// and markers stay as they were.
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
