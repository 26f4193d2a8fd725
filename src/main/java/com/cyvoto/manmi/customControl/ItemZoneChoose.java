/*
 * Displays a zone label, optionally preset from the ItemZoneChoose styled attributes, and on a tap
 * reports the label's current text to a callback.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

public class ItemZoneChoose extends LinearLayout {
	private TextView mTextView = null;
	private LinearLayout mZoneLayout=null;
	public ItemZoneChoose(Context context) {
		super(context);
	} 

	public ItemZoneChoose(Context context, AttributeSet attrs) {
		super(context, attrs);
		final View view = LayoutInflater.from(context).inflate(
				R.layout.item_zone_choose, this, true);
		mTextView = (TextView) view.findViewById(R.id.mTextView);
		mZoneLayout=(LinearLayout) view.findViewById(R.id.mZoneLayout);
		init(attrs, context);
	}
	
	public void setZoneText(String zanNum){
		this.mTextView.setText(zanNum);
	}
	/**
	 * The text is read at tap time, so a later setZoneText changes what is reported. Each call
	 * replaces the previous listener.
	 */
	public void setmTextViewClickEvent(final BottomInputCallback cb){
		mZoneLayout.setClickable(true);
		mZoneLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				cb.FinishInput(mTextView.getText().toString());
			}
		});
	}
	
	private void init(AttributeSet attrs, Context context) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ItemZoneChoose);
		// Index 0 is the first attribute declared in the ItemZoneChoose styleable. When that
		// attribute is absent, getText returns null and the text from the inflated layout is kept.
		CharSequence textZan=a.getText(0);
        if(textZan!=null){
            mTextView.setText(textZan);
        }
		a.recycle();
	}

}
