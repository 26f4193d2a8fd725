/*
 * Feeds a circle list view from the JSON list held by an AllQuanZiListViewPullToRefresh. The
 * adapter and the control share that one LinkedList, so items the control adds or removes show up
 * on the next redraw.
 */
package com.cyvoto.manmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvoto.manmi.customControl.AllQuanZiListViewPullToRefresh;
import com.cyvoto.manmi.customControl.ItemQuanZiJoinSingle;

import java.util.LinkedList;

import org.json.JSONObject;

//全部圈子的适配器类
public class AllQuanZiSingleAdapter extends BaseAdapter{
	private LayoutInflater listContainer = null;
	private LinkedList<JSONObject> listItems = null;
	private AllQuanZiListViewPullToRefresh refresh = null;
	private Context context = null;
	private Boolean tag;
	
	public AllQuanZiSingleAdapter(Context context,AllQuanZiListViewPullToRefresh refresh,Boolean tag) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		// This is the same list object as refresh.mListItems, not a copy, and getCount reads it
		// live.
		listItems = refresh.mListItems;
		this.refresh = refresh;
		this.tag = tag;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return listItems != null ? listItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is built on every call, and convertView is not reused.
		ItemQuanZiJoinSingle itemQuanZiJoinSingle = new ItemQuanZiJoinSingle(context,null);
		// Each item needs "headFile", "title", "sign" and "id". If one is missing, the row is
		// returned with only the fields set before it. The row keeps the activity for its tap.
		itemQuanZiJoinSingle.setInitData(listItems.get(position), (Activity) context);
		return itemQuanZiJoinSingle;
	}

	/**
	 * Does no background work; after an empty doInBackground it only calls refresh.onRefreshAfter
	 * back on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {  
		private AllQuanZiListViewPullToRefresh refresh = null;  
		
 		public GetDataTask(AllQuanZiListViewPullToRefresh refresh){
 			this.refresh = refresh;
 		}
		
        // 后台处理部分
        @Override  
        protected Void doInBackground(Void... params) {  
             
            return null;  
        }  
     
        // 这里是对刷新的响应
        @Override  
        protected void onPostExecute(Void result) {  
            refresh.onRefreshAfter();
        }     
    }  
}
