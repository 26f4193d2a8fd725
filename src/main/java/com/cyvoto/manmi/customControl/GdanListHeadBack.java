/*
 * Shows a list header with two alternative panels, each holding a description and a count of
 * works. Each setter makes its own panel visible and fills its two texts, with fixed placeholder
 * text when the remark is empty. Neither setter hides the other panel, so which panels show
 * depends on which setters are called.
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

public class GdanListHeadBack extends LinearLayout {
    private LinearLayout mContainerLayoutLive=null;
    private TextView gDanremarkLive=null;
    private TextView gDanNumLive=null;
    private LinearLayout mContainerLayoutGuDing=null;
    private TextView gDanremarkGuDing=null;
    private TextView gDanNumGuDing=null;
    public GdanListHeadBack(Context context) {
        super(context);
    }
    public GdanListHeadBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view= LayoutInflater.from(context).inflate(R.layout.gdan_list_head_back, this,true);
        mContainerLayoutLive= (LinearLayout) view.findViewById(R.id.mContainerLayoutLive);
        gDanremarkLive= (TextView) view.findViewById(R.id.gDanremarkLive);
        gDanNumLive= (TextView) view.findViewById(R.id.gDanNumLive);
        mContainerLayoutGuDing= (LinearLayout) view.findViewById(R.id.mContainerLayoutGuDing);
        gDanremarkGuDing= (TextView) view.findViewById(R.id.gDanremarkGuDing);
        gDanNumGuDing= (TextView) view.findViewById(R.id.gDanNumGuDing);
        init(attrs,context);
    }
    /**
     * remark must be non-null because equals is called on it; num is shown as given after a fixed
     * prefix.
     */
    public void setLiveHeadLoad(String remark,String num){
        mContainerLayoutLive.setVisibility(LinearLayout.VISIBLE);
        gDanremarkLive.setText(remark.equals("") ?"暂无简介":remark);
        gDanNumLive.setText("共收录作品："+num);
    }
    /**
     * Same rules as setLiveHeadLoad, applied to the other panel.
     */
    public void setGuDingHeadLoad(String remark,String num){
        mContainerLayoutGuDing.setVisibility(LinearLayout.VISIBLE);
        gDanremarkGuDing.setText(remark.equals("") ?"暂无简介":remark);
        gDanNumGuDing.setText("共收录作品："+num);
    }
    private void init(AttributeSet attrs, Context context) {
        // Recycled immediately without reading any value, so the TypedArray must not be used after
        // this line.
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.GdanListHeadBack);
        a.recycle();
    }
}
