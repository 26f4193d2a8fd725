/*
 * Shows one circular image from an item's "fid" and opens a page when it is tapped. setInitData
 * loads the image and then wires the click. The click builds a ClickToPageUtil from the item's
 * dataType, dataId, title and link, together with the activity stored by setInitData.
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
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.ClickToPageUtil;

import org.json.JSONObject;

public class SingleCircleQuan extends LinearLayout {
    private SimpleDraweeView mSimpleDraweeView;
    private LinearLayout mContainerLayout;
    private Activity currentActivity;
    /**
     * This constructor inflates nothing, so both view fields stay null and setInitData can only be
     * used on instances built with attributes.
     */
    public SingleCircleQuan(Context context) {
        super(context);
    }
    public SingleCircleQuan(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mLayoutInflater =  LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.single_circle_quan,this,true);
        mSimpleDraweeView = (SimpleDraweeView)view.findViewById(R.id.mSimpleDraweeView);
        mContainerLayout = (LinearLayout)view.findViewById(R.id.mContainerLayout);
    }
    public void setInitData(JSONObject mDate, Activity mActivity){
        currentActivity = mActivity;
        // optString gives "" when "fid" is missing, and that is passed on to getImagePath.
        this.setImageSrc(mDate.optString("fid"));
        this.setCliclEvent(mDate);
    }
    public void setImageSrc(String imageUrl){
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl,"200x200"));
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(draweeController);
        // The hierarchy's existing rounding params are changed and then set back, so that the
        // hierarchy applies the circle crop.
        RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
    }
    public void setCliclEvent(JSONObject mDate){
        // Each missing key becomes "", so a tap still builds a ClickToPageUtil, but with empty
        // fields.
        final String  dataType = mDate.optString("dataType");
        final String  dataId = mDate.optString("dataId");
        final String  title = mDate.optString("title");
        final String  link = mDate.optString("link");
        // Each call replaces the previous listener, so a reused view opens only the most recent
        // item.
        mContainerLayout.setClickable(true);
        mContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is made on each tap. It uses currentActivity, which setInitData
                // sets before the listener exists.
                ClickToPageUtil mClickToPageUtil = new ClickToPageUtil(currentActivity,dataType,dataId,title,link);
                mClickToPageUtil.initToPageUtil();
            }
        });
    }
}
