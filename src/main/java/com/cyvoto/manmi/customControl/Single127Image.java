/*
 * Shows one image in a view inflated from single_127_image, loading it through Fresco at size
 * 150x150 with tap-to-retry.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;

public class Single127Image extends LinearLayout {
    private SimpleDraweeView mSimpleDraweeView;
    private Activity currentActivity;
    /**
     * This constructor inflates nothing, so mSimpleDraweeView stays null and only instances built
     * with attributes can load an image.
     */
    public Single127Image(Context mContext) {
        super(mContext);
    }
    public Single127Image(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        LayoutInflater mLayoutInflater =  LayoutInflater.from(mContext);
        LinearLayout mContainlayout = (LinearLayout)mLayoutInflater.inflate(R.layout.single_127_image,this,true);
        mSimpleDraweeView = (SimpleDraweeView) mContainlayout.findViewById(R.id.mSimpleDraweeView);
    }

    public void setInitDate(String mDate,Activity  mActivity){
        currentActivity = mActivity;
        // The string passed in is turned into a URL by RequestHelper.getImagePath at size
        // "150x150".
        this.setMSimpleDraweeView(RequestHelper.getImagePath(mDate,"150x150"),mSimpleDraweeView);
    }

    public void setMSimpleDraweeView(String url,SimpleDraweeView mSimpleDraweeView) {
        Uri uri = Uri.parse(url);
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
    }
}
