/*
 * Binds one JSON block into a header with a "more" button and up to three image tiles: one wide
 * tile and two half-width tiles. setInitDate stores the host Activity and wires the header to
 * setGoToListPager. For items 0, 1 and 2 it then sets the title, sizes the image to the screen
 * width at a 600:325 ratio, loads it through setMSimpleDraweeView and wires the tile through
 * setGoToOpusPage. Every click handler later uses the stored Activity, so nothing navigates until
 * setInitDate has run.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.ContestDetailH5PageActivity;
import com.cyvoto.manmi.activitys.DetailSportActivity;
import com.cyvoto.manmi.activitys.DetailsInterViewActivity;
import com.cyvoto.manmi.activitys.DetailsManShowActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.activitys.GdanAgainListActivity;
import com.cyvoto.manmi.activitys.InterViewListActivity;
import com.cyvoto.manmi.activitys.MoreExpoListActivity;
import com.cyvoto.manmi.activitys.ThemeSquareNewDetailsActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeOpusFxItem extends LinearLayout {
	private TextView mTitleText;	
	private TextView mBrifeText;	
	private LinearLayout mRightBtn;	
	private SimpleDraweeView mBigSimpleDraweeView;	
	private SimpleDraweeView mSimpleDraweeViewOne;
	private TextView mTextViewOne;	
	private SimpleDraweeView mSimpleDraweeViewTwo;
	private TextView mTextViewTwo;
	private LinearLayout mBigLayout;	
	private LinearLayout mSmallOneLayout;	
	private LinearLayout mSmallTwoLayout;	
	
	private Activity currentActivity;
	
	public ThreeOpusFxItem(Context context) {
		super(context);

	}
	public ThreeOpusFxItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with attachToRoot true makes this view the parent, so the findViewById lookups
		// below search the inflated children.
		View view = LayoutInflater.from(context).inflate(R.layout.three_opus_fx_item, this, true);
		mTitleText = (TextView) view.findViewById(R.id.mTitleText);
		mRightBtn = (LinearLayout) view.findViewById(R.id.mRightBtn);
		mBrifeText = (TextView) view.findViewById(R.id.mBrifeText);
		mBigSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mBigSimpleDraweeView);
		mSimpleDraweeViewOne = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewOne);
		mTextViewOne = (TextView) view.findViewById(R.id.mTextViewOne);
		mSimpleDraweeViewTwo = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewTwo);
		mTextViewTwo = (TextView) view.findViewById(R.id.mTextViewTwo);
		mBigLayout = (LinearLayout) view.findViewById(R.id.mBigLayout);
		mSmallOneLayout = (LinearLayout) view.findViewById(R.id.mSmallOneLayout);
		mSmallTwoLayout = (LinearLayout) view.findViewById(R.id.mSmallTwoLayout);
	}
	
	/**
	 * Build
	 * 解析数据
	 * @param mDate
	 * @param mActivity
	 */
	public void setInitDate(JSONObject mDate,Activity mActivity){
		this.currentActivity = mActivity;	
		try {
			// getString throws JSONException when a key is missing, which jumps to the catch and
			// leaves the rest unbound. dataType uses optString, so a missing value becomes an
			// empty string that matches no list-page branch.
			final String  gdanId = mDate.getString("dataId");
			final String  label = mDate.getString("label");
			final String  type = mDate.optString("dataType");
			this.mTitleText.setText(label);
			this.mRightBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					ThreeOpusFxItem.this.setGoToListPager(gdanId,label,type);
				}
			});
			// A missing items array throws after the header is already wired, so the header can
			// work while all three tiles stay empty.
			JSONArray items = mDate.getJSONArray("items");				
			// optJSONObject returns null for an index past the end or for a non-object entry, so a
			// block with fewer than three items leaves the later tiles unfilled.
			if(items.optJSONObject(0) != null){					
				JSONObject itemDate =  items.optJSONObject(0);
				this.mBrifeText.setText(itemDate.getString("title"));
				/** 重新设置控件大小 */
				LinearLayout.LayoutParams  para = (LinearLayout.LayoutParams) this.mBigSimpleDraweeView.getLayoutParams();
				DeviceModel mdevice = Common.getDeviceData(currentActivity);
				// This is the full screen width minus a 12dp margin in pixels. For a 1080px screen
				// at density 3 it gives 1080 - 36 = 1044px, and the height 1044 * 325 / 600
				// truncates to 565px.
				para.width = mdevice.width - Math.round(12 * mdevice.density );
				para.height = para.width * 325 / 600 ;
				/***** 重新设置控件大小 * END ****/
				this.mBigSimpleDraweeView.setLayoutParams(para);
				this.setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"), "600x325"), this.mBigSimpleDraweeView);
				final String url = itemDate.optString("detailUrl");			
				// The block-level type is passed along with the item's own dataType because
				// setGoToOpusPage lets a block type of 14 override the item type.
				this.setGoToOpusPage(itemDate.getString("dataId"), itemDate.getString("dataType"), type, this.mBigLayout,url);
			}
			if(items.optJSONObject(1) != null){					
				JSONObject itemDate =  items.optJSONObject(1);
				this.mTextViewOne.setText(itemDate.getString("title"));
				/** 重新设置控件大小 */
				LinearLayout.LayoutParams  para = (LinearLayout.LayoutParams) this.mSimpleDraweeViewOne.getLayoutParams();
				DeviceModel mdevice = Common.getDeviceData(currentActivity);
				// The two small tiles share the width left after an 18dp margin. At 1080px and
				// density 3 each is (1080 - 54) / 2 = 513px wide and 513 * 325 / 600 = 277px high
				// after integer truncation.
				para.width = (mdevice.width -  Math.round(18 * mdevice.density )) / 2;
				para.height = para.width * 325 / 600 ;
				/***** 重新设置控件大小 * END ****/
				this.mSimpleDraweeViewOne.setLayoutParams(para);
				this.setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"), "600x325"), this.mSimpleDraweeViewOne);
				final String url = itemDate.optString("detailUrl");			
				this.setGoToOpusPage(itemDate.getString("dataId"), itemDate.getString("dataType"),type, this.mSmallOneLayout,url);
			}
			if(items.optJSONObject(2) != null){					
				JSONObject itemDate =  items.optJSONObject(2);
				this.mTextViewTwo.setText(itemDate.getString("title"));
				/** 重新设置控件大小 */
				LinearLayout.LayoutParams  para = (LinearLayout.LayoutParams) this.mSimpleDraweeViewTwo.getLayoutParams();
				DeviceModel mdevice = Common.getDeviceData(currentActivity);
				para.width = (mdevice.width -  Math.round(18 * mdevice.density )) / 2;
				para.height = para.width * 325 / 600 ;
				/***** 重新设置控件大小 * END ****/
				this.mSimpleDraweeViewTwo.setLayoutParams(para);
				this.setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"), "600x325"), this.mSimpleDraweeViewTwo);
				final String url = itemDate.optString("detailUrl");			
				this.setGoToOpusPage(itemDate.getString("dataId"), itemDate.getString("dataType"), type, this.mSmallTwoLayout,url);
			}
		} catch (JSONException e) {
			// Only JSON errors are caught, and any fields bound before the failing key stay on
			// screen.
			e.printStackTrace();
		}	
		
	}

	/**
	 * Build
	 * 跳转列表页
	 * */
	public void setGoToListPager(String gdanId,String label,String type){
		// The block type picks the list screen. An unknown or empty type sets no component, and
		// the check at the end then starts nothing.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		/** 特殊处理数据 **/ 	
		if(type.equals("7") ||  type.equals("8")){
			// Types 7 and 8 share one list screen, which receives only the label.
			bundle.putString("label", label);
			intent.putExtras(bundle);
			intent.setClass(this.currentActivity, MoreExpoListActivity.class);
		}else if (type.equals("14")){
			/** 跳转专访列表 **/ 
			bundle.putString("label", label);
			intent.putExtras(bundle);
			intent.setClass(this.currentActivity, InterViewListActivity.class);
		}else if (type.equals("24")){
			// Types 24 and 21 identify their target by the block's dataId rather than by its
			// label.
			bundle.putString("themeId", gdanId);
			intent.putExtras(bundle);
			intent.setClass(this.currentActivity, ThemeSquareNewDetailsActivity.class);
		}
		else if (type.equals("21")){
			bundle.putString("gdanId", gdanId);
			intent.putExtras(bundle);
			intent.setClass(this.currentActivity, GdanAgainListActivity.class);
		}
		// getComponent is still null when no branch called setClass, and that keeps startActivity
		// from running with an intent that has no target.
		if(intent.getComponent() != null){
			this.currentActivity.startActivity(intent);
		}
		
	}
	
	/**
	 * Build
	 * 设置点击跳转详情页
	 * @param dataId
	 * @param dataType 动态的类型
	 * @param mLinearLayout
	 */	
	public void setGoToOpusPage(final String dataId,final String dataType,final String type,LinearLayout mLinearLayout,final String url){
		// The listener captures the arguments as finals, so each tile keeps its own ids and url
		// even though setInitDate reuses this method for all three tiles.
		mLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				/** 专访单独处理 **/ 
				if(type.equals("14")){
					intent.putExtra("interviewId",dataId);
					intent.setClass(ThreeOpusFxItem.this.currentActivity, DetailsInterViewActivity.class);
				}else if(dataType.equals("8")){
					// 跳转运动项目详情页
					intent.putExtra("activityId", dataId);
					intent.setClass(ThreeOpusFxItem.this.currentActivity, DetailSportActivity.class);
				}else if (dataType.equals("7")){
					// 跳转职博详情页
					intent.putExtra("activityId", dataId);
					intent.setClass(ThreeOpusFxItem.this.currentActivity, DetailsManShowActivity.class);
				}else if(dataType.equals("23")){		
					// Only type 23 forwards the detailUrl, along with share and refresh flags and
					// both ids, to the generic web page screen. The url is empty here when
					// detailUrl was absent.
					intent.putExtra("title", "");
			   		intent.putExtra("share", "1");
			   		intent.putExtra("url", url);
			   		intent.putExtra("refreshPager", "1");
			   		intent.putExtra("dataId", dataId);
		       		intent.putExtra("dataType", dataType);
		       		intent.setClass(ThreeOpusFxItem.this.currentActivity, CommonH5PageActivity.class);
				}else if(dataType.equals("25")){
					/** 跳转到H5页面 **/ 
					intent.putExtra("contestId", dataId);
					intent.setClass(ThreeOpusFxItem.this.currentActivity, ContestDetailH5PageActivity.class);
				}
				else{
					// 跳转动态详情页
					intent.putExtra("data_id", dataId);
					intent.putExtra("data_type", dataType);
					intent.setClass(ThreeOpusFxItem.this.currentActivity, DetailsOpusActivity.class);
				}
				ThreeOpusFxItem.this.currentActivity.startActivity(intent);	
			}
		});
	}
	
	/**
	 * Build
	 * 初始化Fresco图片
	 * @param url
	 */
	public void setMSimpleDraweeView(String url,SimpleDraweeView mSimpleDraweeView)
    {
    	Uri uri = Uri.parse(url);
    	
    	mSimpleDraweeView.setImageURI(uri);  
        // The controller built here replaces the one setImageURI installed. It reuses the previous
        // controller through setOldController and enables tap-to-retry, so the user can tap to
        // retry a failed load.
        DraweeController controlller = (DraweeController) Fresco.newDraweeControllerBuilder()  
    	            .setUri(uri)  
    	            .setTapToRetryEnabled(true)
    	            .setOldController(mSimpleDraweeView.getController() )
    	            .build();  
        mSimpleDraweeView.setController(controlller); 
    }
}
