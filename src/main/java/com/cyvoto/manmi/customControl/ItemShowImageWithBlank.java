/*
 * Shows one chapter image sized to the screen, with one of two blank strips, and opens a
 * full-screen viewer when the image is tapped. setInitData reads the image's id, width and height
 * from a JSON object, picks which strip to show from "isLastImage", and hands this data to
 * setMSimpleDraweeView. That method sizes the view through setAutoWidthHeight, loads the image
 * with Fresco, and installs a click listener that packs every image in "contents" into a Bundle
 * for ShowBigImageActivity. The context must be an Activity, since it is cast and later used to
 * start that activity and to read screen metrics.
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
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ShowBigImageActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示指定图片
 */

public class ItemShowImageWithBlank extends LinearLayout {

    private Activity currentActivity;
    private SimpleDraweeView mSimpleDraweeView;
    private TextView mWiterBlank;
    private TextView mBrayBlank;

    public ItemShowImageWithBlank(Context context) {
        super(context);
    }

    public ItemShowImageWithBlank(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because of this cast, inflating the control with a non-Activity context throws
        // ClassCastException.
        currentActivity = (Activity) context;
        View content = LayoutInflater.from(context).inflate(R.layout.item_show_image_with_blank, this, true);
        mSimpleDraweeView = (SimpleDraweeView) content.findViewById(R.id.mSimpleDraweeView);
        mWiterBlank = (TextView) content.findViewById(R.id.mWiterBlank);
        mBrayBlank = (TextView) content.findViewById(R.id.mBrayBlank);
    }

    /**
     * 初始化相关数据
     *
     * @param mData
     */
    public void setInitData(JSONObject mData) {
        // "1" in "isLastImage" shows the gray strip and any other value shows the white one; a
        // missing key throws JSONException, which is caught below, and then nothing is changed.
        try {
            //组合对应数据显示
            if (mData.getString("isLastImage").equals("1")) {
                this.mBrayBlank.setVisibility(VISIBLE);
                this.mWiterBlank.setVisibility(GONE);
            } else {
                this.mBrayBlank.setVisibility(GONE);
                this.mWiterBlank.setVisibility(VISIBLE);
            }
            // If "image" or one of its fields is missing, the strip visibility above has already
            // been applied but no image is loaded.
            JSONObject newImage = mData.getJSONObject("image");//获改章节的背景图片数据
            // Passing 0 as widLength means wide images fill the whole screen width in
            // setAutoWidthHeight.
            setMSimpleDraweeView(RequestHelper.getImagePath(newImage.getString("fid"), "414x"),
                    newImage.getString("width"), newImage.getString("height"),
                    mData.getJSONArray("contents"), 0);
        } catch (JSONException e1) {
            // Only JSON errors are caught here; a non-numeric width or height throws
            // NumberFormatException from setAutoWidthHeight, and that is not handled.
            e1.printStackTrace();
        }
    }

    /**
     * 设置图片显示，根据URL,宽高信息
     */
    public void setMSimpleDraweeView(final String url, final String width, final String height,
                                     final JSONArray dataArray, int widLength) {
        Uri uri = Uri.parse(url);
        // Sizing is skipped when either dimension is an empty string, which leaves the layout's
        // own size in place.
        if (!width.equals("") && !height.equals("")) {
            setAutoWidthHeight(Integer.parseInt(width), Integer.parseInt(height), widLength);
        }
        mSimpleDraweeView.setImageURI(uri);//设置显示图片
        // Passing the old controller lets Fresco reuse it, and tap-to-retry lets the user reload
        // an image that failed to load.
        DraweeController controlller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
        // The listener captures url and dataArray, so each later call replaces it with one bound
        // to the new image.
        mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> dataArrayList = new ArrayList<>();//用于接受所以章节列表图片的数字
                ArrayList<String> dataArrayWidthList = new ArrayList<>();
                ArrayList<String> dataArrayHeightList = new ArrayList<>();
                // The viewer gets three parallel lists, built from the elements of dataArray in
                // order, plus the tapped URL under "currentImage" so it knows which image to show
                // first.
                for (int i = 0; i < dataArray.length(); i++) {
                    try {
                        JSONObject dataObj = dataArray.getJSONObject(i);
                        dataArrayList.add(RequestHelper.getImagePath(dataObj.getString("fid"), "414x"));
                        dataArrayWidthList.add(dataObj.getString("width"));
                        dataArrayHeightList.add(dataObj.getString("height"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putStringArrayList("imageArray", dataArrayList);
                mBundle.putStringArrayList("imageWidthArray", dataArrayWidthList);
                mBundle.putStringArrayList("imageHeightArray", dataArrayHeightList);
                mBundle.putString("currentImage", url);
                intent.putExtras(mBundle);
                intent.setClass(currentActivity, ShowBigImageActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * 调整图片宽高
     */
    public void setAutoWidthHeight(Integer W, Integer H, int widthLenth) {
        // The target width in dp is 700, or the screen width in dp when that is smaller.
        int WIDTH = 700;
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice = Common.getDeviceData(currentActivity);//获取相关设备屏幕的等宽信息
        if ((int) (mdevice.width / mdevice.density) <= WIDTH) {
            WIDTH = (int) (mdevice.width / mdevice.density);
        }
        // Images narrower than the target keep their dp size converted to pixels. Wider images
        // take the screen width minus widthLenth, and their height is scaled to keep the aspect
        // ratio. On a 1080 px screen with density 3 (360 dp), W=300 and H=400 give 900×1200 px,
        // while W=800, H=1200 and widthLenth 0 give a width of 1080 and a height of 1200*1080/800
        // = 1620.
        if (W < WIDTH) {
            // If scaling to pixels would make the image wider than the screen, the raw W and H are
            // used as pixels instead.
            if ((W * mdevice.density) > mdevice.width) {
                para.width = W;
                para.height = H;
            } else {
                para.width = (int) (W * mdevice.density);
                para.height = (int) (H * mdevice.density);
            }
        } else {
            para.width = mdevice.width - widthLenth;
            para.height = (int) (H * (mdevice.width - widthLenth)) / W;
        }
        mSimpleDraweeView.setLayoutParams(para);
    }

}
