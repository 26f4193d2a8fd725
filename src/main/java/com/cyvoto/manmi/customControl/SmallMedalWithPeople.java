/*
 * Pairs a plain medal image with a circular avatar; tapping the avatar opens
 * PersonHomePageNewActivity for the user id passed with the avatar image. The attribute
 * constructor keeps the inflating context as the Activity used to start that screen, so this view
 * must be inflated from an Activity context.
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

public class SmallMedalWithPeople extends LinearLayout {
    private SimpleDraweeView mSimpleDraweeViewMedal;
    private SimpleDraweeView mSimpleDraweeViewPeople;
    private Activity currentActivity;


    /**
     * Leaves both image views and currentActivity unset; only the attribute constructor prepares
     * them.
     */
    public SmallMedalWithPeople(Context context) {
        super(context);
    }

    public SmallMedalWithPeople(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast fails with ClassCastException if the view is inflated from a context that is
        // not an Activity, such as the application context.
        currentActivity = (Activity)context;
        View v = LayoutInflater.from(context).inflate(R.layout.medal_with_people,  this, true);
        mSimpleDraweeViewMedal = (SimpleDraweeView) v.findViewById(R.id.mSimpleDraweeViewMedal);
        mSimpleDraweeViewPeople = (SimpleDraweeView) v.findViewById(R.id.mSimpleDraweeViewPeople);
        init(attrs, context);
    }

    /**
     * Loads the medal image with no rounding and no click handler, passing the old controller to
     * Fresco for reuse.
     */
    public void setmSimpleDraweeViewMedal(String imagePath) {
        Uri uri = Uri.parse(imagePath);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeViewMedal.getController())
                .build();
        mSimpleDraweeViewMedal.setController(controller);
    }
    /**
     * Loads the avatar and crops it to a circle using the hierarchy's rounding parameters. It then
     * binds the click to currentId, so each call replaces the previous click target.
     */
    public void setMSimpleDraweeViewPeople(String imagePath,String currentId)
    {
        Uri uri = Uri.parse(imagePath);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeViewPeople.getController())
                .build();
        mSimpleDraweeViewPeople.setController(controller);
        RoundingParams mRoundParams = mSimpleDraweeViewPeople.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeViewPeople.getHierarchy().setRoundingParams(mRoundParams);
        this.setMSimpleDraweeViewEvent(currentId);
    }

    /**
     * The user id is captured by the listener and sent in a Bundle under "userId". startActivity
     * runs on the activity taken in the constructor.
     */
    public void setMSimpleDraweeViewEvent(final String currentId)
    {
        this.mSimpleDraweeViewPeople.setClickable(true);
        this.mSimpleDraweeViewPeople.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(currentActivity,PersonHomePageNewActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("userId",currentId);
                intent.putExtras(mBundle);
                currentActivity.startActivity(intent);
            }
        });
    }

    private void init(AttributeSet attrs,Context context)
    {
        // recycle hands the TypedArray back for reuse and must come after any attribute reads.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmallMedalWithPeople);

        ta.recycle();
    }
}
