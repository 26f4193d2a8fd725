/*
 * Shows the first entry of a JSON array as one tappable banner image. The image path is sized to
 * the device width and loaded through Fresco. A tap hands the entry's dataType, dataId, title and
 * link to ClickToPageUtil. setInitData stores the activity before loading the image because the
 * sizing code reads the device width from it.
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
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.ClickToPageUtil;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页推荐部分
 */
public class TuiJianSingleImageAd extends LinearLayout {
    private Activity currentActivity;
    private SimpleDraweeView mSimpleDraweeView;

    public TuiJianSingleImageAd(Context context) {
        super(context);
    }

    public TuiJianSingleImageAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.tuijian_single_image_ad, this, true);
        mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);
    }

    public void setInitData(JSONArray mDataArr, Activity mActivity) {
        // This must be set before setMSimpleDraweeView runs, because that method passes
        // currentActivity to Common.getDeviceData.
        currentActivity = mActivity;
        try {
            // Only element 0 is used. An empty array or a missing "thumbs" raises JSONException,
            // which is caught below and leaves the image and the click handler unset.
            final JSONObject mDate = mDataArr.getJSONObject(0);
            setMSimpleDraweeView(mDate.getString("thumbs"));
            final String dataType = mDate.optString("dataType");
            final String dataId = mDate.optString("dataId");
            final String title = mDate.optString("title");
            final String link = mDate.optString("link");
            mSimpleDraweeView.setClickable(true);
            mSimpleDraweeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The four values are captured when the data is set, and a fresh
                    // ClickToPageUtil is built on every tap.
                    ClickToPageUtil mClickToPageUtil  = new ClickToPageUtil(currentActivity, dataType, dataId, title, link);
                    mClickToPageUtil.initToPageUtil();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMSimpleDraweeView(String imageUrl) {
        int showWHSize = 700;
        int deviceWidth=  Common.getDeviceData(currentActivity).width;
        // The requested width is capped at 700 px. A 1080 px wide device asks for "700x", while a
        // 480 px device asks for "480x".
        if (deviceWidth < 700) {
            showWHSize = deviceWidth;
        } else {
            showWHSize = 700;
        }
        int finalHeight = Math.round(showWHSize * 98 / 414);
        // This produces a size suffix such as "700x", which RequestHelper.getImagePath combines
        // with the image path.
        String imgSize = String.format("%dx", showWHSize);
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl, imgSize));
        Common.setReloadWidthAndHeight(currentActivity, mSimpleDraweeView,   414 , 98,  10);
        // Autoplay makes animated images start playing as soon as they load.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).build();
        mSimpleDraweeView.setController(draweeController);
    }

}
