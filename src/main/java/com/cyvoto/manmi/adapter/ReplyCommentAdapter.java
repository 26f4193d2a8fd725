/*
 * Shows the replies held by a pull-to-refresh list view, one ItemSmallReply row per JSON object.
 * The adapter reads the same LinkedList as that view, so items it adds or removes show up once the
 * adapter is notified. The callback set through setCbEvent goes to each row built after it is set.
 * It should therefore be set before the list is first drawn.
 */
package com.cyvoto.manmi.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvoto.manmi.customControl.ItemSmallReply;
import com.cyvoto.manmi.customControl.ReplyCommentListViewPullToRefresh;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyCommentAdapter extends BaseAdapter{

	private ReplyCommentListViewPullToRefresh refresh;
	private LayoutInflater listContainer;// 视图容器
	private Context context;// 运行上下文
	private LinkedList<JSONObject> listItems;// 数据集合
	private BottomInputCallback cbEvent=null;
	private Boolean tag;
	public ReplyCommentAdapter(Context context, ReplyCommentListViewPullToRefresh _refresh,
			Boolean _tag) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		// The list reference is shared rather than copied, and getCount answers 0 if it is null.
		listItems = _refresh.mListItems;
		this.refresh = _refresh;
		tag = _tag;
	}
	
	
	public BottomInputCallback getCbEvent() {
		return cbEvent;
	}

	/**
	 * Rows already on screen keep the callback they were built with; only rows built later see a
	 * new one.
	 */
	public void setCbEvent(BottomInputCallback cbEvent) {
		this.cbEvent = cbEvent;
	}

	public int getCount() {
		return listItems != null ? listItems.size() : 0;
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Builds a new row on every call. Each object needs nickName, content, authorId, ctime and an
	 * atUser array. If one is missing, the trace is printed and the row comes back without data.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSmallReply smallReplyItem = new ItemSmallReply(context,null);
		JSONObject dataObject;
		try {
			dataObject = (JSONObject) listItems.get(position);
			smallReplyItem.setInitData2(dataObject.getString("nickName"),dataObject.getString("content"),dataObject.getString("authorId"),dataObject.getString("ctime"),dataObject.getJSONArray("atUser"),cbEvent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return smallReplyItem;
	}
	/**
	 * Does no work off the main thread, then calls onRefreshAfter on the given view on the main
	 * thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		private ReplyCommentListViewPullToRefresh refresh;
		public GetDataTask(ReplyCommentListViewPullToRefresh _refresh){
			refresh = _refresh;
		}
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			refresh.onRefreshAfter();
		}
	}
 

}
