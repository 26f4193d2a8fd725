/*
 * A selectable tag chip: setTextViewEvent shows the label, and a tap on an unselected chip marks
 * it chosen, swaps its background and hands the full tag string to the callback. The choose flag
 * is the state shared between the click handler and setChoose, and only the two-argument
 * constructor inflates the text view that both need.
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
import com.cyvoto.manmi.utils.BottomInputCallback;

public class SmallOpusKindsChoose extends LinearLayout {
    public SmallOpusKindsChoose(Context context) {
        super(context);
    }

    private TextView textView;
    public SmallOpusKindsChoose(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.small_opus_tags_choose, this, true);
        textView = (TextView) rootView.findViewById(R.id.mTextView);
        init(attrs, context);
    }

    /**
     * Starts unselected; once a tap sets it true, further taps are ignored until someone calls
     * setChoose(false).
     */
    private Boolean choose =  false;
    public Boolean getChoose() {
        return choose;
    }

    public void setChoose(Boolean choose) {
        this.choose = choose;
        if(choose){
            textView.setBackgroundResource(R.drawable.opus_tags_choosed_shape);
        }else {
            textView.setBackgroundResource(R.drawable.opus_tags_choose_shape);
        }
    }
    private String text;
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextViewEvent(final String text, final BottomInputCallback cb){
        // Only the part before the first '&' is displayed, while the callback and getText get the
        // whole string; for example "Comic&7" shows "Comic" and reports "Comic&7".
        String[] textArray = text.split("&");
        textView.setText(textArray[0]);
        setText(text);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!choose){
                    //通知上级我选好了
                    setChoose(true);
                    cb.FinishInput(text);
                }
            }
        });
    }

    private void init(AttributeSet attrs, Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmallOpusKindsChoose);
        a.recycle();
    }
}
