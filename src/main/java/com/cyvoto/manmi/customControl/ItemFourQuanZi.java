/*
 * Shows one square image tile built from a JSON record; tapping it opens QuanNewActivity with the
 * record's "id". setInitData stores the activity, loads the "headFile" image at 400x400, sets the
 * click listener and then sizes the tile from the device width so four tiles fit across a row.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.QuanNewActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONObject;

public class ItemFourQuanZi extends LinearLayout{

    private SimpleDraweeView mSimpleDraweeView = null;
    private Activity currentActivity = null;

    public ItemFourQuanZi(Context context) {
        super(context);
    }

    public ItemFourQuanZi(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.item_four_quan_zi, this, true);
        mSimpleDraweeView = (SimpleDraweeView)view.findViewById(R.id.mSimpleDraweeView);
    }

    /**
     * Must run before setAutoWidthHeight, which reads currentActivity to get the device data.
     * optString returns an empty string for a missing key, so an absent id is passed on as "".
     */
    public void setInitData(JSONObject mData, Activity mActivity) {
        currentActivity = mActivity;

        final String quanId = mData.optString("id");
        setMSimpleDraweeView(RequestHelper.getImagePath(mData.optString("headFile"), "400x400"), mSimpleDraweeView);
        mSimpleDraweeView.setClickable(true);
        mSimpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(currentActivity, QuanNewActivity.class);
                intent.putExtra("quanId", quanId);
                ActivityCompat.startActivity(currentActivity, intent, null);
            }
        });

        setAutoWidthHeight(mSimpleDraweeView);
    }

    /**
     * The view's layout params must be LinearLayout.LayoutParams, as the cast requires, so the
     * tile has to sit in a LinearLayout. Width and height get the same value, which keeps the tile
     * square.
     */
    public void setAutoWidthHeight(SimpleDraweeView mSimpleDraweeView) {
        LinearLayout.LayoutParams para;
        para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        /**
         * 主要的就这几行代码
         * */
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        // Density is multiplied before truncating to int, so 2.75 gives 66. Example: width 1080
        // and density 3 give scale 72, WIDTH (1080-72)/2 = 504, and side (504-36)/2 = 234 px.
        int scale = (int)(mdevice.density * 24);
        //row四个图片
        int WIDTH = (mdevice.width - scale) / 2;
        //设置Item的宽
        para.width = ((WIDTH -  scale / 2) / 2);
        para.height = ((WIDTH -  scale / 2) / 2);
        mSimpleDraweeView.setLayoutParams(para);
    }

    public void setMSimpleDraweeView(String url, SimpleDraweeView mSimpleDraweeView){
        Uri uri = Uri.parse(url);
        // setImageURI already installs a controller. Passing that controller as the old one lets
        // Fresco reuse it for the tap-to-retry controller built next.
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController()).build();
        mSimpleDraweeView.setController(controlller);
    }
}
