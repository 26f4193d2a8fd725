/*
 * Fills one card from a JSON record with a title, a nickname after "特邀嘉宾：", a date after "日期：" and
 * an optional main image. The whole card then opens DetailsInterViewActivity, passing the record's
 * "id" as "interviewId". The same view can be filled again, because each branch sets the image
 * visibility and the click listener explicitly.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.DetailsInterViewActivity;
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemFullInterViewSingle extends LinearLayout {

	private LinearLayout mContainerLayout;
	/**文章标题*/
	private TextView mTitleText;
	/**文章作者*/
	private TextView AuthorName;
	/**更新时间*/
	private TextView mDateText;
	/**主图片*/
	private SimpleDraweeView mSimpleDraweeView;

	public ItemFullInterViewSingle(Context context) {
		super(context);
	}
	
	public ItemFullInterViewSingle(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.item_full_interview_single, this, true);
		mContainerLayout = (LinearLayout)view.findViewById(R.id.mContainerLayout);
		mTitleText = (TextView)view.findViewById(R.id.mTitleText);
		AuthorName = (TextView)view.findViewById(R.id.AuthorName);
		mDateText = (TextView)view.findViewById(R.id.mDateText);
		mSimpleDraweeView = (SimpleDraweeView)view.findViewById(R.id.mSimpleDraweeView);
	}
	
	/**
	 * Every field is read with getString, so any missing key sends control to the catch block.
	 */
	public void setInitData(JSONObject itemData, final Context currentActivity) {
		try {
			// getString throws on a missing key. Once that is caught, the card is cleared and left
			// without a click listener.
			mTitleText.setText(itemData.getString("title"));
			AuthorName.setText("特邀嘉宾：" + itemData.getString("nickname"));
			mDateText.setText("日期：" + itemData.getString("mtime"));
			
			// An empty "fid" hides the image with GONE, so it takes no space. Otherwise the image
			// is shown and requested at 591x318.
			if (itemData.getString("fid").equals("")) {
				mSimpleDraweeView.setVisibility(View.GONE);
			}else {
				mSimpleDraweeView.setVisibility(View.VISIBLE);
				setMSimpleDraweeView(RequestHelper.getImagePath(itemData.getString("fid"), "591x318"));
			}
			
			mContainerLayout.setClickable(true);
			// The id is read before the listener is built, so a missing id is caught here rather
			// than failing on tap.
			final String dataId = itemData.getString("id");
			mContainerLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("interviewId", dataId);
					intent.setClass(currentActivity, DetailsInterViewActivity.class);
					currentActivity.startActivity(intent);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			mTitleText.setText("");
			AuthorName.setText("");
			mDateText.setText("");
			mSimpleDraweeView.setVisibility(View.GONE);
			mContainerLayout.setOnClickListener(null);
			mContainerLayout.setClickable(false);
		}
	}
	
	/**
	 * Passing the current controller as the old one lets Fresco reuse it when the card is filled
	 * again. Animated images play on their own, and a failed load can be retried by tapping.
	 */
	public void setMSimpleDraweeView(String url){
		Uri imageUri = Uri.parse(url);
		DraweeController draweeController = 
				Fresco.newDraweeControllerBuilder()
				.setUri(imageUri)
				.setAutoPlayAnimations(true)
				.setTapToRetryEnabled(true)
				.setOldController(mSimpleDraweeView.getController()).build();
		mSimpleDraweeView.setController(draweeController);
	}
}
