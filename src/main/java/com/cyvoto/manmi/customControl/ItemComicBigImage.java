/*
 * A horizontal layout that shows one image from a comic's image list, with a "position/total"
 * caption above or beside it, and opens ShowBigImageActivity with the whole list when the image is
 * tapped. The attrs constructor inflates the layout and keeps the context as the Activity used for
 * launching. setInitData then passes the image URL and size to setMSimpleDraweeView, which resizes
 * the view through setAutoWidthHeight and binds the click. The one-argument constructor inflates
 * nothing, so setInitData only works on instances built with attributes.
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
import com.cyvoto.manmi.activitys.ShowBigImageActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemComicBigImage extends LinearLayout {

	private Activity currentActivity = null;
	
	private SimpleDraweeView mSimpleDraweeView = null;
	private TextView mTextView = null;
	
	public ItemComicBigImage(Context context,AttributeSet attrs) {
		super(context,attrs);
		// The cast means this view must be inflated with an Activity context; any other Context
		// throws ClassCastException here.
		currentActivity = (Activity)context;
		View view = LayoutInflater.from(context).inflate(R.layout.item_comic_big_image, this, true);
		mSimpleDraweeView = (SimpleDraweeView)view.findViewById(R.id.mSimpleDraweeView);
		mTextView = (TextView)view.findViewById(R.id.mTextView);
		
		
	}
	
	/**
	 * bank is a zero-based position, so bank 2 in a five-item array shows "3/5". The caption is
	 * written before the JSON reads, so a missing "fid", "width" or "height" leaves the caption
	 * set but the image unbound.
	 */
	public void setInitData(int bank,JSONObject mData,JSONArray mDataArray){
		mTextView.setText(String.valueOf((bank+1))+"/"+String.valueOf(mDataArray.length()));
		
		try {
			setMSimpleDraweeView(RequestHelper.getImagePath(mData.getString("fid")),mData.getString("width"),mData.getString("height"),mDataArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ItemComicBigImage(Context context) {
		super(context);
	}
	
	/**
	 * Either size string being empty skips resizing and keeps the layout params from XML; a
	 * non-numeric size throws NumberFormatException from Integer.parseInt, which is not caught.
	 */
	public void setMSimpleDraweeView(final String url,String width,String height,final JSONArray dataArray){
		
		final Uri uri = Uri.parse(url);
		
		if(!width.equals("")&&!height.equals("")){
			setAutoWidthHeight(Integer.parseInt(width),Integer.parseInt(height));	
		}
	    
	    mSimpleDraweeView.setImageURI(uri);
	    // Passing the old controller lets Fresco reuse it, and tap-to-retry lets the user reload a
	    // failed image.
	    DraweeController controlller = Fresco.newDraweeControllerBuilder()
        		.setUri(uri)
        		.setTapToRetryEnabled(true)
        		.setOldController(mSimpleDraweeView.getController())
        		.build();
	    mSimpleDraweeView.setController(controlller);
		
		mSimpleDraweeView.setOnClickListener(new OnClickListener(){
			
			// The lists are rebuilt from dataArray on every tap. All three reads happen before any
			// add, so an item missing a key is dropped from all three lists and they stay
			// index-aligned.
			public void onClick(View view) {
				ArrayList<String> dataArrayList = new ArrayList<String>();
				ArrayList<String> dataArrayWidthList = new ArrayList<String>();
				ArrayList<String> dataArrayHeightList = new ArrayList<String>();
				for (int i=0;i<dataArray.length();i++){
					try {
						JSONObject item = dataArray.getJSONObject(i);
						String itemPath = RequestHelper.getImagePath(item.getString("fid"));
						String itemWidth = item.getString("width");
						String itemHeight = item.getString("height");
						dataArrayList.add(itemPath);
						dataArrayWidthList.add(itemWidth);
						dataArrayHeightList.add(itemHeight);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("imageArray", dataArrayList);
				bundle.putStringArrayList("imageWidthArray", dataArrayWidthList);
				bundle.putStringArrayList("imageHeightArray", dataArrayHeightList);
				// The current image is sent as its URL, which the receiver can match against an
				// entry of imageArray.
				bundle.putString("currentImage", url);
				intent.putExtras(bundle);
				intent.setClass(currentActivity,ShowBigImageActivity.class);
				currentActivity.startActivity(intent);
			}
			
		});
		
	}
	
	// Sizes the image view from the image's dimensions, scaling to the screen width for wide images.
	public void setAutoWidthHeight(Integer width,Integer height){
		// WIDTH is a cap in density-independent units, lowered below to the screen's own width in
		// those units.
		int WIDTH = 700;
		LinearLayout.LayoutParams para;  
	    para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();  
	    mSimpleDraweeView.getLayoutParams();  
	    
	    DeviceModel mdevice= Common.getDeviceData(currentActivity);
	    
	    // Density is truncated to int and at least 1. Example: 1080 px at density 3 gives 360,
	    // which is at most 700, so WIDTH becomes 360; at density 2.75 the divisor is 2, giving
	    // 540.
	    if( mdevice.width/Math.max(1,(int)mdevice.density) <= 700){
	    	WIDTH = mdevice.width/Math.max(1,(int)mdevice.density);
	    }
	    // Narrow images are scaled by the integer density unless that would exceed the screen,
	    // then shown at raw pixels. Example: 300x200 at density 3 on 1080 px gives 900x600.
	    if(width<WIDTH){
	    	if((width*(int)mdevice.density) > mdevice.width){
	    		para.width=(int)width;
	    		para.height=(int) height;
	    	}else{
	    		para.width=width*(int)mdevice.density;
	    		para.height=(int)(height * (int)mdevice.density);
	    	}
	    }else{
	    	// Wide images fill the screen width and keep their aspect ratio with integer division:
	    	// 800x1200 on 1080 px gives height 1200*1080/800 = 1620.
	    	para.width	= mdevice.width; 
	    	para.height =  height * mdevice.width / width;
	    }
	    
	    mSimpleDraweeView.setLayoutParams(para);
		
	}
	
}
