/*
 * Renders a header label whose text splits at character four. Text of up to four characters shows
 * plainly; in longer text the first four characters stay as they are and the rest is styled. The
 * hosting context is kept as an Activity so that the theme color can be looked up.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;

public class SysNoticeHeadBtn extends LinearLayout{
    private TextView mTextView;
    private Activity currentActivity;
    public SysNoticeHeadBtn(Context context) {
        super(context);
    }

    public SysNoticeHeadBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires this view to be inflated with an Activity context; any other Context
        // throws here.
        this.currentActivity= (Activity) context;
        LayoutInflater mInflater= LayoutInflater.from(context);
        View view= mInflater.inflate(R.layout.sys_notice_head_btn,this,true);
        mTextView=(TextView)view.findViewById(R.id.mTextView);
    }

    public void setMTextView(String text){
        int textLength=text.length();
        if(textLength<=4) {
            mTextView.setText(text, TextView.BufferType.NORMAL);
        }else{
            // Everything after the first four characters is shown in the theme color and a larger size
            SpannableStringBuilder style=new SpannableStringBuilder(text);
            // For "abcdef" (length 6) the spans cover indices 4 to 6, styling "ef". The color span
            // is inclusive at its end, so text appended later also takes the color. The size 50 is
            // absolute pixels.
            style.setSpan(new ForegroundColorSpan(currentActivity.getResources().getColor(R.color.colorTheme)),4,textLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(50),4,textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextView.setText(style, TextView.BufferType.NORMAL);
        }
    }
}
