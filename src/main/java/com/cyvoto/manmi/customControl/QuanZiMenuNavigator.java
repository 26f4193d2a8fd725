/*
 * Builds a horizontal row of tappable tab items from a JSON tag array: a fixed leading entry with
 * metaType and dataType "0" and index 0, then one item per tag indexed from 1. Each item keeps a
 * back reference to this navigator, so a tap first resets every item to black through
 * setMenuDefaultColor and then highlights itself. setChildClickEvent does the same highlighting by
 * child position, which lines up with the indexes because children are added in that order.
 * setMenuNavigatorLayout has to run before the style and color methods have any items to act on.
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
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanZiMenuNavigator extends LinearLayout {
	private LinearLayout mHorizonLayout = null;
	QuanZiNavigatorItem quanZiNavigatorItemAll = null;
	private QuanZiNavigatorItem []mQuanZiNavigatorItem = null;
	public QuanZiMenuNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(
				R.layout.quanzi_menu_navigator, this, true);
		mHorizonLayout = (LinearLayout) view
				.findViewById(R.id.mHorizonLayout);
		init(attrs, context);
	}
	
	 /**
     * 设置菜单列表
     * @param tags 标签列表
     * @param c 来源activity
     */
    public void setMenuNavigatorLayout(JSONArray tags,Activity c,BottomInputCallback cb) {
		// The leading entry passes "0" as metaType, which makes QuanZiNavigatorItem color it as
		// selected at once, so it starts out as the active tab.
		quanZiNavigatorItemAll = new QuanZiNavigatorItem(c,null);
	    quanZiNavigatorItemAll.setMenuNavigatorItemText("全部");
		quanZiNavigatorItemAll.setMenuNavigatorItemEvent("0", "0",c,cb);
		quanZiNavigatorItemAll.setmQuanZiMenuNavigator(this);
		quanZiNavigatorItemAll.setNumCount(0);
		mHorizonLayout.addView(quanZiNavigatorItemAll);
		// An empty tags array leaves mQuanZiNavigatorItem null, and setMenuDefaultStyle and
		// setMenuDefaultColor check for that before looping.
		if(tags.length()>0){
			mQuanZiNavigatorItem = new QuanZiNavigatorItem[tags.length()];
			for (int i=0; i<tags.length();i++) {
	    		try {
					mQuanZiNavigatorItem[i] = new QuanZiNavigatorItem(c,null);
					JSONObject item = tags.getJSONObject(i);
					mQuanZiNavigatorItem[i].setMenuNavigatorItemText(item.getString("title"));
					mQuanZiNavigatorItem[i].setMenuNavigatorItemEvent(item.getString("metaType"), item.getString("dataType"),c,cb);
					mQuanZiNavigatorItem[i].setmQuanZiMenuNavigator(this);
					// Using i+1 numbers the tags after the leading entry's 0, so the num reported
					// on a click equals the child position in mHorizonLayout; for example, the
					// third tag gets num 3 and is child 3.
					mQuanZiNavigatorItem[i].setNumCount(i+1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		mHorizonLayout.addView(mQuanZiNavigatorItem[i]);
	    	}	
		}
    };
	
    /**
     * 设置默认样式
     */
    public void setMenuDefaultStyle() {
    	if (mQuanZiNavigatorItem == null) {
    		return;
    	}
    	// Only tag items are set to size 16; the leading entry keeps the size from its layout.
    	for (int i=0; i<mQuanZiNavigatorItem.length;i++) {
    		mQuanZiNavigatorItem[i].setMenuNavigatorItemTextSize(16);
    	}	
    };
    
    /**
     * 设置默认颜色
     */
    public void setMenuDefaultColor() {
    	// The leading entry is reset on its own because it is not stored in the array.
    	if (quanZiNavigatorItemAll != null) {
    		quanZiNavigatorItemAll.setMenuNavigatorItemColor("#000000");
    	}
    	if (mQuanZiNavigatorItem == null) {
    		return;
    	}
    	for (int i=0; i<mQuanZiNavigatorItem.length;i++) {
    		mQuanZiNavigatorItem[i].setMenuNavigatorItemColor("#000000");
    	}	
    };
    
    /**
     * @param i
     * 设置点击事件
     */
    public void setChildClickEvent(int i) {
    	setMenuDefaultColor();
    	int childNum = mHorizonLayout.getChildCount(); 
    	for (int j=0; j<childNum;j++) {
	    	// The cast requires every child of mHorizonLayout to be a QuanZiNavigatorItem.
	    	QuanZiNavigatorItem quanZiNavigatorItem = (QuanZiNavigatorItem) mHorizonLayout.getChildAt(j);
	    	if(j==i) {
            	quanZiNavigatorItem.setMenuNavigatorItemColor("#df3620");
            }
    	}
    }
    
   
	public QuanZiMenuNavigator(Context context) {
		super(context);
	}
	private void init(AttributeSet mAttributeSet, Context mContext) {
		// Styled attributes are obtained and recycled right away; no attribute value is read.
		TypedArray typedArray = mContext.obtainStyledAttributes(mAttributeSet, R.styleable.QuanZiMenuNavigator);
		typedArray.recycle();
	}
}
