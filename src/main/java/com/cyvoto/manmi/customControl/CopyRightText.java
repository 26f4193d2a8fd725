package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;

public class CopyRightText extends LinearLayout {
	private TextView authorText;
	private TextView remarkText;
	private LinearLayout copyrightLayout;
	/**
	 * Inflates nothing, so the text fields stay null and the setters need the attribute
	 * constructor.
	 */
	public CopyRightText(Context context) {
        super(context);
	}
    public CopyRightText(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.copyright_text, this,true);
        copyrightLayout = (LinearLayout)view.findViewById(R.id.copyrightLayout);
        authorText = (TextView)view.findViewById(R.id.copyrightAuthorName);
        remarkText = (TextView)view.findViewById(R.id.copyrightRemark);
        init(attrs,context);
    }
    public void setAuthorText (String text) {
    	authorText.setText(text);
	}
    public void setRemarkText (String text) {
    	remarkText.setText(text);
	}
    public void setCopyrightLayoutHide(){
    	// Hides the container that holds both texts, so the author and the remark disappear
    	// together.
    	copyrightLayout.setVisibility(View.GONE);
    }
    private  void init(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CopyRightText);
        //第一个自定义属性为作者名
        CharSequence authorNameText = typedArray.getText(0);
        // With no author given in XML, the layout's own text is kept.
        if (authorNameText != null) {
        	authorText.setText(authorNameText);
        }
        typedArray.recycle();
    }
}
