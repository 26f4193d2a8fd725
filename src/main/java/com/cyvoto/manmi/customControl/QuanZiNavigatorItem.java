/*
 * A single tappable text tab used by QuanZiMenuNavigator. setMenuNavigatorItemEvent stores the
 * item's metaType and installs a click listener. On a tap, the listener asks the owning navigator
 * to turn all tabs black, colors this tab, and sends "metaType:…;dataType:…;num:…" to the
 * callback. setmQuanZiMenuNavigator must be called before the first tap because the listener
 * dereferences that reference, and setNumCount supplies the num part.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

public class QuanZiNavigatorItem extends LinearLayout {
	private TextView mQUanZiNavigatorItem;
	/**
	 * Position of this tab in the navigator, 0 for the leading entry; it is read at click time, so
	 * setting it after the listener is installed still takes effect.
	 */
	private int numCount;
	private QuanZiMenuNavigator mQuanZiMenuNavigator = null;
	private String metaType;
	public QuanZiNavigatorItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mQUanZiNavigatorItem = (TextView) LayoutInflater.from(context)
				.inflate(R.layout.quanzi_navigator_item, this, true)
				.findViewById(R.id.mQUanZiNavigatorItem);
		init(attrs, context);
	}

	public int getNumCount() {
		return numCount;
	}

	public void setNumCount(int numCount) {
		this.numCount = numCount;
	}

	public String getMetaType() {
		return metaType;
	}

	public void setMetaType(String metaType) {
		this.metaType = metaType;
	}
	
	public QuanZiMenuNavigator getmQuanZiMenuNavigator() {
		return mQuanZiMenuNavigator;
	}

	public void setmQuanZiMenuNavigator(
			QuanZiMenuNavigator mQuanZiMenuNavigator) {
		this.mQuanZiMenuNavigator = mQuanZiMenuNavigator;
	}

	public void setMenuNavigatorItemText(String itemText) {
		mQUanZiNavigatorItem.setText(itemText);
	}

	/**
	 * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
	 */
	public void setMenuNavigatorItemColor(String itemColor) {
		mQUanZiNavigatorItem.setTextColor(Color.parseColor(itemColor));
	}
	
	public void setMenuNavigatorItemTextSize(float textSize) {
		mQUanZiNavigatorItem.setTextSize(textSize);
	}
	
	public void setMenuNavigatorItemEvent(final String metaType,final String dataType,final Activity c,final BottomInputCallback cb) {
		setMetaType(metaType);
		mQUanZiNavigatorItem.setClickable(true);
		// A metaType of "0" marks the default tab, so it is colored as selected from the start; a
		// null metaType would throw here.
		if(metaType.equals("0")) {
			setMenuNavigatorItemColor("#df3620");
		}
		mQUanZiNavigatorItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mQuanZiMenuNavigator.setMenuDefaultColor(); 
	            setMenuNavigatorItemColor("#df3620");
	            // With metaType "a", dataType "b" and num 2, the callback receives
	            // "metaType:a;dataType:b;num:2".
	            cb.FinishInput("metaType:"+metaType+";dataType:"+dataType+";num:"+getNumCount());
			}
		});		
	}
	
	private void init(AttributeSet mAttributeSet, Context mContext) {
		TypedArray typedArray = mContext.obtainStyledAttributes(mAttributeSet,
				R.styleable.QuanZiNavigatorItem);
       
		typedArray.recycle();
	}
	
	public QuanZiNavigatorItem(Context context) {
		super(context);
	}
}
