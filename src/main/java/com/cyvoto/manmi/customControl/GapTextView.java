/*
 * Inflates a container whose height can later be set in pixels from a string.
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

public class GapTextView extends LinearLayout{
    private TextView textView;
    private LinearLayout mContainer;
    public GapTextView(Context context) {
        super(context);
    }
    public GapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view= LayoutInflater.from(context).inflate(R.layout.gap_textview, this,true);
        textView= (TextView) view.findViewById(R.id.gap_Bottom);
        mContainer=(LinearLayout) view.findViewById(R.id.mContainer);
        init(attrs,context);
    }
    public void setLinerLayoutHeight(String text){
        LayoutParams linearParams =(LayoutParams)mContainer.getLayoutParams();
        // parseInt throws NumberFormatException on text that is not a plain integer, and the value
        // is taken as pixels, not dp.
        linearParams.height= Integer.parseInt(text);
        mContainer.setLayoutParams(linearParams);
    }
    private void init(AttributeSet attrs, Context context) {
        // The styled attributes are obtained and recycled at once, so nothing from them is applied
        // to the view.
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.GapTextView);
        a.recycle();
    }
}
