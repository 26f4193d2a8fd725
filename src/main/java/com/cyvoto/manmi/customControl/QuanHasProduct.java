/*
 * Row item that shows a circle's round icon and its name from a JSON object; tapping the icon
 * opens a PopwindowQuanInfo popup for the same object. setInitData stores the activity, binds the
 * click first and then fills the name and icon. The layout and both child views are set up only by
 * the AttributeSet constructor.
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

import org.json.JSONException;
import org.json.JSONObject;

public class QuanHasProduct extends LinearLayout {
    private SimpleDraweeView mSimpleDraweeView;
    private Activity currentActivity;
    private TextView mNameText;
    public QuanHasProduct(Context context) {
        super(context);
    }

    public QuanHasProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the children are added to this view. The one-argument
        // constructor leaves both child fields null.
        View view = LayoutInflater.from(context).inflate(R.layout.quan_has_product, this, true);
        //初始化控件
        mSimpleDraweeView =  (SimpleDraweeView)view.findViewById(R.id.mSimpleDraweeView);

        mNameText =  (TextView) view.findViewById(R.id.mNameText);
    }

    //初始化数据
    public void setInitData(JSONObject mData, Activity mActivity){
        // Kept for the icon click, which builds its popup from this activity.
        currentActivity = mActivity;
        //设置点击事件
        setSmallHeadSrcEvent(mData);
        // The click is bound before this block, so it still works when "name" or "headFile" is
        // missing. A missing "name" also skips loading the icon.
        try {
            mNameText.setText(mData.getString("name"));
            setSmallHeadSrc( RequestHelper.getImagePath(mData.getString("headFile"),"150x150"));  //头像
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //设置图标
    public void setSmallHeadSrc(String imageUrl) {
        Uri imageUri = Uri.parse(imageUrl);
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(draweeController);
        // Existing rounding params are edited so that only the circle flag changes.
        RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
    }
    //设置图片点击事件
    public void setSmallHeadSrcEvent( JSONObject mData){
            // mData is captured by the listener, so the popup shows whatever the object holds at
            // tap time.
            mSimpleDraweeView.setClickable(true);
            mSimpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //调出圈子信息弹层
                PopwindowQuanInfo mPopwindowQuanInfo = new PopwindowQuanInfo( currentActivity ,null);
                // The tapped icon serves as the popup's anchor view.
                mPopwindowQuanInfo.initPopWindow(mSimpleDraweeView,currentActivity ,mData);
            }
        });
    }
}
