/*
 * Shows a like count and a heart area that sends a like request when tapped. setMLinearLayoutHeart
 * wires the tap and checks three things in order: the stored login, the hasZan string passed in,
 * and the local isDianZan flag. Only when all three allow it does setAddZanEvent post data_id and
 * data_type to /account/addZan.html. A successful post sets isDianZan, so later taps on this view
 * send nothing, and then passes the raw response to the caller's callback.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import java.util.HashMap;
import java.util.Map;

public class ItemZanHeartNum extends LinearLayout {
	private TextView mTextViewZanNum = null;
	private LinearLayout mLinearLayoutHeart = null;
	private Activity currentActivity = null;
	/**
	 * A boxed Boolean that is unboxed in the tap check, so setDianZan(null) makes the next tap
	 * throw. Only a successful request or setDianZan sets it.
	 */
	private Boolean isDianZan = false;
	public ItemZanHeartNum(Context context) {
		super(context);
	}

	public ItemZanHeartNum(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.currentActivity = (Activity) context;
		final View view = LayoutInflater.from(context).inflate(R.layout.item_zan_heart_num, this, true);
		mTextViewZanNum = (TextView) view.findViewById(R.id.mTextViewZanNum);
		mLinearLayoutHeart = (LinearLayout) view.findViewById(R.id.mLinearLayoutHeart);
		init(attrs, context);
	}

	public Boolean getDianZan() {
		return isDianZan;
	}

	public void setDianZan(Boolean dianZan) {
		isDianZan = dianZan;
	}

	/**
	 * A successful like does not change this text; any new count has to be set through this
	 * method, for example from the callback.
	 */
	public void setMTextViewZanNum(String zanNum) {
		this.mTextViewZanNum.setText(zanNum);
	}

	public LinearLayout getmLinearLayoutHeart() {
		return mLinearLayoutHeart;
	}

	public void setMLinearLayoutHeart(final String hasZan, final String dataId, final String dataType, final BottomInputCallback cb) {
		mLinearLayoutHeart.setClickable(true);
		mLinearLayoutHeart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				LocalLoginModel localLoginData = Common.getLocalLoginData(currentActivity);
				// An empty user id counts as not logged in. hasZan is compared literally with "1",
				// so any other value, such as "0" or "", counts as not yet liked; a null hasZan
				// throws here.
				if (localLoginData.getUserId().equals("")) {
					Toast.makeText(currentActivity, "登陆后才能点赞", Toast.LENGTH_SHORT).show();
				} else if (hasZan.equals("1")) {
					Toast.makeText(currentActivity, "已点赞", Toast.LENGTH_SHORT).show();
				} else {
					if (!isDianZan) {
						setAddZanEvent(dataId, dataType, cb);
					} else {
						Toast.makeText(currentActivity, "已点赞", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void init(AttributeSet attrs, Context context) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemZanHeartNum);
		a.recycle();
	}

	public void setAddZanEvent(String dataId, String dataType, final BottomInputCallback cb) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("data_id", dataId);
		dataMap.put("data_type", dataType);
		try {
			RequestHelper.doPost(currentActivity,"/account/addZan.html", dataMap, new RequestCallback() {
				@Override
				public void Success(String result) {
					// The flag is set before cb runs, so a tap that arrives while cb is handling
					// the result is already refused.
					isDianZan = true;
					cb.FinishInput(result);
				}

				@Override
				public void Failure(String error) {
					Log.e("Error", error);
					// The toast is shown on the main thread.
					currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(currentActivity, "已点赞", Toast.LENGTH_SHORT).show();
						}
					});
				}

			});
		} catch (Exception e) {
			// Exceptions raised while issuing the request are only printed. isDianZan stays false,
			// so the next tap sends the request again.
			e.printStackTrace();
		}
	}

}
