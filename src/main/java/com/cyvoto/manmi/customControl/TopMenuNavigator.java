/*
 * A horizontal row of menu items built from a list of maps, where each map supplies a title,
 * metaType and dataType for one TopMenuNavigatorItem. The string tag must be set before
 * setTopMenuNavigatorLayout. It is passed to every item's event setup and decides how the first
 * item is highlighted. setChildClickEvent resets every item to #000000 and then applies the chosen
 * style to the tapped position.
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

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.List;
import java.util.Map;

/**
 * 顶部菜单导航栏，可以用于蓝色导航，可以用于红色导航，可以用于黄色导航
 */
public class TopMenuNavigator extends LinearLayout {	
	private LinearLayout topMenuNavigatorLayout;	
	private LinearLayout topMenuNavigatorFatherLayout;	
	private TopMenuNavigatorItem[] topMenuNavigatorItem;	
	/**
	 * This shadows View's own tag. getTag returns this String, and setTag(String) overloads
	 * View.setTag(Object). A call whose argument has the static type Object still reaches the View
	 * version and leaves this field unchanged.
	 */
	private String tag = null;
	public TopMenuNavigator(Context context) {
		super(context);
	}

	public TopMenuNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.top_menu_navigator, this, true);	
		this.topMenuNavigatorLayout  = (LinearLayout) view.findViewById(R.id.topMenuNavigator_layout);
		this.topMenuNavigatorFatherLayout  = (LinearLayout) view.findViewById(R.id.topMenuNavigator_Fatherlayout);
		init(attrs,context);
	}
	
	@Override
	public String getTag(){
		return tag;
	}
	
	public void setTag(String tag){
		this.tag = tag;
	}
	
	public void setTopMenuNavigatorLayout(List<Map<String,Object>> tags,Activity activity,final BottomInputCallback cb){
		// The array holds the items in list order so the style methods can reach them by index,
		// and its length equals the list size.
		this.topMenuNavigatorItem = new TopMenuNavigatorItem[tags.size()];
		for (int i = 0; i < tags.size(); i++) {
			Map<String,Object> item = tags.get(i);
			this.topMenuNavigatorItem[i] = new TopMenuNavigatorItem(activity,null);
			this.topMenuNavigatorItem[i].setTopMenuNavigator(this);
			this.topMenuNavigatorItem[i].setTopMenuNavigatorItemText((String) item.get("title"));
			this.topMenuNavigatorItem[i].setTopMenuNavigatorItemEvent((String) item.get("metaType"), (String) item.get("dataType"), activity,tag,cb);
			
			// Only the first item starts highlighted. With the quanziNavigator tag it gets the
			// colour #df3620 instead of the chosen style.
			if(i == 0){
				if("quanziNavigator".equals(tag)){
					this.topMenuNavigatorItem[i].setTopMenuNavigatorItemColor("#df3620");
				}else{
				   this.topMenuNavigatorItem[i].setItemChooseStyle(); 
				}
			}
			this.topMenuNavigatorItem[i].setNumCount(i);	
			this.topMenuNavigatorLayout.addView(this.topMenuNavigatorItem[i]);
		}	
	}
	
	/**
	 * Build
	 * 把所有的控件的颜色恢复默认，当点击的时候回用到
	 */
	public void setTopMenuDefaultStyle(){
		// setTopMenuNavigatorLayout must run first, because the array is created there.
		for (int i = 0; i < this.topMenuNavigatorItem.length; i++) {
			this.topMenuNavigatorItem[i].setTopMenuNavigatorItemColor("#000000");
		}
	}
	
	/**
	 * Build
	 * Style 每次进来之后之后如果有统一的颜色需要设置
	 */
	public void setTopMenuDefaultColor(){
		for (int i = 0; i < this.topMenuNavigatorItem.length; i++) {
			this.topMenuNavigatorItem[i].setTopMenuNavigatorItemColor("#000000");
		}
	}
	
	/**
	 * Build
	 * 如果是特殊颜色需要调用
	 */
	public void setTopMenuNavigatorFatherLayoutBtn(String color){	
	   // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for a
	   // string it cannot parse.
	   this.topMenuNavigatorFatherLayout.setBackgroundColor(Color.parseColor(color));
	}
	
	/**
	 * Build
	 * 设置点击状态，如果点击某一项的话
	 * @param position
	 */
	public void setChildClickEvent(int position){
		// 重新把控件状态全部初始化一遍	
	   this.setTopMenuDefaultStyle();
		int childNum = topMenuNavigatorLayout.getChildCount();
		for (int i = 0; i < childNum; i++) {
			// The cast assumes every child of the row is a TopMenuNavigatorItem. That holds as
			// long as only setTopMenuNavigatorLayout adds views to it.
			TopMenuNavigatorItem  ItemNavigator = (TopMenuNavigatorItem)topMenuNavigatorLayout.getChildAt(i);
			if(i == position){
			   ItemNavigator.setTopMenuNavigatorItemTextSize(16.0f);
			   ItemNavigator.setItemChooseStyle();
			}
		}
	}
	/**
	 * 初始化自定义组件
	 * 
	 * @param attrs
	 * @param context
	 */
	private void init(AttributeSet attrs, Context context) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TopMenuNavigator);
		a.recycle();
	}
}
