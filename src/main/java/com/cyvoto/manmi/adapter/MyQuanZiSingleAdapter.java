/*
 * Turns the circles the user joined, held in a MyQuanZiListViewPullToRefresh's mListItems, into
 * ItemQuanZiJoinSingle rows. Each row gets a long-press action that removes its item from that
 * shared list. It then runs GetDataTask so the control refreshes from the shorter list.
 */
package com.cyvoto.manmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvoto.manmi.customControl.ItemQuanZiJoinSingle;
import com.cyvoto.manmi.customControl.MyQuanZiListViewPullToRefresh;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

//我加入的圈子的适配器类
public class MyQuanZiSingleAdapter extends BaseAdapter{
	private LayoutInflater listContainer = null;
	private LinkedList<JSONObject> listItems = null;
	private MyQuanZiListViewPullToRefresh refresh = null;
	private Context context = null;
	private Boolean tag;
	
	public MyQuanZiSingleAdapter(Context context,MyQuanZiListViewPullToRefresh refresh,Boolean tag) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		// Shared with the control, not copied, so removals made here change the control's data.
		listItems = refresh.mListItems;
		this.refresh = refresh;
		this.tag = tag;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
		// Final copies; the long-press callback removes the row by its item.
		final int mPosition = position;
		final JSONObject mItem = listItems.get(position);
		ItemQuanZiJoinSingle itemQuanZiJoinSingle = new ItemQuanZiJoinSingle(context,null);
		try {
			// Each item needs "headFile", "title", "sign" and "id". If one is missing, the row is
			// returned only partly filled. The row keeps the activity for its tap and long press.
			itemQuanZiJoinSingle.setInitData(listItems.get(position), (Activity) context);
			itemQuanZiJoinSingle.setLongPressLayoutEvent(listItems.get(position).getString("id"), new BottomInputCallback() {
				
				@Override
				public void FinishInput(String inputText) {
					// Removing by object rather than by index keeps the right entry after earlier
					// removals shift positions. For example, with A, B, C, if A is removed first,
					// C's row still finds C even though its old index 2 is now past the end.
					listItems.remove(mItem);
					// The task does no work in the background; onPostExecute calls onRefreshAfter
					// on the UI thread.
					new GetDataTask(refresh).execute();

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemQuanZiJoinSingle;
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {  
		private MyQuanZiListViewPullToRefresh refresh = null;  
		
 		public GetDataTask(MyQuanZiListViewPullToRefresh refresh){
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
