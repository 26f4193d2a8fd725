/*
 * Turns the blacklist of a BlackListViewPullToRefresh into rows showing sex, avatar, nickname and
 * a tap on the user id. The list is the control's own mListItems, so a long press that removes an
 * entry changes the control's data directly. GetDataTask then asks the control to refresh.
 */
package com.cyvoto.manmi.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvoto.manmi.customControl.BlackListViewPullToRefresh;
import com.cyvoto.manmi.customControl.ItemBlackListSingle;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackSingleAdapter extends BaseAdapter{
	private LayoutInflater listContainer = null;
	private LinkedList<JSONObject> listItems = null;
	private BlackListViewPullToRefresh refresh = null;
	private Context context = null;
	private Boolean tag = false;
	
	public BlackSingleAdapter(Context context,BlackListViewPullToRefresh refresh,Boolean tag) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		listItems = refresh.mListItems;
		this.refresh = refresh;
		this.tag = tag;
	}
	@Override
	public int getCount() {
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
		// Final copy of the position, so the long-press callback can read it later.
		final int mPosition = position;
		ItemBlackListSingle itemBlackListSingle = new ItemBlackListSingle(context,null);
		try {
			// Keys are read in the order sex, headFile, nickName, userId; a missing key throws,
			// and the row is returned with only the earlier setters applied.
			itemBlackListSingle.setMSexImage(listItems.get(position).getString("sex"));
			itemBlackListSingle.setMSimpleDraweeView(RequestHelper.getImagePath(listItems.get(position).getString("headFile"), null));
			itemBlackListSingle.setMTextViewName(listItems.get(position).getString("nickName"));
			itemBlackListSingle.setSingleClickEvent(listItems.get(position).getString("userId"));
			itemBlackListSingle.setLongPressLayoutEvent(listItems.get(position).getString("userId"), new BottomInputCallback() {
				
				@Override
				public void FinishInput(String inputText) {
					// Removes by the index captured when the row was built; for example, with
					// items 0..2, finishing on row 1 leaves two items, and the former item 2 is
					// now at index 1.
					listItems.remove(mPosition);
					// After an empty background step, onRefreshAfter runs on the UI thread so the
					// control can redraw with the shorter list.
					new GetDataTask(refresh).execute();

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemBlackListSingle;
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {  
		private BlackListViewPullToRefresh refresh = null;  
		
 		public GetDataTask(BlackListViewPullToRefresh refresh){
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
