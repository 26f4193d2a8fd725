/*
 * Round avatar view that loads an image into a Fresco view, crops it to a circle, and on tap opens
 * PersonHomePageNewActivity for a given user id. setInitData performs all three steps. Callers
 * that only swap the image use setSmallHeadSrc and keep the earlier click target.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class SmallHeadLoadingCommon extends LinearLayout {
    private SimpleDraweeView mSimpleDraweeView;
    private Activity currentActivity;

    /**
     * Inflates nothing, so the setters need the image view created by the attribute constructor.
     */
    public SmallHeadLoadingCommon(Context context) {
        super(context);
    }

    public SmallHeadLoadingCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.small_head_loading_common, this, true);
        mSimpleDraweeView = (SimpleDraweeView) v.findViewById(R.id.mSimpleDraweeView);
    }

    public void setInitData(String mSmallHeadSrc, String currentId,Activity activity) {
        this.currentActivity =activity;
        this.setSmallHeadSrc(mSmallHeadSrc);
        this.setSmallHeadSrcEvent(currentId);
    }

    /**
     * Passes the old controller to Fresco for reuse. It then reads the rounding parameters
     * configured on the view's hierarchy, turns on circle mode and writes them back, so the image
     * is cropped to a circle.
     */
    public void setSmallHeadSrc(String mSmallHeadSrc) {
        Uri uri = Uri.parse(mSmallHeadSrc);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controller);
        RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
    }

    /**
     * Replaces any earlier listener. currentActivity is read only when the tap fires, so
     * setInitData must have stored an activity before the first tap. The user id is sent in a
     * Bundle under "userId".
     */
    public void setSmallHeadSrcEvent(final String currentId)
    {
        this.mSimpleDraweeView.setClickable(true);
        this.mSimpleDraweeView.setOnClickListener(new OnClickListener() {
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
}
