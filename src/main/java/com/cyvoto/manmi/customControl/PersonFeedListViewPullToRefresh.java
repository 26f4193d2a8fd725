/*
 * Pull-to-refresh list of feed items fetched as JSON from a URL the caller sets. Every load goes
 * through GetDataTask: the first one from the constructor, a pull down, or a pull up. The task
 * waits half a second off the UI thread and then posts the request with whichever filter ids are
 * set on this view. A pull down asks for items newer than firstDataID and puts them at the front.
 * A pull up, or the first load, asks for older items after lastDataID (or after "0") and adds them
 * at the end. After each non-empty reply both cursors are reset from the ends of the list, so the
 * next request carries on from there.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Toast;

import com.cyvoto.manmi.adapter.PersonFeedSingleAdapter;
import com.cyvoto.manmi.base.BaseMMListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonFeedListViewPullToRefresh extends BaseMMListViewPullToRefresh {

	/**
	 * Feed objects in display order. The reply handler adds to either end and then reads the "id"
	 * of the first and last entries.
	 */
	public LinkedList<JSONObject> mListItems =null;
	/**
	 * Paging cursors sent as markId. A fresh load sets both to "0".
	 */
	private String firstDataID = null;
	private String lastDataID = null;
	/**
	 * "old" or "new". It is set on each request, but only the getType argument decides how results
	 * are merged.
	 */
	private String typeOfData = null;
	private String currentUrl = null;
	private String gdanId = null;//画单id
	private String quanId = null;//趣盟id
	private String userId = null;//用户id
	private String metaType = null;//趣盟来源类型
	private String dataType = null;//数据类型
	
	//构造函数  
    public PersonFeedListViewPullToRefresh( Context context, AttributeSet attrs) {  
        super(context, attrs);  
        
        // 初始化头部信息  
        mListItems = new LinkedList<JSONObject>();
        // The adapter is given this view as well as the context.
        listViewAdapter = new PersonFeedSingleAdapter(context, this,false);
        
        // The first load reads currentUrl and the filters only in onPostExecute, after the delay.
        // Setters called on the UI thread in the same pass that builds this view are therefore
        // included in that first request.
        initListView();  
        // 获取数据  
        new GetDataTask(this, false, false).execute();  
    }
    
    public String getCurrentUrl() {
		return currentUrl;
	}

	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGdanId() {
		return gdanId;
	}

	public void setGdanId(String gdanId) {
		this.gdanId = gdanId;
	}

	public String getQuanId() {
		return quanId;
	}

	public void setQuanId(String quanId) {
		this.quanId = quanId;
	}

	public String getMetaType() {
		return metaType;
	}

	public void setMetaType(String metaType) {
		this.metaType = metaType;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setNewRefreshModel(String num){
		setRefreshModel(num);
	}
	
	//刷新事件  
    @Override  
    public void onRefreshPullDown() {  
        // 获取数据  
    	 new GetDataTask(this, true, false).execute();  
    }  
    
    //刷新事件  
    @Override  
    public void onRefreshPullUp() {  
        // 获取数据  
    	 new GetDataTask(this, true, true).execute();  
    }  

	// 获取数据的异步任务,刷新用  
    private class GetDataTask extends AsyncTask<Void, Void, Void> {  
	  
	        /**
	         * False means a fresh load from "0". When true, isDown chooses older data (pull up) or
	         * newer data (pull down).
	         */
	        private boolean addData;
	        private boolean isDown;
	        
	        // 刷新类的引用  
	        private PersonFeedListViewPullToRefresh refresh;  
	  
	        //记录构造该实例的刷新对象  
	        public GetDataTask(PersonFeedListViewPullToRefresh refreshView,  
	                boolean addData,boolean isDown) {  
	        	
	            refresh = refreshView;  
	        	this.isDown = isDown;
	        	this.addData =addData;
	        }  
	  
	        @Override  
	        protected Void doInBackground(Void... params) {  
	            // This only delays the result. No work is done off the UI thread.
	            try {  
	                // 缓冲提示框0.5秒
	            	Thread.sleep(500);
	            } catch (InterruptedException e) {  
	            }  
	          
	            return null;  
	        }  
	  
	        @Override  
	        protected void onPostExecute(Void result) {  
	            /* 
	             * 添加数据操作 
	             */  
	        	 if(!addData){
	        		// The cursors restart at "0", but mListItems is not cleared, so the returned
	        		// items are appended after any that are already there.
	        		firstDataID = "0";
					lastDataID = "0";
					typeOfData ="old";
					getFeedDataApiEvent(firstDataID,typeOfData);  
	        	 }else{
	        		if(isDown) //如果是刷新底部，则获取旧数据
	        		{
	        			typeOfData ="old";
		     			getFeedDataApiEvent(lastDataID,typeOfData);  
	        		}else{//获取新数据
	        			typeOfData ="new";
	        			getFeedDataApiEvent(firstDataID,typeOfData);  
	        		}
	        		
	        	 }  
	      
	           
	            // 调用pull view的onRefreshAfter  
	            refresh.onRefreshAfter();  
	        }  
	        
	        /**
	         * Bound to the looper of the thread that creates the task. It runs the toasts, and
	         * onRefreshAfter after a successful reply, outside the request callback.
	         */
	        private Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					 refresh.onRefreshAfter();
				}
	        };
	  
	        // 调用数据查询接口  
	        public void getFeedDataApiEvent(String markId, final String getType){  
	            
	            // markId and getType are always sent. The five filters are added only when they
	            // are non-null.
	            Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("markId", markId);
				dataMap.put("getType", getType); 
				
				if(gdanId !=null)
					dataMap.put("gdanId", gdanId);
				if(quanId!=null)
					dataMap.put("quanId", quanId);
				if(metaType !=null)
					dataMap.put("metaType", metaType);
				if(dataType!=null)
					dataMap.put("dataType", dataType);
				if(userId!=null)
					dataMap.put("userId", userId);
				try {
					//获取数据列表
				
	            	RequestHelper.doPost(currentActivity, currentUrl, dataMap,new RequestCallback() {
						
						@Override
						public void Success(JSONArray result) {
							try {
								// An empty reply shows the end status only for a fresh load or a
								// pull up, not for a pull down. The toast appears in every case,
								// and no message is sent to the handler.
								if(result.length() == 0){
									if(isDown || !addData){
										setEndShowStatus(null);
									}
									handler.post(new Runnable() {
										public void run() {
											Toast.makeText(currentActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
										}
									});
								}else{
	                                if("new".equals(getType)){//新数据
	        		        			// Walking backwards with addFirst keeps the server's order
	        		        			// at the front. For example, [A,B,C] added to [X] adds C,
	        		        			// then B, then A, giving [A,B,C,X].
	        		        			for(int i = result.length(); i > 0;i--)
	        		        			{        			
	        		        				refresh.mListItems.addFirst(result.getJSONObject(i-1));//总是加到首位
	        		        			}
	        		        		}else{//旧数据
	        		        			for(int i = 0; i < result.length();i++)
	        		        			{
	        		        				refresh.mListItems.add(result.getJSONObject(i));
	        		        			}
	        		        		}
	                                // Both cursors move only after a non-empty merge, so the next
	                                // pull down or pull up continues from the new ends.
	                                firstDataID =refresh.mListItems.getFirst().getString("id");
	                                lastDataID = refresh.mListItems.getLast().getString("id");
	                                handler.sendMessage(new Message());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void Failure(final String error) {
							// Failure shows the error text and leaves both the list and the
							// cursors unchanged.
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
