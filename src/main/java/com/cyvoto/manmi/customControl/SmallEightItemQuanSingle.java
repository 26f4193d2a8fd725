/*
 * Custom item view that inflates a layout holding one Fresco image view and a container, then
 * shows an image given as a path string through a Fresco controller. The image can only be set on
 * an instance built by the attribute-taking constructor, because that constructor inflates the
 * views.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;

import org.json.JSONObject;

public class SmallEightItemQuanSingle extends LinearLayout {
    private SimpleDraweeView mSimpleDraweeView;
    private LinearLayout mContainerLayout;
    private Activity currentActivity;

    /**
     * Inflates nothing, so setmSimpleDraweeView needs an instance from the two-argument
     * constructor, which is the one XML inflation uses.
     */
    public SmallEightItemQuanSingle(Context context) {
        super(context);
    }

    public SmallEightItemQuanSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.small_eight_item_single, this, true);
        mSimpleDraweeView = (SimpleDraweeView) v.findViewById(R.id.mSimpleDraweeView);
        mContainerLayout = (LinearLayout)v.findViewById(R.id.mContainerLayout);
    }

    public void setInitData(JSONObject mData,Activity mActivity){
        currentActivity = mActivity;
    }

    /**
     * Parses the path into a Uri and swaps in a new controller. Passing the old controller lets
     * Fresco reuse it, animated images start by themselves, and a failed load can be retried by
     * tapping.
     */
    public void setmSimpleDraweeView(String mImagePath) {
        Uri uri = Uri.parse(mImagePath);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controller);
    }



}
