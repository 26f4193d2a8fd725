/*
 * Vertical container of reply rows. It fills them from a list of ItemReplyModel objects at once,
 * or adds one JSON reply at a time at the top. It inflates common_load_layout into itself and puts
 * every row into that inner LinearLayout. A single empty-state text view can be appended after the
 * rows. getLastChirdrenIdx reads back the idx of the last row and skips that view.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.ItemReplyModel;
import com.cyvoto.manmi.data.model.PersonInfoModel;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplySingleLayout extends LinearLayout {
	private Activity currentActivity;
	private ItemTipRemark mTextView ;  
	private LinearLayout mLinearLayout;
	/**
	 * This constructor leaves currentActivity, mTextView and mLinearLayout null, so the public
	 * methods work only after the attrs constructor.
	 */
	public ReplySingleLayout(Context context) {
		super(context);
	}
	public ReplySingleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		this.currentActivity = (Activity)context;
		mTextView  = new ItemTipRemark(this.currentActivity,null);
		//add container
		LayoutInflater mInflater = LayoutInflater.from(context);
        // With attachToRoot set to true, inflate returns this view, so the lookup searches the
        // tree just inflated into it.
        View mView = mInflater.inflate(R.layout.common_load_layout, this,true);
        mLinearLayout = (LinearLayout) mView.findViewById(R.id.common_load_layout);
        init(attrs,context);
	}
	//绑定一组数据
	public void setLayoutData(List<ItemReplyModel> dataArray,BottomInputCallback cb){
		// Rows are appended after any that already exist. Nothing is cleared first.
		final ItemReplySingle[] itemReplySingle = new ItemReplySingle[dataArray.size()];
		for (int i = 0 ; i < dataArray.size(); i++) {
			final ItemReplyModel item = dataArray.get(i);
			itemReplySingle[i] = new ItemReplySingle(currentActivity, null);
			itemReplySingle[i].setSmallHeadSrc(item.personInfo.headFile);
			itemReplySingle[i].setDate(item.mDate);
			itemReplySingle[i].setDataId(item.mId);
			itemReplySingle[i].setDataIdx(item.mIdx);
			itemReplySingle[i].setSexIcon(item.personInfo.sex);
			itemReplySingle[i].setAuthorName(item.personInfo.authorName);
			itemReplySingle[i].setMBodyText(item.mReplayContext);
			itemReplySingle[i].setMReplyBtnEvent(item.mId,cb);
			// The second author's name is set only when the reply targets another user.
			if(item.getOtherPersonInfo()!= null){
				itemReplySingle[i].setOtherAuthorName(item.getOtherPersonInfo().authorName);
			}
			mLinearLayout.addView(itemReplySingle[i]);
		}
	}
	//增加一条数据
	public void addSingleLayoutData(JSONObject singleData,BottomInputCallback cb){
		ItemReplyModel item = null;
		try {
			JSONObject authorObj = singleData.getJSONObject("author");
			// idx falls back to an empty value through optString. Every other key is required, and
			// a missing key returns before any row is added.
			item = new ItemReplyModel(
					singleData.optString("idx"),
					singleData.getString("id"),
					singleData.getString("ctime"),
					singleData.getString("content"),
					new PersonInfoModel(
						authorObj.getString("userId"),
						RequestHelper.getImagePath(authorObj.getString("headFile"),null),
						authorObj.getString("sex"),
						authorObj.getString("nickName")));
			JSONObject otherObj = singleData.optJSONObject("replier");
			if(otherObj!=null){
				item.setOtherPersonInfo(new PersonInfoModel(
						otherObj.getString("userId"),
						RequestHelper.getImagePath(otherObj.getString("headFile"),null),
						otherObj.getString("sex"),
						otherObj.getString("nickName")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		final ItemReplySingle itemReplySingle = new ItemReplySingle(currentActivity, null);
		itemReplySingle.setSmallHeadSrc(item.personInfo.headFile);
		itemReplySingle.setDate(item.mDate);
		itemReplySingle.setDataId(item.mId);
		itemReplySingle.setDataIdx(item.mIdx);
		itemReplySingle.setSexIcon(item.personInfo.sex);
		itemReplySingle.setAuthorName(item.personInfo.authorName);
		itemReplySingle.setMBodyText(item.mReplayContext);
		itemReplySingle.setMReplyBtnEvent(item.mId,cb);
		if(item.getOtherPersonInfo()!=null){
			itemReplySingle.setOtherAuthorName(item.getOtherPersonInfo().authorName);
		}
		// Index 0 puts the newly added reply above all existing rows.
		mLinearLayout.addView(itemReplySingle,0);
	}
	//添加写数据为空的时候展示
	public void setShafaNullData(String text){
		// mTextView is one shared instance, placed after the rows that exist at this moment.
		mTextView.setZanText(text);
		int index = mLinearLayout.getChildCount();
		mLinearLayout.addView(mTextView,index);
	}
	//移除为空数据展示区
	public void setShafaNullDataHide(){
		// The view is hidden but stays a child, which is why getLastChirdrenIdx checks for it.
		mTextView.setVisibility(View.GONE);
	}
	
	
	//获取最后一条数据
	public String getLastChirdrenIdx(){
		// The empty-state view is skipped when it is the last child, and an empty container gives
		// a null child.
		int index = mLinearLayout.getChildCount()-1;
		if(mLinearLayout.getChildAt(index)==mTextView){
			index--;
		}
		// The cast assumes every child other than mTextView is an ItemReplySingle.
		ItemReplySingle item = (ItemReplySingle)mLinearLayout.getChildAt(index);
		return item.getDataIdx();
	}
	
	private void init(AttributeSet attrs,Context context){
    	// The styleable is obtained and recycled without reading any attribute.
    	TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.ReplySingleLayout);
    	typedArray.recycle();
	}
	
}
