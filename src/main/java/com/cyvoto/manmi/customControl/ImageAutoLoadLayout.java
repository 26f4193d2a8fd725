/*
 * Builds a vertical list of image-with-text rows from a list of ImageWidthTextModel. The
 * constructor inflates image_auto_load_layout and keeps the hosting Activity. setMiddleLayoutData
 * then adds one ImageAutoLoadWithText per model to the inner LinearLayout.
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
import com.cyvoto.manmi.data.model.ImageWidthTextModel;

import java.util.List;

public class ImageAutoLoadLayout extends LinearLayout {
	private Activity currentActivity;
	private LinearLayout mLinearLayout;
	public ImageAutoLoadLayout(Context context) {
        super(context);
    }
	public ImageAutoLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires an Activity context, which is later used to build each child row.
        currentActivity=(Activity) context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.image_auto_load_layout,this, true);
        mLinearLayout = (LinearLayout) rootView.findViewById(R.id.imageAutoLoadLayout_layout);
        init(attrs, context);
	}
	
	// * 这个函数的作用是显示底层部分
	public void setMiddleLayoutData (List<ImageWidthTextModel> dataArray) {
		ImageAutoLoadWithText[] imageAutoLoadWithText=new ImageAutoLoadWithText[dataArray.size()];
		ImageWidthTextModel item;
		// Rows are appended and existing children are never removed, so calling this twice shows
		// the list twice. An empty list adds nothing.
		for (int i = 0; i < dataArray.size (); i ++) {
			item = dataArray.get(i);
			imageAutoLoadWithText[i]=new ImageAutoLoadWithText(currentActivity, null);
			// Each row gets its own source and size plus the whole list.
			imageAutoLoadWithText[i].setMSimpleDraweeView(item.imageSrc, item.imageWidth, item.imageHeight, dataArray);
			// A null mText hides that row's text view instead of setting empty text.
			if (item.mText != null) {imageAutoLoadWithText[i].setTextView(item.mText);} else {imageAutoLoadWithText[i].setTextViewHide();}
			mLinearLayout.addView(imageAutoLoadWithText[i]);
		}
	}
	
	//获取自定义属性
	private void init(AttributeSet attrs, Context context) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageAutoLoadLayout);
		ta.recycle();
	}
}
