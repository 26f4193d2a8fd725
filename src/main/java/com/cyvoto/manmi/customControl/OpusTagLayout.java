/*
 * Shows a row of tag views built from one space-separated string, and hides the inner container
 * when there is nothing to show. setInitDate stores the activity, then hands the string to one of
 * two builders. Each builder clears the container and adds one OpusTag per piece, with a click
 * event and its text; the two build the row the same way. Both rely on mLayout, which only the
 * attribute-set constructor inflates.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;

public class OpusTagLayout extends LinearLayout {

    private LinearLayout mLayout;
    private Activity currentActivity;

    public OpusTagLayout(Context context) {
        super(context);
    }

    public OpusTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View mView = mLayoutInflater.inflate(
                R.layout.opus_tag_layout, this, true);
        // mLayout is the inner container from the inflated layout; tag views are added to it, not
        // to this view directly.
        mLayout = (LinearLayout) mView.findViewById(R.id.mLayout);
    }

    public void setInitDate(String tags, Activity mActivity, Boolean isShowOne) {
        if (tags.equals("")) {
            mLayout.setVisibility(View.GONE);
        } else {
            mLayout.setVisibility(View.VISIBLE);
        }
        // Stored before building because each OpusTag is constructed and wired with this activity.
        currentActivity = mActivity;
        if (isShowOne) {
            setOpusOneTagLayout(tags);
        } else {
            setOpusTagLayout(tags);
        }
    }

    public void setOpusTagLayout(String tags) {
        mLayout.removeAllViews();
        // split drops trailing empty strings, so "" gives [""] and " " gives an empty array, and
        // both are hidden below; "a  b" gives ["a", "", "b"], so doubled spaces yield a tag with
        // empty text.
        String[] strArray = tags.split(" ");
        if (strArray.length == 0 || (strArray.length == 1 && strArray[0].equals(""))) {
            mLayout.setVisibility(View.GONE);
        } else {
            OpusTag[] opustag = new OpusTag[strArray.length];
            for (int i = 0; i < strArray.length; i++) {

                opustag[i] = new OpusTag(currentActivity, null);
                opustag[i].setClickEvent(currentActivity, strArray[i]);
                opustag[i]
                        .setOpusTagText(strArray[i]);
                mLayout.addView(opustag[i]);

            }
        }
    }

    public void setOpusOneTagLayout(String tags) {
        mLayout.removeAllViews();
        String[] strArray = tags.split(" ");
        if (strArray.length == 0 || (strArray.length == 1 && strArray[0].equals(""))) {
            mLayout.setVisibility(View.GONE);
        } else {
            OpusTag[] opustag = new OpusTag[strArray.length];
            for (int i = 0; i < strArray.length; i++) {

                opustag[i] = new OpusTag(currentActivity, null);
                opustag[i].setClickEvent(currentActivity, strArray[i]);
                opustag[i]
                        .setOpusTagText(strArray[i]);
                mLayout.addView(opustag[i]);

            }
        }
    }

}
