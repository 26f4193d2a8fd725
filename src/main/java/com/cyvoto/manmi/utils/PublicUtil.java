/*
 * Fills in a shared title-bar layout with a title and shows or hides the back and action buttons
 * beside it. setPageTitle makes the bar an activity's custom window title, and its back button
 * closes that activity. setFragmentTitleStatus configures a copy of the bar already inside a view,
 * setting button backgrounds from resource ids.
 */
package com.cyvoto.manmi.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.MySetUpActivity;

public class PublicUtil {
	
	/*---------------------------------------------------------------------------------
	设置标题栏及两边按钮状态：*/
	public static void setPageTitle(final Activity activity,String title,boolean bachHide,boolean ActionHide){
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//自定义标题  
        activity.setContentView(R.layout.top_action_bar);  
        // The same layout serves as both content and custom title, so the lookups below search the
        // whole window.
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.top_action_bar);
        
        TextView titleView = (TextView) activity.findViewById(R.id.head_center_title);
        titleView.setText(title);
        
        LinearLayout BackBtn = (LinearLayout) activity.findViewById(R.id.back_btn);
        // top_action_bar is shared with TopActionBar, whose action_btn is an ImageView; only its
        // visibility is set here.
        View ActionBtn = activity.findViewById(R.id.action_btn);
        // INVISIBLE rather than GONE keeps the button's space, so the other views in the bar do
        // not shift.
        if(bachHide){
        	BackBtn.setVisibility(View.INVISIBLE);
        }
        if(ActionHide){
        	ActionBtn.setVisibility(View.INVISIBLE);
        }
        
        BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the activity returns the user to whatever is below it on the back stack.
				activity.finish();
			}
		});
	}
	
	public static void setFragmentTitleStatus(View viewSy,int idType, final String titleText,boolean leftHide,boolean rightHide,int leftSource, int rightSource,final Activity currentActivity) {
		View wv = viewSy.findViewById(idType);
		// The view with id idType must be a LinearLayout, or this cast throws ClassCastException.
		LinearLayout layoutInclude = (LinearLayout)wv;
		TextView centerTextView = (TextView) layoutInclude.findViewById(R.id.head_center_title);
        centerTextView.setText(titleText);
        Button leftImageBtn = (Button) layoutInclude.findViewById(R.id.back_btn_btn);
        LinearLayout leftImageView = (LinearLayout) layoutInclude.findViewById(R.id.back_btn);
        Button rightImageView = (Button) layoutInclude.findViewById(R.id.action_btn);
        
        if(leftHide){
        	leftImageView.setVisibility(android.view.View.INVISIBLE);
        }else{
        	// A source of 0 means no resource, so the layout's default background is kept.
        	if(leftSource != 0)
        		leftImageBtn.setBackgroundResource(leftSource);
        }
        
        if(rightHide){
        	rightImageView.setVisibility(android.view.View.INVISIBLE);
        }else{
        	// With rightSource 0, the button stays visible with its layout background and gets no
        	// click listener.
        	if(rightSource != 0){
        		rightImageView.setBackgroundResource(rightSource);
            	rightImageView.setOnClickListener(new android.view.View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				// Only the "我的首页" title opens MySetUpActivity. For any other title, a
        				// click does nothing. The activity used is the one passed to this call.
        				if(titleText.equals("我的首页")){
        					Intent intent = new Intent();
        					intent.setClass(currentActivity, MySetUpActivity.class);
        					ActivityCompat.startActivity(currentActivity, intent, null);
        				}
        			}
        		});
        	}
        }
	}
}
