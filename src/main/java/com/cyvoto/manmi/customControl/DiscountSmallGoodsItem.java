/*
 * Shows one small discount item: a square image sized to fit five across the screen and a
 * container that opens an H5 page on tap. setInitData stores the activity before loading the
 * image, because the sizing reads screen metrics from it, and then wires the click.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONObject;

public class DiscountSmallGoodsItem extends LinearLayout {
    private Activity currentActivity;

    private SimpleDraweeView mSimpleDraweeView;

    private LinearLayout mContainerLayout;
    public DiscountSmallGoodsItem(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the item layout; DiscountGoodsTuiJian creates items through
     * it with null attributes.
     */
    public DiscountSmallGoodsItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        View v = LayoutInflater.from(context).inflate(R.layout.discount_small_goods_item, this, true);

        mSimpleDraweeView = (SimpleDraweeView) v.findViewById(R.id.mSimpleDraweeView);
        mContainerLayout = (LinearLayout) v.findViewById(R.id.mContainerLayout);
    }

    public void setInitData(JSONObject mDate, Activity mActivity)
    {
        this.currentActivity = mActivity;

        // A missing "fid" gives an empty string here rather than an exception.
        setImageSrc(mDate.optString("fid"));

        setCliclEvent(mDate);
    }

    public void setImageSrc(String imageUrl)
    {
        // Requests a 200x200 variant; the view is then resized to a screen-derived size, so the
        // requested size and the shown size can differ.
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl,"200x200"));
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        // Autoplay lets animated images start as soon as they load.
        mSimpleDraweeView.setController(draweeController);

        //set auto width height
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        // Needs currentActivity, which only setInitData assigns.
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        // Example: width 1080, density 3.0 gives (1080 − 108) / 5 = 194 px per side. Density is
        // multiplied before truncating.
        int WIDTH = (mdevice.width- ((int)(mdevice.density*36)))/5;
        para.width = WIDTH;
        para.height = WIDTH;
        mSimpleDraweeView.setLayoutParams(para);
    }

    public void setCliclEvent(JSONObject mDate)
    {
        // optString turns absent keys into empty strings, so no JSONException can occur here, and
        // a missing dataType simply makes taps do nothing.
        final String dataType = mDate.optString("dataType");
        final String dataId = mDate.optString("dataId");
        final String link = mDate.optString("detailUrl");
        mContainerLayout.setClickable(true);
        mContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // Only dataType "13" launches CommonH5PageActivity with the detail URL; other
                // types produce no navigation.
                if (dataType.equals("13")) {

                    intent.putExtra("isReback", "1"); // 启动的H5是否可以再返回原生
                    intent.putExtra("dataId", dataId); // 数据id
                    intent.putExtra("dataType", dataType); // 数据类型决定了跳转路径

                    intent.putExtra("url", link);

                    intent.putExtra("share", "1"); // 是否可以分享 （1：是）

                    intent.putExtra("refreshPager", "1"); //此处表名：当从H5返回原生后，需要强制刷新
                    intent.setClass(currentActivity , CommonH5PageActivity.class);
                    currentActivity.startActivity(intent);
                }
            }
        });
    }

}
