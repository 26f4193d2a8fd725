/*
 * Fills three button slots with fixed labels: the first shows a badge with the value 88, and the
 * other two hide their badges. Each slot is made clickable and given its own listener. The JSON
 * argument is not read, and only the Activity is stored.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;

import org.json.JSONObject;

public class ThreeTitleOfBookDan extends LinearLayout{
	private LinearLayout mNumberOneBtn;
	private TextView mNumberOneText;
	private TextView mNumberOneToast;
	private LinearLayout mNumberTwoBtn;
	private TextView mNumberTwoText;
	private TextView mNumberTwoToast;
	private LinearLayout mNumberThreeBtn;
	private TextView mNumberThreeText;
	private TextView mNumberThreeToast;
	
	private Activity currentActivity;

	public ThreeTitleOfBookDan(Context context) {
		super(context);

	}

	public ThreeTitleOfBookDan(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this view lets the nine lookups below find the slot, the label and the
		// badge for each of the three buttons.
		View view = LayoutInflater.from(context).inflate(R.layout.three_title_of_book_dan, this, true);
		mNumberOneBtn = (LinearLayout) view.findViewById(R.id.mNumberOneBtn);
		mNumberOneText = (TextView) view.findViewById(R.id.mNumberOneText);
		mNumberOneToast = (TextView) view.findViewById(R.id.mNumberOneToast);
		
		mNumberTwoBtn = (LinearLayout) view.findViewById(R.id.mNumberTwoBtn);
		mNumberTwoText = (TextView) view.findViewById(R.id.mNumberTwoText);
		mNumberTwoToast = (TextView) view.findViewById(R.id.mNumberTwoToast);
		
		mNumberThreeBtn = (LinearLayout) view.findViewById(R.id.mNumberThreeBtn);
		mNumberThreeText = (TextView) view.findViewById(R.id.mNumberThreeText);
		mNumberThreeToast = (TextView) view.findViewById(R.id.mNumberThreeToast);
	}
	
	/**
	 * Build 解析动态数据
	 */
	public void setInitDate(JSONObject mDate, Activity mActivity) {
		this.currentActivity = mActivity;
		this.mNumberOneText.setText("待收货");
		this.mNumberOneToast.setText("88");
		// setClickable is called explicitly so the LinearLayout slot reports clicks, although
		// setOnClickListener below would also enable it.
		this.mNumberOneBtn.setClickable(true);		
		this.mNumberOneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});		
		
		this.mNumberTwoText.setText("待评价");
		// GONE removes the badge from the layout entirely, whereas INVISIBLE would keep its space.
		this.mNumberTwoToast.setVisibility(View.GONE);
		this.mNumberTwoBtn.setClickable(true);
		this.mNumberTwoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		this.mNumberThreeText.setText("已完成");
		// The third slot gets the same hidden-badge treatment as the second.
		this.mNumberThreeToast.setVisibility(View.GONE);
		this.mNumberThreeBtn.setClickable(true);
		this.mNumberThreeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}

	public void setClickToRefreshEvent() {
	
	}
}
