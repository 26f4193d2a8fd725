/*
 * Shows one notice row with an avatar, three text parts, a time, a red-dot marker and a right-side
 * tap area. The two-argument constructor inflates item_notice_single and finds every child. Each
 * setter writes straight to one child.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;

public class ItemNoticeSingle extends LinearLayout {
	private Activity currentActivity = null;
	private SimpleDraweeView mSimpleDraweeView = null;
	private TextView mTextViewWho = null;
	private TextView mTextViewName = null;
	private TextView mTextViewWhat = null;
	private TextView mTextViewTime = null;
	private TextView mTextViewRedPoint = null;
	private LinearLayout mTextViewRightLayout = null;
	public ItemNoticeSingle(Context context) {
        super(context);
    }
	public ItemNoticeSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The Activity kept here is where the right-side click shows its toast; a non-Activity
        // context fails this cast.
        currentActivity=(Activity) context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_notice_single,this, true);
        mSimpleDraweeView = (SimpleDraweeView) rootView.findViewById(R.id.mSimpleDraweeView);
        mTextViewWho = (TextView) rootView.findViewById(R.id.mTextViewWho);
        mTextViewName = (TextView) rootView.findViewById(R.id.mTextViewName);
        mTextViewWhat = (TextView) rootView.findViewById(R.id.mTextViewWhat);
        mTextViewTime = (TextView) rootView.findViewById(R.id.mTextViewTime);
        mTextViewRedPoint = (TextView) rootView.findViewById(R.id.mTextViewRedPoint);
        mTextViewRightLayout = (LinearLayout) rootView.findViewById(R.id.mTextViewRightLayout);
        init(attrs, context);
	}
	
	//设置头像
	public void setMSimpleDraweeView(String imageUrl) {
		// The string is parsed as given, with no path building. Fresco loads whatever URI results.
		Uri imageUri = Uri.parse(imageUrl);
		mSimpleDraweeView.setImageURI(imageUri);
	}

	//设置标题Who
	public void setMTextViewWho(String who) {
		mTextViewWho.setText(who);
	}
	
	//设置用户名
	public void setMTextViewName(String name) {
		mTextViewName.setText(name);
	}
	
	//设置标题What
	public void setMTextViewWhat(String what) {
		mTextViewWhat.setText(what);
	}
	
	//Time时间
	public void setMTextViewTime(String time) {
		mTextViewTime.setText(time);
	}
	
	//红点
	public void setMTextViewRedPointHide() {
		// GONE also removes the red dot's space, so neighbouring views shift into it.
		mTextViewRedPoint.setVisibility(TextView.GONE);
	}
	
	//右边按钮
	public void clickMTextViewRightLayoutEvent(String noticeId , String kind) {
		// noticeId and kind are accepted but not read. A tap only shows a fixed toast on the
		// stored Activity.
		mTextViewRightLayout.setClickable(true);
		mTextViewRightLayout.setOnClickListener(new OnClickListener(){
			@Override
	        public void onClick(View view){
				Toast.makeText(currentActivity,"您点击了我",Toast.LENGTH_SHORT).show();
	        }
		});
	}

	/**
	 * No attribute is read; the array is obtained and recycled at once.
	 */
	private void init(AttributeSet attrs, Context context) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemNoticeSingle);
		ta.recycle();
	}
}
