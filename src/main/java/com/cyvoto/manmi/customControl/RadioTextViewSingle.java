/*
 * A selectable row holding a radio button and a title, used inside a MiddleCommunityLayout.
 * setInitData fills in the title and id and wires a row click that calls checkQuanBlack for that
 * id. The row toggles its radio button and notifies the callback only when the response has status
 * "1" and an info other than "1"; an info of "1" shows a refusal toast instead.
 * setmMiddleCommunityLayout must be set before a click result arrives or setClicked/setMoClicked
 * run, since each of these dereferences it.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class RadioTextViewSingle extends LinearLayout {
	private LinearLayout mRadioTextviewListItem = null;
	private RadioButton mRadioButton = null;
	private TextView mTextView = null;
	private MiddleCommunityLayout mMiddleCommunityLayout = null;
	private String itemId;

	public MiddleCommunityLayout getmMiddleCommunityLayout() {
		return mMiddleCommunityLayout;
	}

	public void setmMiddleCommunityLayout(
			MiddleCommunityLayout mMiddleCommunityLayout) {
		this.mMiddleCommunityLayout = mMiddleCommunityLayout;
	}
	private MMApi api = new MMApi();

	public RadioTextViewSingle(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(
				R.layout.radio_textview_single, this, true);
		mRadioButton = (RadioButton) view
				.findViewById(R.id.radio_textview_radio_btn);
		// Direct taps on the radio button do not change its checked state; the row's click handler
		// and the server check decide it.
		mRadioButton.setClickable(false);
		mTextView = (TextView) view.findViewById(R.id.radio_textview_text);
		mRadioTextviewListItem = (LinearLayout) view
				.findViewById(R.id.radio_textview_list_item);
		init(attrs, context);
	}
	
	private Activity currentActivity;
	
	/**
	 * A missing "title" or "id" throws a JSONException, which is caught and skips the rest of the
	 * setup, including the click wiring; the click handler reads the id through optString.
	 */
	public void setInitData(JSONObject mData, Activity mActivity,BottomInputCallback cb) {
		this.currentActivity = mActivity;
		try {
			setTextView(mData.getString("title"));
			setItemId(mData.getString("id"));
			setMRadioTextviewListItemClickEvent(mData.optString("id"),cb);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setTextView(String text) {
		mTextView.setText(text);
	}
	
	public String getTextView() {
		return mTextView.getText().toString();
	}
	
	public void setMRadioTextviewListItemClickEvent(final String quanId,final BottomInputCallback cb) {
		mRadioTextviewListItem.setClickable(true);
		mRadioTextviewListItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchQuanziFromApi(quanId,cb); 
			}
		});
	}
	
	public void setSingleDefault() {
		mRadioButton.setChecked(false);
	}
	
	/**
	 * Checks the row and removes its click listener, so a row preselected this way cannot be
	 * toggled off by tapping.
	 */
	public void setClicked() {
		mRadioButton.setChecked(true);
		mRadioTextviewListItem.setOnClickListener(null);
		mMiddleCommunityLayout.setRightBtnTextView("下一步");
	}

	
	/**
	 * Same as setClicked, but the click listener stays, so the row can still be toggled later.
	 */
	public void setMoClicked() {
			mRadioButton.setChecked(true);
			mMiddleCommunityLayout.setRightBtnTextView("下一步");
	}
	
	/**
	 * Dims the row to 30% opacity and drops its listener; the radio state is left unchanged.
	 */
	public void setUnCanChoose() {
		mRadioTextviewListItem.setAlpha((float) 0.3);
		mRadioTextviewListItem.setOnClickListener(null);
	}
	
	public Boolean getItemStatus() {
		if(mRadioButton.isChecked()) {
			return true;
		}		
		return false;
	}
	
	
	public void searchQuanziFromApi(String quanId,final BottomInputCallback cb) {
		// Schedulers.immediate() subscribes on the calling thread, here the click handler's
		// thread.
		api.checkQuanBlack(quanId)
				.subscribeOn(Schedulers.immediate())
				.subscribe(new BaseObserver<JSONObject>() {
					@Override
					protected void onSucceed(JSONObject result) {
						try {
							// Any status other than "1" leaves the row unchanged and skips the
							// callback.
							if (result.getString("status").equals("1")) {
								// An info of "1" only shows the refusal toast and leaves the
								// selection as it was.
								if(result.getString("info").equals("1")) {
									Toast.makeText(currentActivity, "抱歉！圈主对圈子做了发布权限设置，您无法发布内容至本圈子", Toast.LENGTH_SHORT).show();
								}else{
									// The callback fires before the toggle, with an empty string,
									// whether the row is about to be checked or unchecked.
									if(cb!=null) {
										cb.FinishInput("");
									}
									// A second approved click on a checked row unchecks it. When
									// checking, setItemDefault runs on the layout first. Both
									// branches set the same right-button text.
									if(mRadioButton.isChecked()) {
										mRadioButton.setChecked(false);
										mMiddleCommunityLayout.setRightBtnTextView("下一步");
									}else{                                        
										mMiddleCommunityLayout.setItemDefault();
										mRadioButton.setChecked(true);
										mMiddleCommunityLayout.setRightBtnTextView("下一步");
									}
								}
							} 
						}catch (JSONException e) {
							// A malformed response is passed to the base failure handling with the
							// parse message.
							super.onFailed(e.getMessage());
						}
					}
					@Override
					protected void onFailed(String errorMsg) {
						super.onFailed(errorMsg);
					}
				});
	}
	
	

	private void init(AttributeSet mAttributeSet, Context mContext) {
		TypedArray typedArray = mContext.obtainStyledAttributes(mAttributeSet,
				R.styleable.RadioTextViewSingle);
		typedArray.recycle();
	}

	public RadioTextViewSingle(Context context) {
		super(context);
	}
}
