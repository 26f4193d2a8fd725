/*
 * Shows chat messages as ChattingItemMsgText rows. The message list is the refresh view's
 * mListItems, held by reference. getView builds a fresh row for every position and fills it with
 * the sender id, the avatar path from RequestHelper, the message text and the time.
 */
package com.cyvoto.manmi.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvoto.manmi.customControl.ChattingItemMsgText;
import com.cyvoto.manmi.customControl.ChattingListViewPullTorefresh;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChattingSingleAdapter extends BaseAdapter {
	private Context context;
	private ChattingListViewPullTorefresh refresh;
	private LayoutInflater listContainer; // 视图容器
	private LinkedList<JSONObject> listItems;
	private Boolean tag;

	public ChattingSingleAdapter(Context context,final ChattingListViewPullTorefresh refresh,Boolean tag) {
		super();
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		// The list is shared rather than copied, so items the refresh view adds show here once the
		// adapter is notified. If that list is null, the count reads as 0.
		this.listItems = refresh.mListItems;
		this.refresh = refresh;
		this.tag = tag;
	}
	
	/**
	 * The background step does nothing. The task exists only to run refresh.onRefreshAfter on the
	 * UI thread after it executes.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		private ChattingListViewPullTorefresh refresh;

		public GetDataTask(ChattingListViewPullTorefresh refresh2) {
			refresh = refresh2;
		}

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 通知主线程，更新完成
			refresh.onRefreshAfter();
			super.onPostExecute(result);
		}
	}

	@Override
	public int getCount() {
		return listItems !=null ? listItems.size() :0;
	}

	@Override
	public Object getItem(int position) {

		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The item id is the position itself, so ids shift when messages are inserted above.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChattingItemMsgText cMsgText = new ChattingItemMsgText(context,null);
		// All four getString calls run before setData. If any of userId, headFile, msg or ctime is
		// missing, setData is never called and an unfilled row is returned.
		try {
			cMsgText.setData(listItems.get(position).getString("userId"), RequestHelper.getImagePath(listItems.get(position).getString("headFile"), null), listItems.get(position).getString("msg"), listItems.get(position).getString("ctime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cMsgText;
	}
}
