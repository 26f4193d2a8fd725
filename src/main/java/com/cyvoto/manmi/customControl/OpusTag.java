/*
 * A single tag label backed by a TextView from item_tag_green_opus, whose initial text can come
 * from the view's XML attribute. Callers give it one of two tap behaviours. setOpusTagsClickEvent
 * reports the tag text to an OpusTagsloadlayout set beforehand. setClickEvent opens
 * SearchFromTagsActivity with the given text as the keyword. Whichever is called last holds the
 * listener, because setOnClickListener replaces the previous one.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.SearchFromTagsActivity;

public class OpusTag extends LinearLayout {

    private TextView opusTagText;

    /**
     * Needed only by setOpusTagsClickEvent; it must be set before the tag is tapped, or the tap
     * throws NullPointerException.
     */
    private OpusTagsloadlayout mOpusTagsloadlayout = null;

    public OpusTagsloadlayout getmOpusTagsloadlayout() {
        return mOpusTagsloadlayout;
    }

    public void setmOpusTagsloadlayout(OpusTagsloadlayout mOpusTagsloadlayout) {
        this.mOpusTagsloadlayout = mOpusTagsloadlayout;
    }

    public void setOpusTagText(String viewString) {
        opusTagText.setText(viewString);
    }

    public String getOpusTagText() {
        return opusTagText.getText().toString();
    }

    /**
     * Switches the tag to white text on the red shape background.
     */
    public void setFristTagsstyle() {
        opusTagText.setTextColor(getResources().getColor(R.color.colorWiter));
        Drawable drawable = getResources().getDrawable(R.drawable.opus_tag_red_shape);
        opusTagText.setBackgroundDrawable(drawable);
    }

    public void setOpusTagsClickEvent() {
        opusTagText.setClickable(true);
        opusTagText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's current text is read at tap time, so a setOpusTagText call made
                // after wiring still changes the value that is reported.
                mOpusTagsloadlayout.setCurrentClickTagText(getOpusTagText());
            }
        });
    }

    public void setClickEvent(final Activity currentActivity, final String text) {
        opusTagText.setClickable(true);
        opusTagText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle mbundle = new Bundle();  //使用bunlde传值
                // The keyword is the text captured when setClickEvent was called, not the label's
                // current text.
                mbundle.putString("keyword", text);
                intent.putExtras(mbundle);
                intent.setClass(currentActivity, SearchFromTagsActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * Skips inflation, so opusTagText stays null and every method that uses the label needs the
     * XML constructor.
     */
    public OpusTag(Context context) {
        super(context);
    }

    public OpusTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag_green_opus, this, true);
        opusTagText = (TextView) view.findViewById(R.id.opus_tag_id);

        init(attrs, context);
    }

    private void init(AttributeSet attrs, Context context) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OpusTag);
        // Index 0 is the first attribute declared in the OpusTag styleable. When the XML leaves it
        // unset, getText returns null and the label keeps its layout text.
        CharSequence textOpusTag = typedArray.getText(0);
        if (textOpusTag != null) {
            opusTagText.setText(textOpusTag);
        }

        typedArray.recycle();
    }
}
