/*
 * A small circular avatar that loads an image URL through Fresco and, when tapped, opens
 * PersonHomePageNewActivity for a given user id. The two-argument constructor casts its context to
 * Activity, so it must be created from an Activity. setMSimpleDraweeView both loads the image and
 * installs the click handler, so it must be called for the avatar to become tappable.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;

public class ZanScrollImage extends LinearLayout {
    private SimpleDraweeView mSimpleDraweeView;
    private Activity currentActivity;
    /**
     * This constructor does not inflate the layout or store an activity, so both fields stay null
     * and any later setter would throw.
     */
    public ZanScrollImage(Context context) {
        super(context);
    }

    public ZanScrollImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException for a non-Activity context. The activity is needed
        // because the tap handler starts a new screen from it.
        currentActivity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.zan_small_image, this, true);
        mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);
        init(attrs, context);
    }


    public void setMSimpleDraweeView(String url,String personId) {
        String picModel = url;
        Uri imageUri = Uri.parse(picModel);
        // Passing the old controller lets Fresco reuse it when the view is rebound. Tap-to-retry
        // reloads the image after a failed load.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(draweeController);
        RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        setMSimpleDraweeViewEvent(personId);
    }
    public void setMSimpleDraweeViewEvent(final String personId) {
        mSimpleDraweeView.setClickable(true);
        mSimpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(currentActivity, PersonHomePageNewActivity.class);
                Bundle bundle = new Bundle();
                // The target activity receives the id as a string extra under the key "userId".
                bundle.putString("userId", personId);
                intent.putExtras(bundle);
                currentActivity.startActivity(intent);
            }
        });

    }
    private void init(AttributeSet attrs, Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ZanScrollImage);
        a.recycle();
    }
}
