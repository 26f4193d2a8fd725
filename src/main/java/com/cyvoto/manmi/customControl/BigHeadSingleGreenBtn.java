/*
 * Compound view that inflates one BigHeadSingle and three GreenBtnSingle children from the
 * big_head_single_green_btn layout. Each public setter forwards one value to a single child. The
 * Activity captured when the view is built is passed along with click setups, so that child
 * handlers have an Activity.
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

public class BigHeadSingleGreenBtn extends LinearLayout{
	private BigHeadSingle mBigHeadSingle;
	/**
	 * The spelling frist follows the view id frist_GreenBtnSingle used in the layout.
	 */
	private GreenBtnSingle fristGreenBtnSingle;
	private GreenBtnSingle secondGreenBtnSingle;
	private GreenBtnSingle thirdGreenBtnSingle;
	/**
	 * Captured once, in the attribute constructor, and reused by every click setup below.
	 */
	private Activity cuttrenActivity;
	/**
	 * This constructor inflates nothing, so all child fields stay null and every setter here would
	 * throw.
	 */
	public BigHeadSingleGreenBtn(Context context) {
        super(context);
    }
	public BigHeadSingleGreenBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires this view to be inflated with an Activity context, or construction
        // fails with ClassCastException.
        cuttrenActivity = (Activity)context;
        View view = LayoutInflater.from(context).inflate(R.layout.big_head_single_green_btn, this,true);
        mBigHeadSingle = (BigHeadSingle)view.findViewById(R.id.mBigHeadSingle);
        fristGreenBtnSingle = (GreenBtnSingle)view.findViewById(R.id.frist_GreenBtnSingle);
        secondGreenBtnSingle = (GreenBtnSingle)view.findViewById(R.id.second_GreenBtnSingle);
        thirdGreenBtnSingle = (GreenBtnSingle)view.findViewById(R.id.third_GreenBtnSingle);
        init(attrs,context);
    }
	public void setMSimpleDraweeView (String url) {
		mBigHeadSingle.setMSimpleDraweeView(url);
	}
	public void setSexImageView (String sex) {
		mBigHeadSingle.setSexImageView(sex);
    }
	public void setNameTextView (String name) {
		mBigHeadSingle.setNameTextView(name);
    }
	public void setRenQiTextView (String renQi) {
		mBigHeadSingle.setRenQiTextView(renQi);
    }
	public void setFenSiTextView (String fenSi) {
		mBigHeadSingle.setFenSiTextView(fenSi);
    }
	public void setMSimpleDraweeViewEvent (String kindId) {
		// Passes the captured Activity along with kindId to the head view's click handler.
		mBigHeadSingle.setMSimpleDraweeViewEvent(kindId, cuttrenActivity);
	}
	
	public void setFristViewText (String viewText) {
		fristGreenBtnSingle.setViewText(viewText);
    }
	public void setFristImageView (int viewImageSrc) {
		fristGreenBtnSingle.setImageView(viewImageSrc);
    }
	public void setFristImageClickEvent (String kindId, String kind) {
		// The two trailing arguments of GreenBtnSingle.setImageClickEvent are passed as null for
		// all three buttons.
		fristGreenBtnSingle.setImageClickEvent(kindId, kind, cuttrenActivity,null,null);
	}
	
	public void setSecondViewText (String viewText) {
		secondGreenBtnSingle.setViewText(viewText);
    }
	public void setSecondImageView (int viewImageSrc) {
		secondGreenBtnSingle.setImageView(viewImageSrc);
    }
	public void setSecondImageClickEvent (String kindId, String kind) {
		secondGreenBtnSingle.setImageClickEvent(kindId, kind, cuttrenActivity,null,null);
	}
	public void setSecondHide () {
		// GONE also takes the second button out of layout, unlike INVISIBLE, so it leaves no empty
		// space.
		secondGreenBtnSingle.setVisibility(View.GONE);;
	}
	
	public void setThirdViewText (String viewText) {
		thirdGreenBtnSingle.setViewText(viewText);
    }
	public void setThirdImageView (int viewImageSrc) {
		thirdGreenBtnSingle.setImageView(viewImageSrc);
    }
	public void setThirdImageClickEvent (String kindId, String kind) {
		thirdGreenBtnSingle.setImageClickEvent(kindId, kind, cuttrenActivity,null,null);
	}
	
	
	/**
	 * Obtains and recycles the styled attributes without reading any of them, so none of this
	 * view's XML attributes affect it.
	 */
	private  void init(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BigHeadSingleGreenBtn);
        typedArray.recycle();
    }
}
