/*
 * A title bar with a back area, a centred title, and two right-side tap targets. setTouGaoEvent
 * wires the first button, and setRightButtonSrc sizes and sets the right image and wires the
 * three-point area. Each handler passes an empty string to its callback. Only the back button has
 * a fallback when no callback is given.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.utils.BottomInputCallback;

public class TopDoubleActionBar extends LinearLayout {
	private LinearLayout leftButton;
	private TextView centerTextView;
	private ImageView rightButton;	
	private LinearLayout mTouGaoBtn;
	private LinearLayout mThreePoint;
		
	public TopDoubleActionBar(Context context) {
		super(context);

	}

	public TopDoubleActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(
				R.layout.top_double_action_bar, this, true);
		leftButton = (LinearLayout) view.findViewById(R.id.back_btn);
		centerTextView = (TextView) view.findViewById(R.id.head_center_title);
		// Unlike TopActionBar, no styled attributes are read here, so the title changes only
		// through setCenterTextView or the layout's own text.
		rightButton = (ImageView) view.findViewById(R.id.action_btn);
		this.mTouGaoBtn = (LinearLayout) view.findViewById(R.id.mTouGaoBtn);
		this.mThreePoint = (LinearLayout) view.findViewById(R.id.mThreePoint);
		
	}
	
	
	/** 设置投稿按钮事件 **/
	public void setTouGaoEvent(final BottomInputCallback cb) {		
		this.mTouGaoBtn.setClickable(true);
		this.mTouGaoBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				cb.FinishInput("");
			}
		});
	}
	
	/**
	 * 左侧按钮事件，如果没有回调则直接退出
	 */
	public void setLeftButtonEvent(final BottomInputCallback cb){
		// A null callback closes the top Activity through SysApplication; otherwise only the
		// callback runs.
		leftButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(cb != null){
					cb.FinishInput("");
				}else{
					//直接退出
					SysApplication.getInstance().exitTopActivity();
				}
			}
		});
	}

	/** 设置右侧按钮图片 **/
	public void setRightButtonSrc(int resId,int width,int height,final BottomInputCallback cb) {
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) this.rightButton.getLayoutParams();
		para = (LinearLayout.LayoutParams) this.rightButton.getLayoutParams();
		// The image takes these raw pixel sizes, while the click handler goes on the enclosing
		// mThreePoint area.
		para.width = width;		
		para.height = height;
		
		this.rightButton.setLayoutParams(para);
		this.rightButton.setBackgroundResource(resId);
		
		this.mThreePoint.setClickable(true);
		this.mThreePoint.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				cb.FinishInput("");
			}
		});

	}
	
	/** 设置头部文本 **/
	public void setCenterTextView(String text) {	
		this.centerTextView.setText(text);
	}
}
