/*
 * Shows one image with a caption and opens a full-screen gallery when the image is tapped. The
 * attribute constructor casts the context to Activity and inflates the image_auto_load_with_text
 * layout. setInitDate reads remark, fid, width and height from one object and passes the whole
 * list to setInterViewSimpleDraweeView. That method resizes the view through setAutoWidthHeight
 * with a 30 px side allowance and loads the image with Fresco. On a tap it builds URL, width and
 * height lists from every list entry for ShowBigImageActivity.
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

public class ImageAndTextShow extends LinearLayout {

    //上下文
    private Activity currentActivity;

    //渲染数据
    private SimpleDraweeView mSimpleDraweeView;
    private TextView mTextView;

    /**
     * 构造函数
     * @param context
     */
    public ImageAndTextShow(Context context)  {
        // Only the superclass runs; the views and currentActivity stay null.
        super(context);
    }

    public ImageAndTextShow(Context context, AttributeSet attrs)  {
        super(context, attrs);
        // The view must be inflated with an Activity context, or this cast throws
        // ClassCastException.
        this.currentActivity = (Activity) context;

        //加载布局文件
        View v = LayoutInflater.from(context).inflate(R.layout.image_auto_load_with_text, this, true);
        mSimpleDraweeView = (SimpleDraweeView) v.findViewById(R.id.imageAutoLoadWidthHeight_SimpleDraweeView);
        mTextView = (TextView) v.findViewById(R.id.imageAutoLoadWidthHeight_Text);
    }

    public void setInitDate(JSONObject mDate,JSONArray mList){
        try {
            // A missing key stops the rest of the method. For example, with no "fid" the caption
            // is set but no image or listener is.
            mTextView.setText(mDate.getString("remark"));
            setInterViewSimpleDraweeView(RequestHelper.getImagePath(mDate.getString("fid"),"700x"),mDate.getString("width"),mDate.getString("height"),mList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 此处为interview特殊处理
     * 设置数据显示布局
     * 设置图片加载
     * 设置图片点击事件
     * @param url
     * @param dataArray
     */
    public void setInterViewSimpleDraweeView(final String url, String width, String height, final JSONArray dataArray){
        Uri uri = Uri.parse(url);

        // An empty width or height skips the resize, so the view keeps its size from the layout.
        // Strings that are not integers make parseInt throw NumberFormatException.
        if(!width.equals("") && !height.equals("")){
            setAutoWidthHeight(Integer.parseInt(width),Integer.parseInt(height),30);
        }

        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller = Fresco.newDraweeControllerBuilder().setUri(uri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController()).build();
        mSimpleDraweeView.setController(controlller);
        // The lists are rebuilt from dataArray on each tap, in array order. Any entry that throws
        // part way through is skipped after its trace is printed.
        mSimpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> dataArrayList = new ArrayList<>();
                ArrayList<String> dataArrayWidthList = new ArrayList<>();
                ArrayList<String> dataArrayHeightList = new ArrayList<>();
                for(int i = 0;i<dataArray.length();i++){
                    try {
                        JSONObject item = dataArray.getJSONObject(i);
                        dataArrayList.add(RequestHelper.getImagePath(item.getString("fid"),"700x"));
                        dataArrayWidthList.add(item.getString("width"));
                        dataArrayHeightList.add(item.getString("height"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imageArray",dataArrayList);
                bundle.putStringArrayList("imageWidthArray",dataArrayWidthList);
                bundle.putStringArrayList("imageHeightArray",dataArrayHeightList);
                // currentImage is this view's own URL, built the same way as the list entries from
                // "fid" with "700x".
                bundle.putString("currentImage",url);
                intent.putExtras(bundle);
                intent.setClass(currentActivity,ShowBigImageActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * 设置自动比例
     * @param width
     * @param height
     * @param widthLenth
     */
    public void setAutoWidthHeight(Integer width,Integer height,int widthLenth){
        // MAX_WIDTH is the screen width divided by the truncated density (at least 1), capped at 700. For
        // example, a 1080 px screen at density 3 gives 360. A 300x200 image becomes 900x600 px. An
        // 800x400 image becomes 1050 wide and 400*1050/800 = 525 high.
        int MAX_WIDTH = 700;
        // The cast needs the view to sit directly inside a LinearLayout in the inflated layout.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice =  Common.getDeviceData(currentActivity);
        if((mdevice.width/Math.max(1, (int) mdevice.density)) <= 700){
            MAX_WIDTH = mdevice.width/Math.max(1, (int) mdevice.density);
        }
        // A width of zero is below MAX_WIDTH and takes this branch, so the division in the else
        // branch never sees a zero width.
        if(width < MAX_WIDTH){
            if((width*((int) mdevice.density)) > mdevice.width){
                para.width = width;
                para.height = height;
            }else{
                para.width = width*((int) mdevice.density);
                para.height = height*((int) mdevice.density);
            }
        }else{
            // Wide images are fitted to the screen width minus widthLenth. Height is scaled by the
            // same ratio, and integer division rounds it down.
            para.width = mdevice.width - widthLenth;
            para.height = (height * (mdevice.width - widthLenth))/width;
        }
        mSimpleDraweeView.setLayoutParams(para);
    }
}
