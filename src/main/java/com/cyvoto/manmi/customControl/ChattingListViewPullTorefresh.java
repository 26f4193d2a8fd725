/*
 * Shows a pull-to-refresh chat list, keeping messages as JSON objects in mListItems. Every load
 * goes through GetDataTask. It sleeps half a second off the main thread, then on the main thread
 * posts to currentUrl with a boundary id ("demarcate"), a direction flag ("flowUp") and userId. A
 * non-empty reply is merged into the list on the task's handler thread before onRefreshAfter
 * redraws. The initial load and pull-down both fetch with flowUp "1" and prepend, tracking the
 * first item's "idx" as the next boundary. Pull-up only ends the refresh, and setAddDataToEnd
 * appends a message supplied by the caller.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.cyvoto.manmi.adapter.ChattingSingleAdapter;
import com.cyvoto.manmi.base.BaseMMListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingListViewPullTorefresh extends BaseMMListViewPullToRefresh {

	/**
	 * Each GetDataTask sets this to the view it serves, and handlerc and setAddDataToEnd go
	 * through it. The constructor creates the first task, so it is set from then on.
	 */
	private ChattingListViewPullTorefresh currentRefresh;

	/**
	 * Pull-down results are added at the front and appended messages at the end, so the list runs
	 * from oldest loaded to newest.
	 */
	public LinkedList<JSONObject> mListItems = null;

	/**
	 * Holds the "idx" of the first item after each non-empty load and is sent as the demarcate
	 * boundary of the next pull-down. The initial load resets it to "".
	 */
	private String firstDataID = null;

	private String lastDataID = null;

	private String typeOfData = null;

	private String currentUrl = null;

	private String userId = null;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the thread that constructs
	 * this view. A message sent from setAddDataToEnd runs onRefreshAfter there later, as a queued
	 * message.
	 */
	private Handler handlerc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			currentRefresh.onRefreshAfter();
		}
	};

	public ChattingListViewPullTorefresh(Context context, AttributeSet attrs) {

		super(context, attrs);

		mListItems = new LinkedList<JSONObject>();

		listViewAdapter = new ChattingSingleAdapter(context, ChattingListViewPullTorefresh.this, false);

		initListView();

		// 去除分界线
		this.setDividerHeight(0);

		// 设置刷新模式
		setRefreshModel("1");

		// 初获取数据
		new GetDataTask(ChattingListViewPullTorefresh.this, false, false).execute();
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

	@Override
	public void onRefreshPullDown() {
		/** 数据抓取 */
		new GetDataTask(ChattingListViewPullTorefresh.this, true, false).execute();
	}

	@Override
	public void onRefreshPullUp() {
		/** 数据抓取 */
		new GetDataTask(ChattingListViewPullTorefresh.this, true, true).execute();
	}

	/**
	 * @category数据抓取方法
	 * */
	public class GetDataTask extends AsyncTask<Void, Void, Void> {

		private ChattingListViewPullTorefresh refresh;

		private boolean addData;

		private boolean isDown;

		public GetDataTask(ChattingListViewPullTorefresh cRefresh, boolean isAdd, boolean _isDown) {
			refresh = cRefresh;
			isDown = _isDown;
			addData = isAdd;
			// This also repoints the outer currentRefresh, so the most recently created task
			// decides which view handlerc and setAddDataToEnd use.
			currentRefresh = refresh;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// The sleep runs on the background thread; onPostExecute then runs on the main
				// thread and starts the real request.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			/** 数据抓取 */
			if (!addData) {
				firstDataID = "";
				typeOfData = "1";
				// 拿数据
				getDataApiEvent(firstDataID, typeOfData);
				// setScrollToBottom runs right after the request call returns, not in the success
				// callback.
				setScrollToBottom();
			} else {
				if (!isDown) {
					typeOfData = "1";
					// 拿数据
					getDataApiEvent(firstDataID, typeOfData);
					setStopScroll();
				}
			}
			// onRefreshAfter runs here in every case, and again after a non-empty reply has been
			// merged.
			refresh.onRefreshAfter();
		}

		/** 获取网络数据 */
		public void getDataApiEvent(String demarcate, final String flowUp) {
			// With flowUp "1" the reply is prepended; any other value appends it in the order
			// received.
			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("demarcate", demarcate);
			dataMap.put("flowUp", flowUp);
			dataMap.put("userId", userId);

			try {
				RequestHelper.doPost(currentActivity, currentUrl, dataMap, new RequestCallback() {

					@Override
					public void Success(final JSONArray data) {
						// An empty array leaves the list and both boundary ids unchanged and only
						// shows a toast.
						if (data.length() == 0) {
							//没有拿到更多数据
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(currentActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							// The list is changed on the main thread, where the adapter hears of
							// it at once: a layout pass between a change made on this thread
							// and the notice would throw.
							handler.post(new Runnable() {
								public void run() {
									try {
										if ("1".equals(flowUp)) {
											// Walking backwards while adding at the front keeps
											// the server's order. For a reply [A, B, C] over a
											// list starting with X, C goes in first, then B, then
											// A, giving A, B, C, X.
											for (int i = data.length(); i > 0; i--) {
												refresh.mListItems.addFirst(data.getJSONObject(i - 1));
											}
										} else {
											for (int i = 0; i < data.length(); i++) {
												refresh.mListItems.add(data.getJSONObject(i));
											}
										}

										// Both boundaries are read after the merge. If a JSON
										// error happens earlier, the catch skips them, but the
										// refresh below still runs.
										firstDataID = refresh.mListItems.getFirst().getString("idx");
										lastDataID = refresh.mListItems.getLast().getString("idx");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									//刷新数据
									refresh.onRefreshAfter();
								}
							});
						}
					}

					@Override
					public void Failure(final String errorMsg) {
						Log.e("Error", errorMsg);
						// 注意：当在线程中要弹出一个Toast时，因为Toast.show()内是通过Handler.sendMessage来执行的。
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(currentActivity, errorMsg, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/** 刷新界面 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				refresh.onRefreshAfter();
			}
		};
	}

	/**
	 * The append happens at once on the caller's thread. The redraw runs later as a queued
	 * handlerc message, while setScrollToBottom runs immediately.
	 */
	public void setAddDataToEnd(JSONObject newDate) {
		currentRefresh.mListItems.add(newDate);
		handlerc.sendMessage(new Message());
		setScrollToBottom();
	}
}
