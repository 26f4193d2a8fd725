/*
 * A list row with an image and a text line; init shows the given text, or hides the text view when
 * the text is null.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;

public class TestEmojiText extends LinearLayout {
    private Activity currentActivity;

    public TestEmojiText(Context context) {
        super(context);
    }

    TextView tvTextMsg;
    ImageView ivEmoticon;

    public TestEmojiText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException unless this view is inflated with an Activity
        // context.
        currentActivity = (Activity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.test_item_list, this, true);
        ivEmoticon = (ImageView) rootView.findViewById(R.id.item_image);
        tvTextMsg = (TextView) rootView.findViewById(R.id.item_text);
    }

    /**
     * Only the text view changes here; the image view keeps whatever the layout gives it, and an
     * empty string still leaves the text view visible.
     */
    public void init(String text) {
        if (text != null) {
            tvTextMsg.setVisibility(View.VISIBLE);
            tvTextMsg.setText(text);
        } else {
            tvTextMsg.setVisibility(View.GONE);
        }
    }
}
