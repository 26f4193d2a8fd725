/*
 * Builds one feed row per JSON entry in a list it shares with a pull-to-refresh control, filling a
 * new ItemOpusBrifeSingle from the entry's text, images, reply, circle, counters and author
 * fields. The adapter holds the control's mListItems object itself, so entries the control adds,
 * and entries removed by the delete callback here, show up in getCount and getView. The follow and
 * delete callbacks change that shared data first and then start GetDataTask. GetDataTask does
 * nothing in the background, so its only effect is to call the control's onRefreshAfter from
 * onPostExecute, on the main thread.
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
import com.cyvoto.manmi.customControl.PersonFeedListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFeedSingleAdapter extends BaseAdapter{
	private Context context;					//运行上下文
    private LayoutInflater listContainer;		//视图容器
    private LinkedList<JSONObject> listItems; //动态信息集合
    private PersonFeedListViewPullToRefresh refresh;
    /**
     * When true, getView hides each row's cha-cha control through setChaChaHide.
     */
    private Boolean tag;
    public PersonFeedSingleAdapter(Context context,PersonFeedListViewPullToRefresh refresh ,Boolean tag){
    	this.context = context;
    	listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
    	// Stores a reference to the control's list, not a copy, so this adapter and the control
    	// always see the same entries.
    	listItems = refresh.mListItems;
    	this.refresh = refresh;
    	this.tag = tag;
    }

    @Override
    public int getCount() {
        // Gives zero rows if the shared list was never created.
        return listItems!=null ? listItems.size():0;
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position is its id, so ids move when entries are added at the head or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final int mPosition = position;
        // A fresh row is built on every call and filled from the entry at position; convertView is
        // not used.
        final ItemOpusBrifeSingle itemOpusBrifeSingle = new ItemOpusBrifeSingle(context, null);
		// Any missing key throws JSONException. Filling stops at that step and the partly filled
		// row is still returned.
		try {
			itemOpusBrifeSingle.setOpusSingleBodyText(listItems.get(position).getString("text"),listItems.get(position).getString("id"),listItems.get(position).getString("dataType"));
			// A replyId other than "0" marks a reply. The entry's own images are hidden and the
			// replied-to item's thumbs, data type, author nickname and text are shown in the reply
			// area instead.
			if (!listItems.get(position).getString("replyId").equals("0")) {
				itemOpusBrifeSingle.setOpusSingleImageHide();
				// If the replied-to item has no thumbs, the reply image area is hidden as well, so
				// only the text remains.
				if(listItems.get(position).getJSONObject("reply").getJSONArray("thumbs").length()==0){
					itemOpusBrifeSingle.setReplySingleImageHide();
				}else{
					ArrayList<String> itemList = new ArrayList<>();
					JSONObject replyObj = listItems.get(position).optJSONObject("reply");
					for (int i = 0; i < replyObj.getJSONArray("thumbs").length(); i++) {
						itemList.add(replyObj.getJSONArray("thumbs").getString(i));
					}
					itemOpusBrifeSingle.setOpusSingleImageSrc(itemList,listItems.get(position).getString("replyId"),replyObj.getString("dataType"),replyObj.getJSONObject("user").getString("nickName"),replyObj.getString("text"));
				}
			}else{
				// The entry is an original post, so the reply area is always hidden and the
				// entry's own thumbs fill the image area, or that area is hidden when there are
				// none.
				ArrayList<String> itemList = new ArrayList<>();
				itemOpusBrifeSingle.setReplySingleImageHide();
				if(listItems.get(position).getJSONArray("thumbs").length()==0){
				itemOpusBrifeSingle.setOpusSingleImageHide();
				}else{
					for(int i=0 ; i<listItems.get(position).getJSONArray("thumbs").length();i++){
						itemList.add(listItems.get(position).getJSONArray("thumbs").getString(i));
					}
				   itemOpusBrifeSingle.setOpusSingleImageSrc(itemList,listItems.get(position).getString("id"),listItems.get(position).getString("dataType"));
				}
			}
			// A quanId of "0" means the entry belongs to no circle. Any other value adds a link
			// built from quanTitle and quanId.
			if(!listItems.get(position).getString("quanId").equals("0")){
				itemOpusBrifeSingle.setOpusFromQuanEvent(listItems.get(position).getString("quanTitle"),listItems.get(position).getString("quanId"));
			}
			// The view, zan, comment and hasZan counters are all passed as strings, taken from the
			// nested counter object.
			itemOpusBrifeSingle.setItemCount(listItems.get(position).getJSONObject("counter").getString("view"), listItems.get(position).getJSONObject("counter").getString("zan"), listItems.get(position).getJSONObject("counter").getString("comment"),listItems.get(position).getJSONObject("counter").getString("hasZan"));
			final JSONObject userObj = listItems.get(position).getJSONObject("user");
			// RequestHelper.getImagePath turns the author's headFile into the path that the small
			// head image loads.
			itemOpusBrifeSingle.setSmallHeadAttentionObject(RequestHelper.getImagePath(userObj.getString("headFile"),null), userObj.getString("sex"), userObj.getString("nickName"), listItems.get(position).getString("ctime"), listItems.get(position).getString("metaTypeName"));
			// Casting the context to Activity means this adapter must be created with an Activity
			// context, or it throws ClassCastException here.
			itemOpusBrifeSingle.setSmallheadClickEvent(userObj.getString("id"), (Activity) context);
			itemOpusBrifeSingle.setIsAttention(userObj.getString("isGuanZhu"), userObj.getString("id"), (Activity) context, new BottomInputCallback() {
				@Override
				public void FinishInput(String text) {
					try {
						// Marks the author as followed in the user object held inside this entry,
						// so rows rebuilt later show the new state without reloading.
						userObj.put("isGuanZhu", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					GetDataTask getDataTask = new GetDataTask(refresh);
                    getDataTask.execute();
				}
			});
			itemOpusBrifeSingle.setOpusTagLayout(listItems.get(position).getString("usertgs"), (Activity) context);
			if(tag){
				itemOpusBrifeSingle.setChaChaHide();
			}
			// The delete action is offered only on entries whose author id equals the id of the
			// locally logged-in user.
			String localuserId = Common.getLocalLoginData((Activity) context).getUserId();
			if(userObj.getString("id").equals(localuserId)){
				// The entry object itself is captured, not its position, so the right entry is
				// removed even if entries are added or removed before the callback fires.
				final JSONObject feedItem = listItems.get(position);
				itemOpusBrifeSingle.setPersonHomePageFeedDelete(listItems.get(position).getString("dataId"), listItems.get(position).getString("dataType"), new BottomInputCallback() {
					@Override
					public void FinishInput(String text) {
						// Removes the entry this view was built for, from the list
						// shared with the refresh control.
						listItems.remove(feedItem);
						GetDataTask getDataTask = new GetDataTask(refresh);
						getDataTask.execute();
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        return itemOpusBrifeSingle;
    }
    /**
     * Has no background work. Running it just moves the onRefreshAfter call into onPostExecute,
     * which AsyncTask runs on the main thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
		private PersonFeedListViewPullToRefresh refresh;
		
		public GetDataTask(PersonFeedListViewPullToRefresh refresh){
			this.refresh = refresh;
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
