/*
 * A title bar with a back area on the left, a centred title, and a right slot that shows either an
 * image or a text label. The title comes from the layout attribute read in init or from
 * setCenterTextView. CurrentResId remembers which drawable the right image shows, so
 * clickChangeImageResId can toggle between two of them. Each callback receives an empty string
 * through FinishInput when its button is pressed.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.utils.BottomInputCallback;

public class TopActionBar extends LinearLayout {
	private LinearLayout leftButton;
	private TextView centerTextView;
	private ImageView rightButton;
	private TextView mRightTextView;
	private LinearLayout mRightLayout;
	/**
	 * This is the last background resource applied to the right image, and clickChangeImageResId
	 * compares against it. It stays 0 until a resource is set.
	 */
	private int CurrentResId; //保存点击转换的Resid
	private Activity mActivity;

	
	public TopActionBar(Context context) {
		super(context);

	}

	public TopActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(
				R.layout.top_action_bar, this, true);
		leftButton = (LinearLayout) view.findViewById(R.id.back_btn);
		centerTextView = (TextView) view.findViewById(R.id.head_center_title);
		rightButton = (ImageView) view.findViewById(R.id.action_btn);
		this.mRightTextView = (TextView) view.findViewById(R.id.action_btn_text);
		this.mRightLayout = (LinearLayout) view.findViewById(R.id.mRightLayout);		
		init(attrs, context);
	}
	
	/**
	 * 设置当前Activity
	 */
	public void setCurrentActivity(Activity mActivity){
		this.mActivity = mActivity;
	}
	
	public ImageView getRightButton() {
		return this.rightButton;
	}
	
	public TextView getMRightTextView(){
		return this.mRightTextView;
	}
	
	public void setRightButton(ImageView rightButton) {
		this.rightButton = rightButton;
	}
	
	
	public int getCurrentResId() {
		return CurrentResId;
	}

	public void setCurrentResId(int currentResId) {
		CurrentResId = currentResId;
	}	
	
	/**
	 * 左侧按钮事件，如果没有回调则直接退出
	 */
	public void setLeftButtonEvent(final BottomInputCallback cb){
		// With a null callback, the press closes the top Activity through SysApplication. With a
		// callback, only the callback runs and nothing is closed.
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
		// width and height are applied as raw pixel values in LayoutParams, not as dp.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) this.rightButton.getLayoutParams();
		para = (LinearLayout.LayoutParams) this.rightButton.getLayoutParams();
		para.width = width;		
		para.height = height;
		
		this.rightButton.setLayoutParams(para);
		this.rightButton.setBackgroundResource(resId);
		this.setCurrentResId(resId);
		
		/** 设置右侧按钮事件 */
		this.mRightLayout.setClickable(true);	
		// The listener goes on the surrounding mRightLayout, not on the image view itself.
		this.mRightLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {		
				cb.FinishInput("");
			}
		});
	}

	/** 设置右侧按钮图片 **/
	public void setRightButtonResId(int resId) {	
		this.setCurrentResId(resId);
		this.rightButton.setBackgroundResource(resId);
	}
	
	/** 设置右侧按钮图片点击转换图片 **/
	public void clickChangeImageResId(int oldResId,int newResId){
		// Toggles between two resources. If oldResId is showing, newResId replaces it. In every
		// other case, including a third resource or none yet, oldResId is set.
		if(this.getCurrentResId() == oldResId){
			this.setRightButtonResId(newResId);
		}else {
			this.setRightButtonResId(oldResId);
		}
	}
	
	/**
	 * 设置右侧文字 注意后面使用的时候要防止修改配色时候的冲突
	 */
	public void setRightButtonText(String text) {	
		// GONE frees the image's space for the text, so the two right-side views are shown one at
		// a time.
		this.rightButton.setVisibility(View.GONE);
		this.mRightTextView.setVisibility(View.VISIBLE);
		this.mRightTextView.setText(text);
	}
	
	/**
	 * 设置右侧文字 注意后面使用的时候要防止修改配色时候的冲突 并且设置点击事件
	 */
	public void setRightButtonText(String text,final BottomInputCallback cb) {	
		this.rightButton.setVisibility(View.GONE);
		this.mRightTextView.setVisibility(View.VISIBLE);
		this.mRightTextView.setText(text);
		
		// Unlike the image variant, this listener goes on the text view itself rather than on
		// mRightLayout.
		this.mRightTextView.setClickable(true);
		this.mRightTextView.setOnClickListener(new View.OnClickListener() {
			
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
	
	/** 设置右键按钮隐藏 **/
	public void setRightButtonHide(){
		// INVISIBLE hides the image but keeps the space it occupied in the layout.
		this.rightButton.setVisibility(View.INVISIBLE);
	}
	
	public void setLeftButtonHide(){
		this.leftButton.setVisibility(View.INVISIBLE);
	}
	

	/**
	 * 初始化自定义组件
	 * 
	 * @param attrs
	 * @param context
	 */
	private void init(AttributeSet attrs, Context context) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TopActionBar);
		
		// Index 0 is the first attribute of the TopActionBar styleable. When it is absent, the
		// inflated title text is left unchanged.
		CharSequence text = a.getText(0);
		if(text != null){
			centerTextView.setText(text);
		}
		// recycle returns the TypedArray to the framework for reuse, so it must come after the
		// last read.
		a.recycle();
	}
}
