/*
 * Turns each JSON post in a MyCollectionListViewPullToRefresh's shared list into an
 * ItemOpusBrifeSingle row. A row shows the body text and either its own thumbnails or, for a
 * reply, the replied post's thumbnails. It also shows the source circle, counters, the author's
 * head with a follow button, and tags. A follow callback marks the author's JSON as followed and
 * uses GetDataTask to make the control refresh, so rebuilt rows read the updated flag. Any missing
 * key throws JSONException, which is printed and leaves the row partly filled.
 */
package com.cyvoto.manmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvoto.manmi.customControl.ItemOpusBrifeSingle;
import com.cyvoto.manmi.customControl.MyCollectionListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionSingleAdapter extends BaseAdapter{
	private LayoutInflater listContainer = null;
	private LinkedList<JSONObject> listItems = null;
	private MyCollectionListViewPullToRefresh refresh = null;
	private Context context = null;
	private Boolean tag;
	
	public MyCollectionSingleAdapter(Context context,MyCollectionListViewPullToRefresh refresh,Boolean tag) {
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
		// A new row is built on each call, and convertView is ignored.
		ItemOpusBrifeSingle itemOpusBrifeSingle = new ItemOpusBrifeSingle(context,null);
		try {
			//气泡创建
			itemOpusBrifeSingle.setOpusSingleBodyText(listItems.get(position).getString("text"),listItems.get(position).getString("id"),listItems.get(position).getString("dataType"));
			// A "replyId" other than "0" marks a reply; the post's own image area is then hidden,
			// and only the replied post's images can appear.
			if(!listItems.get(position).getString("replyId").equals("0")){
				//是回复
				itemOpusBrifeSingle.setOpusSingleImageHide();
				if(listItems.get(position).getJSONObject("reply").getJSONArray("thumbs").length()==0){
					//没有图片,那么隐藏冒泡的图片.
					itemOpusBrifeSingle.setReplySingleImageHide();
				}else{
					//有图片,那么显示冒泡的图片.
					ArrayList<String> itemList = new ArrayList<String>();
					// This is non-null here, because getJSONObject on the same key already
					// succeeded above.
					JSONObject replyObj = listItems.get(position).optJSONObject("reply");
					// Copies each thumb URL in order; for example, thumbs ["a","b"] gives a
					// two-item list.
					for(int i = 0;i<replyObj.getJSONArray("thumbs").length();i++){
						itemList.add(replyObj.getJSONArray("thumbs").getString(i));
					}
					// The reply row is keyed by replyId, but its data type, author nickname and
					// text come from the reply object.
					itemOpusBrifeSingle.setOpusSingleImageSrc(itemList,listItems.get(position).getString("replyId"),replyObj.getString("dataType"),replyObj.getJSONObject("user").getString("nickName"),replyObj.getString("text"));
				}
			}else{
				//不是回复
				ArrayList<String> itemList = new ArrayList<String>();
				// Not a reply: the reply area is hidden first, then the post's own thumbs are
				// shown only if the array is non-empty.
				itemOpusBrifeSingle.setReplySingleImageHide();
				if(listItems.get(position).getJSONArray("thumbs").length()==0){
					//不带图的冒泡
					itemOpusBrifeSingle.setOpusSingleImageHide();
				}else{
					//带图的冒泡
					for(int i = 0;i<listItems.get(position).getJSONArray("thumbs").length();i++){
						itemList.add(listItems.get(position).getJSONArray("thumbs").getString(i));
					}
					itemOpusBrifeSingle.setOpusSingleImageSrc(itemList, listItems.get(position).getString("id"), listItems.get(position).getString("dataType"));
				}
			}
			// A "quanId" of "0" means no source circle is shown.
			if(!listItems.get(position).getString("quanId").equals("0")){
				//加上从哪个圈子过来
				itemOpusBrifeSingle.setOpusFromQuanEvent(listItems.get(position).getString("quanTitle"), listItems.get(position).getString("quanId"));
			}
			itemOpusBrifeSingle.setItemCount(listItems.get(position).getJSONObject("counter").getString("view"),listItems.get(position).getJSONObject("counter").getString("zan"),listItems.get(position).getJSONObject("counter").getString("comment"),listItems.get(position).getJSONObject("counter").getString("hasZan"));
			// Final so the follow callback can change this same JSON object inside the list.
			final JSONObject userObj = listItems.get(position).getJSONObject("user");
			itemOpusBrifeSingle.setSmallHeadAttentionObject(RequestHelper.getImagePath(userObj.getString("headFile"), null),userObj.getString("sex"),userObj.getString("nickName"),listItems.get(position).getString("ctime"),listItems.get(position).getString("metaTypeName"));
			itemOpusBrifeSingle.setSmallheadClickEvent(userObj.getString("id"),(Activity)context);
			itemOpusBrifeSingle.setIsAttention(userObj.getString("isGuanZhu"), userObj.getString("id"), (Activity)context, new BottomInputCallback() {
				
				@Override
				public void FinishInput(String inputText) {
					try {
						// Sets the followed flag as the number 1 on the shared object; a later
						// getString on it returns "1".
						userObj.put("isGuanZhu", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new GetDataTask(refresh).execute();

				}
			});
			itemOpusBrifeSingle.setOpusTagLayout(listItems.get(position).getString("usertgs"),(Activity)context);
			// tag comes from the constructor and applies to every row alike.
			if(tag){
				//删除按钮隐藏
				itemOpusBrifeSingle.setChaChaHide();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemOpusBrifeSingle;
	}

	/**
	 * Empty background step; onPostExecute calls onRefreshAfter on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {  
		private MyCollectionListViewPullToRefresh refresh = null;  
		
 		public GetDataTask(MyCollectionListViewPullToRefresh refresh){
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
