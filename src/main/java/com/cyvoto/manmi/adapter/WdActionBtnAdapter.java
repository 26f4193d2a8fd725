/*
 * Shows a fixed array of action-button models in a GridView and lets callers toggle one button's
 * red point without rebuilding the grid. updateItemData changes the model, then posts the index to
 * a Handler. The Handler's handleMessage redraws only that cell, and only if it is on screen.
 * getView always builds a new ItemWdActionBtn from the model at that position.
 */
package com.cyvoto.manmi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.ItemWdActionBtn;
import com.cyvoto.manmi.data.model.WdActionBtnModel;

public class WdActionBtnAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	
	private WdActionBtnModel[] dataList;
	private GridView mGridView = null;

	public WdActionBtnAdapter(Context context, WdActionBtnModel[] dataList,GridView iGridView) {
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.mGridView = iGridView;
	}

	public int getCount() {
		return dataList.length;
	}

	public WdActionBtnModel getItem(int position) {
		return dataList[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ItemWdActionBtn mItemWdActionBtn = new ItemWdActionBtn(mInflater.getContext(),null);
		mItemWdActionBtn.initData(dataList[position]);
		return mItemWdActionBtn;
	}
	
	/**
	 * Sets the red-point flag on the entry whose tag matches (a null tag matches null tags), then
	 * redraws that cell. With no match, ids stays -1 and nothing is changed.
	 */
	public void updateItemData(String tag,Boolean iShowRed){
		// The Message is taken from the pool before the search, which is why the no-match path
		// recycles it.
		Message msg = Message.obtain();
		int ids = -1; 
		// The loop does not stop at the first match, so with duplicate tags the last matching
		// entry is the one updated.
		for(int i=0;i<dataList.length;i++){
			if(tag != null ? tag.equals(dataList[i].getTag()) : dataList[i].getTag() == null){
				ids = i;
			}
		}
		if(ids < 0){
			msg.recycle();
			return;
		}
		msg.arg1 = ids;
		dataList[ids].setShowRedPoint(iShowRed);
		han.sendMessage(msg);
	}
	@SuppressLint("HandlerLeak")
	private Handler han = new Handler(){
		  public void handleMessage(Message msg) {
			  int i = msg.arg1;
			  updateItem(i);
		}  
	};
	private void updateItem(int index){
		if(mGridView != null){
			int visiblePosition = mGridView.getFirstVisiblePosition();
	        // Grid children cover only visible cells, so the index is shifted: index 7 with first
	        // visible position 4 is child 3. An off-screen index gives null and nothing is
	        // redrawn.
	        View view = mGridView.getChildAt(index-visiblePosition);  
	        if(view != null){
	        	TextView txt = (TextView)(view.findViewById(R.id.mIsShowRedPoint)); 
	        	WdActionBtnModel data = getItem(index);
	        	if(data.getShowRedPoint()){
	        		txt.setVisibility(View.VISIBLE);
	        	}else{
	        		// INVISIBLE keeps the badge's space in the layout, so the cell's layout does
	        		// not shift when the dot toggles.
	        		txt.setVisibility(View.INVISIBLE);
	        	}
	        }  
		}
	}
	 

}
