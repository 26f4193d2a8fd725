/*
 * Wraps an inflated layout holding a tag area plus title and body text views, and forwards tag
 * strings with the hosting activity to the nested OpusTagLayout. Only the two-argument constructor
 * inflates and binds the children, and every other method relies on that.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;

public class DetailsOpustagLayout extends LinearLayout {
    private OpusTagLayout mOpusTagLayout;

    private TextView titleTextView;
    private TextView bodyTextView;

    private Activity currentActivity;

    public DetailsOpustagLayout(Context context) {
        super(context);
    }

    public DetailsOpustagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must be an Activity or this cast throws ClassCastException; the stored
        // activity is what the tag area receives.
        currentActivity = (Activity) context;

        View v = LayoutInflater.from(context).inflate(R.layout.details_opustag_layout, this, true);

        mOpusTagLayout = (OpusTagLayout) v.findViewById(R.id.mOpusTagLayout);

        titleTextView = (TextView) v.findViewById(R.id.mTitleTextView);
        bodyTextView = (TextView) v.findViewById(R.id.mBodyTextView);
    }

    public void initData(String tagsSource)
    {
        mOpusTagLayout.setInitDate(tagsSource, currentActivity, true);
    }

    /**
     * Differs from initData only in passing false instead of true as the third argument.
     */
    public void initNewData(String tagsSource)
    {
        mOpusTagLayout.setInitDate(tagsSource, currentActivity, false);
    }

    public void setTitleText(String titleText)
    {
        titleTextView.setVisibility(View.VISIBLE);

        titleTextView.setText(titleText);
    }

    public void setBodyText(String bodyText)
    {
        bodyTextView.setVisibility(View.VISIBLE);

        bodyTextView.setText(bodyText);
    }
}
