/*
 * Binds one JSON entry to a small home-screen button inflated from five_small_home_btn: a circular
 * thumbnail, a title and a tap target. setInitData is the entry point. It stores the activity,
 * fills the image and text, then installs a click listener that hands the entry's dataType,
 * dataId, title and link to ClickToPageUtil, which decides where to navigate.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.ClickToPageUtil;

import org.json.JSONObject;

public class FiveSmallHomeBtn extends LinearLayout {
    private SimpleDraweeView mSimpleDraweeView;
    private TextView mTitle;
    private LinearLayout mContainerLayout;
    /**
     * Navigation context, read only when the button is tapped, so setInitData must run before the
     * first click.
     */
    private Activity currentActivity;
    public FiveSmallHomeBtn(Context context) {
        super(context);
    }

    public FiveSmallHomeBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the inflated views become children of this LinearLayout, and the
        // returned view is this control, so the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.five_small_home_btn, this, true);
        mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);
        mTitle = (TextView) view.findViewById(R.id.mTitle);
        mContainerLayout = (LinearLayout) view.findViewById(R.id.mContainerLayout);
    }

    /**
     * Every key is read with optString, so a missing key yields an empty string instead of an
     * exception; an entry with no fields still binds, with an empty title.
     */
    public void setInitData(JSONObject mDate,Activity mActivity) {
        currentActivity = mActivity;
        //缩略图
        setImageSrc(mDate.optString("thumbs"));
        mTitle.setText(mDate.optString("title"));
        setCliclEvent(mDate);
    }


    //缩略图
    public void setImageSrc(String imageUrl){
        // RequestHelper turns the raw thumbs value into a full path for the 150x150 size before it
        // is parsed.
        Uri imageUri =Uri.parse(RequestHelper.getImagePath(imageUrl,"150x150"));
        DraweeController draweeController= Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(draweeController);
        //切成圆形
        RoundingParams mRoundParams=mSimpleDraweeView.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
    }

    //点击事件
    public void setCliclEvent(JSONObject mDate){
        // The values are copied into finals at bind time, so a tap sends the data of the latest
        // setCliclEvent call; each call replaces the previous listener.
        final String dataType=mDate.optString("dataType");
        final String dataId=mDate.optString("dataId");
        final String title=mDate.optString("title");
        final String link=mDate.optString("link");
        mContainerLayout.setClickable(true);
        mContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh ClickToPageUtil is built for every tap from the captured values.
                ClickToPageUtil mClickToPageUtil=new ClickToPageUtil(currentActivity,dataType,dataId,title,link);
                mClickToPageUtil.initToPageUtil();
            }
        });
    }
}
