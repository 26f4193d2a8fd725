/*
 * Renders OpusBrifeSingleModel objects from an OpusBrifeSingleListViewPullToRefresh into
 * ItemOpusBrifeSingle rows. It reads ready-made model fields instead of parsing JSON, so there is
 * no JSONException path here. The list is the control's own mListItems. The follow callback edits
 * the model in place and GetDataTask asks the control to refresh, so rows rebuilt afterwards show
 * the author as followed. Each call builds a new row and ignores convertView.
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
import com.cyvoto.manmi.customControl.OpusBrifeSingleListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.OpusBrifeSingleModel;
import com.cyvoto.manmi.data.model.SmallHeadAttentionModel;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.LinkedList;

public class OpusBrifeSingleAdapter extends BaseAdapter{
	private LayoutInflater listContainer = null;
	private LinkedList<OpusBrifeSingleModel> listItems = null;
	private OpusBrifeSingleListViewPullToRefresh refresh = null;
	private Context context = null;
	private Boolean tag;
	
	public OpusBrifeSingleAdapter(Context context,OpusBrifeSingleListViewPullToRefresh refresh,Boolean tag) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		// Same list as the control's, so models it loads are counted on the next getCount.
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
		final int mPosition = position;
		ItemOpusBrifeSingle itemOpusBrifeSingle = new ItemOpusBrifeSingle(context,null);
		itemOpusBrifeSingle.setOpusSingleBodyText(listItems.get(position).brifeText,listItems.get(position).opusId,listItems.get(position).dataType);
		// A replayId other than "0" marks a reply; its image area shows replyBigImageArray with
		// the replied post's id, type, author and text.
		if(!listItems.get(position).replayId.equals("0")){
			//是回复
			itemOpusBrifeSingle.setOpusSingleImageHide();
			if(listItems.get(position).replyBigImageArray.size()==0){
				//没有图片,那么隐藏冒泡的图片.
				itemOpusBrifeSingle.setReplySingleImageHide();
			}else{
				//有图片,那么显示冒泡的图片.
				itemOpusBrifeSingle.setOpusSingleImageSrc(listItems.get(position).replyBigImageArray,listItems.get(position).replayId,listItems.get(position).getReplayDataType(),listItems.get(position).replayAuthorName,listItems.get(position).replayBrifeText);
			}
		}else{
			//不是回复
			itemOpusBrifeSingle.setReplySingleImageHide();
			// For a plain post, the reply area is hidden first, and the post's own images are
			// shown only when bigImageArray is non-empty.
			if(listItems.get(position).bigImageArray.size()==0){
				//不带图的冒泡
				itemOpusBrifeSingle.setOpusSingleImageHide();
			}else{
				//带图的冒泡
				itemOpusBrifeSingle.setOpusSingleImageSrc(listItems.get(position).bigImageArray, listItems.get(position).opusId, listItems.get(position).dataType);
			}
		}
		itemOpusBrifeSingle.setItemCount(listItems.get(position).viewCount,listItems.get(position).zanCount,listItems.get(position).pinglunCount,listItems.get(position).hasZan);
		// A quanId of "0" means no source circle is shown.
		if(!listItems.get(position).quanId.equals("0")){
			//加上从哪个圈子过来
			itemOpusBrifeSingle.setOpusFromQuanEvent(listItems.get(position).quanTitle, listItems.get(position).quanId);
		}
		SmallHeadAttentionModel itemSmallInfo = listItems.get(position).authorInfo;
		// Head, sex, name and date come from authorInfo; the fifth argument is the post's kind
		// label.
		itemOpusBrifeSingle.setSmallHeadAttentionObject(RequestHelper.getImagePath(itemSmallInfo.headFile, null),itemSmallInfo.sex,itemSmallInfo.authorName,itemSmallInfo.date,listItems.get(position).opusKind);
		itemOpusBrifeSingle.setSmallheadClickEvent(itemSmallInfo.userId,(Activity)context);
		itemOpusBrifeSingle.setIsAttention(itemSmallInfo.isAttention, itemSmallInfo.userId, (Activity)context, new BottomInputCallback() {
			
			@Override
			public void FinishInput(String inputText) {
				// Looks the model up again by the captured position when the follow action
				// finishes, so it edits whichever model sits at that index at that moment.
				OpusBrifeSingleModel model = listItems.get(mPosition);
				// Stored as the string "1", which setIsAttention receives when the row is rebuilt.
				model.authorInfo.isAttention = "1";
				// Empty background step; onRefreshAfter then runs on the UI thread to redraw.
				new GetDataTask(refresh).execute();

			}
		});
		itemOpusBrifeSingle.setOpusTagLayout(listItems.get(position).tags,(Activity)context);
		// tag is fixed for each adapter, so every row hides or keeps its delete control alike.
		if(tag){
			//删除按钮隐藏
			itemOpusBrifeSingle.setChaChaHide();
		}
		return itemOpusBrifeSingle;
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {  
		private OpusBrifeSingleListViewPullToRefresh refresh = null;  
		
 		public GetDataTask(OpusBrifeSingleListViewPullToRefresh refresh){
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
