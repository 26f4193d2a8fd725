/*
 * Shows the middle part of the home screen as a stack of image-grid sections. setMiddleLayout
 * turns each FourFeaturedModel into an ItemFourImage, with its title text, a more-button bound to
 * the model's id and an opus-style grid. A GapTextView spacer follows each section. Everything is
 * appended to the inflated middle_four_featured_layout container.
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
import com.cyvoto.manmi.data.model.FourFeaturedModel;

import java.util.List;

public class MiddleFourFeaturedLayout extends LinearLayout {
	private LinearLayout middleLayout;
	public MiddleFourFeaturedLayout(Context context) {
        super(context);
    }
	public MiddleFourFeaturedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.middle_four_featured_layout,this, true);
        middleLayout = (LinearLayout) rootView.findViewById(R.id.middle_four_featured_layout);
        init(attrs, context);
	}
	
	// * 这个函数的作用是显示首页中间部分
	public void setMiddleLayout (List<FourFeaturedModel> dataArray, Activity currentActivity) {
		// Both arrays have a fixed length of 100, so a list with more than 100 models throws
		// ArrayIndexOutOfBoundsException at index 100.
		ItemFourImage[] itemFourImages=new ItemFourImage[100];
		GapTextView[] gapTextViews=new GapTextView[100];
		FourFeaturedModel item;
		// Sections are appended without clearing the container, so a second call adds a second
		// copy.
		for (int i = 0; i < dataArray.size (); i ++) {
			item = dataArray.get(i);
			itemFourImages[i]=new ItemFourImage(currentActivity, null);
			gapTextViews[i]=new GapTextView(currentActivity, null);
			itemFourImages[i].setTitleMoreJanTextHide();
			itemFourImages[i].setTitleMoreKindsText(item.titleKind);
			// Every section uses the "opus" kind, so the grid keeps the layout's own column count.
			itemFourImages[i].setTitleMoreBtnSrcEvent(item._id,"opus",currentActivity);
			itemFourImages[i].setTitleMoreKindsTextColor(R.color.colorTheme);
			itemFourImages[i].setTitleMoreIconHide();
			itemFourImages[i].setGridViewData(item.imageArray,"opus",currentActivity);
			middleLayout.addView(itemFourImages[i]);
			middleLayout.addView(gapTextViews[i]);
		}
	}
	
	//获取自定义属性
	private void init(AttributeSet attrs, Context context) {
		// No attribute is read; the array is obtained and recycled at once.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MiddleOpusAuthorLayout);
		ta.recycle();
	}
}
