/*
 * A row view holding one text label, whose text can come from an XML attribute or from code, and
 * which can open DetailsOpusActivity for a given data id and type when tapped. The two-argument
 * constructor inflates the layout, finds the label and applies the styled text.
 * setItemPointWithTextEvent then makes the label clickable.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;

public class ItemPointWithText extends LinearLayout {

    private TextView itemPointWithText;


    public ItemPointWithText(Context context) {
        super(context);
    }

    public ItemPointWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.item_point_with_text, this, true);
        itemPointWithText = (TextView) view.findViewById(R.id.itemPointWithText_text);
        init(attrs, context);
    }


    public void setItemPointWithTextText(String text) {
        itemPointWithText.setText(text);
    }


    public void setItemPointWithTextEvent(String dataId, String dataType, final Activity activity) {

        itemPointWithText.setClickable(true);
        // The click data travel in the view's tag instead of captured variables. Calling this
        // again replaces the tag, and the listener reads the newest values. Anything else that
        // sets this label's tag would break the casts below.
        itemPointWithText.setTag(new Object[]{dataId, dataType, activity});
        itemPointWithText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Object[] params = (Object[]) view.getTag();
                String dataId = (String) params[0];
                String dataType = (String) params[1];
                Activity activity = (Activity) params[2];

                Intent intent = new Intent();
                // These extras use the keys data_id and data_type, and both hold String values.
                intent.putExtra("data_id", dataId);
                intent.putExtra("data_type", dataType);
                intent.setClass(activity, DetailsOpusActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    private void init(AttributeSet attrs, Context context) {
        // 先获取TypedArray对象
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemPointWithText);
        // Index 0 is the first attribute of the ItemPointWithText styleable. getText returns null
        // when that attribute is not set in XML, which leaves the layout's own text in place.
        CharSequence textitemPointWithText = typedArray.getText(0);
        if (textitemPointWithText != null) {
            itemPointWithText.setText(textitemPointWithText);
        }

        // recycle hands the TypedArray back for reuse, so it must not be read after this call.
        typedArray.recycle();
    }


}
