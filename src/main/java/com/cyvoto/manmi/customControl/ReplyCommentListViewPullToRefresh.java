/*
 * A pull-to-refresh list of replies to one comment, filled by POST requests to currentUrl that
 * carry commentId, a "demarcate" floor value and sort "1". Each load goes through GetDataTask. The
 * task waits 500 ms off the UI thread, then in onPostExecute requests from floor "0" for the
 * initial load or from lastDataID for a pull-up. Results are merged into mListItems on the UI
 * thread through a Handler, and firstDataID/lastDataID are taken from the "floor" of the first and
 * last items. setCurrentUrl and setCommentId should be set before the constructor's delayed first
 * request fires.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvoto.manmi.adapter.ReplyCommentAdapter;
import com.cyvoto.manmi.base.BaseMMListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyCommentListViewPullToRefresh extends BaseMMListViewPullToRefresh {
	/**
	 * Filled only by GetDataTask's handler runnables, on the handler's thread.
	 */
	public LinkedList<JSONObject> mListItems = null;
	/**
	 * Floor values of the first and last loaded replies; lastDataID becomes the demarcate for the
	 * next pull-up page.
	 */
	private String firstDataID = "";
	private String lastDataID = "";
	private String typeOfData = null;
	private String currentUrl = null;
	private String commentId = null;
	private BottomInputCallback cb = null;
	public String getCurrentUrl() {
		return currentUrl;
	}

	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	
	public ReplyCommentListViewPullToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListItems = new LinkedList<JSONObject>();
		listViewAdapter = new ReplyCommentAdapter(context,this,false);
		initListView();
		setRefreshModel("0");
		// Starts the initial load during construction; addData false makes onPostExecute request
		// from floor "0".
		new GetDataTask(this,false,false).execute();
	}
	
	public BottomInputCallback getCb() {
		return cb;
	}

	public void setCb(BottomInputCallback cb) {
		// Also forwarded to the adapter, which the constructor has already created, so it can be
		// called any time after construction.
		this.cb = cb;
		((ReplyCommentAdapter)listViewAdapter).setCbEvent(cb);
	}

	@Override
	public void onRefreshPullDown() {
		new GetDataTask(this,true,false).execute();
	}
	
	@Override
	public void onRefreshPullUp() {
		// addData and isDown both true make onPostExecute fetch the page after lastDataID.
		new GetDataTask(this,true,true).execute();
	}
	
	public void setStopUpRefresh(String refreshMode) {
		this.setRefreshModel(refreshMode);
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		private ReplyCommentListViewPullToRefresh refresh;
		private boolean addData = true;
		/**
		 * A Handler built this way binds to the looper of the thread that constructs the task; the
		 * request callbacks post their UI work through it, and its messages call onRefreshAfter.
		 */
		private final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				refresh.onRefreshAfter();
			}
		};
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The only background work is this 500 ms pause; the request itself is started
				// from onPostExecute.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return null;
		}
		private boolean isDown = false;
		public GetDataTask(ReplyCommentListViewPullToRefresh refresh,boolean addData,boolean isDown) {
			this.refresh = refresh;
			this.isDown = isDown;
			this.addData = addData;
		}
		@Override
		protected void onPostExecute(Void result) {
			if(!addData) {
				firstDataID = "0";
				typeOfData = "0";
				getDataApiEvent(firstDataID,typeOfData);
			}else if(isDown==true){
				typeOfData = "0";
				getDataApiEvent(lastDataID,typeOfData);
			}
			// This runs right after the request is issued, not when it completes; a non-empty
			// result calls onRefreshAfter again through the handler message.
			refresh.onRefreshAfter();
		}

		public void getDataApiEvent(String demarcate,final String getType) {
			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("commentId",commentId);
			dataMap.put("demarcate", demarcate);
			dataMap.put("sort", "1");
			try {
				RequestHelper.doPost(currentActivity,currentUrl, dataMap, new RequestCallback() {
					@Override
					public void Success(final JSONArray result) {
							if(result.length()==0) {
								// An empty page on the initial load or a pull-up marks the end of
								// the list through setEndShowStatus, and a toast is shown in every
								// case.
								if(isDown||!addData) {
									setEndShowStatus(null);
								}
								// The Toast is shown on the UI thread through the handler.
								handler.post(new Runnable() { public void run() {
								Toast.makeText(currentActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
								} });
							}else{
								// The list is merged on the UI thread, which the adapter reads.
								handler.post(new Runnable() { public void run() { try {
								if(typeOfData=="new"){
									// Walking backwards while adding at the front keeps the
									// result's order: for [a,b], b is added first and then a,
									// giving [a,b,…].
									for(int i=result.length();i>0;i--) {
										refresh.mListItems.addFirst(result.getJSONObject(i-1));
							        }
								}else{
									for(int i=0;i<result.length();i++) {
										refresh.mListItems.add(result.getJSONObject(i));
							        }
								}
								// The floors are read after merging, so they span old and new
								// items; for example, with floors 1 to 10 loaded and 11 to 20
								// appended, lastDataID becomes "20".
								firstDataID = refresh.mListItems.getFirst().getString("floor");
						        lastDataID = refresh.mListItems.getLast().getString("floor");
								handler.sendMessage(new Message());
								} catch (JSONException e) { e.printStackTrace(); } } });
							}
					}
					@Override
					public void Failure(final String msg) {
						Log.e("Error", msg);
						handler.post(new Runnable() { public void run() {
						Toast.makeText(currentActivity, msg, Toast.LENGTH_SHORT).show();
						} });
					}
				});
			} catch (Exception e1) {
				// An exception while issuing the request is only printed; the refresh still ends
				// through onPostExecute's onRefreshAfter call.
				e1.printStackTrace();
			}
		}
	}
	
	public ListView getListViewChild() {
		return getActualListView();
	}
	
}
