/*
 * Shows one selectable point whose background switches between two shapes and which carries an
 * integer value. setInit stores the value and makes the container clickable; a click marks this
 * point as selected and reports the value as text through the callback.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

public class SmallPointChange extends LinearLayout {
    private LinearLayout mContainer;
    private int value;

    public SmallPointChange(Context context) {
        super(context);
    }

    public SmallPointChange(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.small_point_change, this, true);
        // Only this constructor inflates the layout, so choosePoint and setInit need it to have
        // run.
        mContainer = (LinearLayout) view.findViewById(R.id.mContainer);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void choosePoint(Boolean tag) {
        if (tag) {
            mContainer.setBackgroundResource(R.drawable.small_point_change_shape1);
        } else {
            mContainer.setBackgroundResource(R.drawable.small_point_change_shape2);
        }
    }

    public void setInit(final int value, final BottomInputCallback cb) {
        this.setValue(value);
        mContainer.setClickable(true);
        mContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePoint(true);
                // The value captured by setInit is sent, so 3 becomes "3"; calling setValue later
                // changes getValue but not what a click reports.
                cb.FinishInput(String.valueOf(value));
            }
        });
    }
}
