/*
 * A row of view, like and comment counts for one item that sends a like request when the like area
 * is tapped. A parent first supplies the item's id and type with setDataIdWithDataTypeValue and
 * the Activity with setInitData, then calls setZanImageEvent to enable the tap. The tap checks the
 * local login, calls setAddZanEvent, and on success replaces the like count with the server's
 * value and passes it to the callback.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ItemCount extends LinearLayout{
	
	private Activity currentActivity;
	
	/**
	 * One API client per view instance, used only for like requests.
	 */
	private MMApi api = new MMApi();
	
	private TextView viewText,zanText,pinglunText;
	
	private LinearLayout item_count_zan_layout = null;
	
	private String dataId = null;
	private String dataType = null;
	
	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	
	public void setDataIdWithDataTypeValue(String dataid,String datatype){
		setDataId(dataid);
		setDataType(datatype);
	}
	
	
	public ItemCount(Context context,AttributeSet attrs) {
		super(context,attrs);
		
		View view = LayoutInflater.from(context).inflate(R.layout.item_count, this, true);
		
		viewText = (TextView)view.findViewById(R.id.item_count_view_layout_text);
		zanText = (TextView)view.findViewById(R.id.item_count_zan_layout_text);
		pinglunText = (TextView)view.findViewById(R.id.item_count_pinglun_layout_text);
		item_count_zan_layout = (LinearLayout)view.findViewById(R.id.item_count_zan_layout);
		
	}

	
	/**
	 * Keys are read in order view, zan, comment; a missing one stops there, leaving earlier counts
	 * updated and later ones unchanged.
	 */
	public void setInitData(JSONObject mDate,Activity mActivity){
		currentActivity = mActivity;
		try {
			setViewText(mDate.getString("view"));
			setZanText(mDate.getString("zan"));
			setPinglunText(mDate.getString("comment"));
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ItemCount(Context context) {
		super(context);
	}
	
	public void setViewText(String viewText) {
		this.viewText.setText(viewText);
	}
	
	public void setZanText(String zanText) {
		this.zanText.setText(zanText);
	}
	
	public void setPinglunText(String pinglunText){
		this.pinglunText.setText(pinglunText);
	}
	
	/**
	 * The listener reads currentActivity at tap time, so setInitData must have run before the
	 * first tap.
	 */
	public void setZanImageEvent(final BottomInputCallback cb){
		item_count_zan_layout.setClickable(true);
		item_count_zan_layout.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				LocalLoginModel localLoginData = Common.getLocalLoginData(currentActivity);
				// An empty user id counts as logged out; the user is sent to the login page with a
				// "log in to like" message instead of sending the request.
				if(localLoginData.getUserId().equals("")){
					Common.getToLocalDengLuPager(currentActivity, "登陆后才能点赞");
				}else{
					setAddZanEvent(cb);
				}
			}
			
		});
	}
	
	
	public void setAddZanEvent(final BottomInputCallback cb){
		// dataId and dataType are sent as currently stored, so they must be set before the tap.
		// Schedulers.immediate() subscribes on the calling thread.
		api.doDianZan(this.dataId,this.dataType)
			.subscribeOn(Schedulers.immediate())
			.subscribe(new BaseObserver<JSONObject>() {
				@Override  
				protected void onSucceed(JSONObject result) {   
					try {
						// Status "1" means liked, with "info" holding the new count text; "0"
						// means already liked; any other status shows nothing.
						if(result.getString("status").equals("1")){
							zanText.setText(result.getString("info"));
							Toast.makeText(currentActivity, "点赞成功", Toast.LENGTH_SHORT).show();
							// The callback must be non-null here, since it is called on every
							// successful like.
							cb.FinishInput(result.getString("info"));
						}else if(result.getString("status").equals("0")){
							Toast.makeText(currentActivity, "已点赞", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A malformed reply is shown as "already liked" and reported through
						// onFailed with the parse message.
						Toast.makeText(currentActivity, "已点赞", Toast.LENGTH_SHORT).show();
						super.onFailed(e.getMessage()); 
					}
				}
			});
		
	}
	
}
