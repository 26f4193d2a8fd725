/*
 * Loads one image or text block, with an optional caption, and opens a full-screen gallery on tap.
 * setInitDate picks a path by kind. "opus" shows the remark centred, or hides it when empty, and
 * fits wide images to the full screen. "interview" goes to setInitInterViewData, which shows
 * either text or an image depending on tag. Any other kind hides the caption and leaves an 83 px
 * allowance. setMSimpleDraweeView reads flat fid/width/height objects, while
 * setInterViewSimpleDraweeView reads tag/value/meta objects and sends only image entries to the
 * gallery. Both size the view through setAutoWidthHeight and start ShowBigImageActivity with
 * parallel lists.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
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

public class ImageAutoLoadWithText extends LinearLayout {

    //上下文
    private Activity currentActivity;

    //渲染数据
    private SimpleDraweeView mSimpleDraweeView;
    private TextView mTextView;

    /**
     * 构造函数
     * @param context
     */
    public ImageAutoLoadWithText(Context context) {
        // Only the superclass runs; the views and currentActivity stay null.
        super(context);
    }

    /**
     * 默认构造函数，初始化控件
     * 获取布局文件属性
     * @param context
     * @param attrs
     */
    public ImageAutoLoadWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be inflated with an Activity context, or this cast throws
        // ClassCastException.
        this.currentActivity = (Activity) context;

        //加载布局文件
        View v = LayoutInflater.from(context).inflate(R.layout.image_auto_load_with_text, this, true);
        mSimpleDraweeView = (SimpleDraweeView) v.findViewById(R.id.imageAutoLoadWidthHeight_SimpleDraweeView);
        mTextView = (TextView) v.findViewById(R.id.imageAutoLoadWidthHeight_Text);

        // init reads the styleable attributes and recycles them at once; no attribute value is
        // used.
        init(attrs,context);
    }

    /**
     * 按类型(opus / interview / 其他)加载数据
     * @param mDate
     * @param mList
     */
    public void setInitDate(JSONObject mDate,JSONArray mList,String kind){
        // Pixels taken off the screen width when a wide image is fitted: 0 for opus gives full
        // width, and 83 for other kinds. On a 1080 px screen an 800-wide image becomes 1080 wide
        // for opus and 997 wide otherwise.
        int widthLength = 0;
        if(kind.equals("opus")){
            // optString returns "" for a missing remark, so the caption is hidden instead of an
            // exception being thrown.
            if(mDate.optString("remark").length()>0){
                // Visibility is set here because setTextViewHide or setInitInterViewData may have
                // hidden the caption on an earlier call.
                mTextView.setVisibility(VISIBLE);
                mTextView.setText(mDate.optString("remark"));
                mTextView.setGravity(Gravity.CENTER);
            }else{
                setTextViewHide();
            }
            try {
                setMSimpleDraweeView(RequestHelper.getImagePath(mDate.getString("fid"),"700x"),mDate.getString("width"),mDate.getString("height"),mList,widthLength);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(kind.equals("interview")){
            // The interview path does not use widthLength; its loader always passes 30.
            setInitInterViewData(mDate,mList);
        }else{
            widthLength = 83;
            setTextViewHide();
            try {
                setMSimpleDraweeView(RequestHelper.getImagePath(mDate.getString("fid"),"700x"),mDate.getString("width"),mDate.getString("height"),mList,widthLength);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置数据显示布局
     * 设置图片加载
     * 设置图片点击事件
     * @param url
     * @param dataArray
     */
    public void setMSimpleDraweeView(final String url, String width, String height, final JSONArray dataArray,int widLength){
        Uri uri = Uri.parse(url);
        // An empty width or height skips the resize. Non-numeric strings make parseInt throw
        // NumberFormatException.
        if(!width.equals("") && !height.equals("")){
            setAutoWidthHeight(Integer.parseInt(width),Integer.parseInt(height),widLength);
        }
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller = Fresco.newDraweeControllerBuilder().setUri(uri)
                .setTapToRetryEnabled(true)
                .setAutoPlayAnimations(true)
                .setOldController(mSimpleDraweeView.getController()).build();
        mSimpleDraweeView.setController(controlller);
        // Each call replaces the previous listener. The gallery lists are built on each tap from
        // the flat fid, width and height keys of every entry.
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
                bundle.putString("currentImage",url);
                intent.putExtras(bundle);
                intent.setClass(currentActivity,ShowBigImageActivity.class);
                currentActivity.startActivity(intent);
            }
        });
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
        if(!width.equals("") && !height.equals("")){
            setAutoWidthHeight(Integer.parseInt(width),Integer.parseInt(height),30);
        }
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller = Fresco.newDraweeControllerBuilder().setUri(uri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController()).build();
        mSimpleDraweeView.setController(controlller);
        mSimpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> dataArrayList = new ArrayList<>();
                ArrayList<String> dataArrayWidthList = new ArrayList<>();
                ArrayList<String> dataArrayHeightList = new ArrayList<>();
                for(int i = 0;i<dataArray.length();i++){
                    try {
                        JSONObject item = dataArray.getJSONObject(i);
                        // Only entries tagged "image" enter the gallery, so list positions can
                        // differ from positions in dataArray. An entry without "tag" throws and is
                        // skipped.
                        if(item.getString("tag").equals("image")) {
                            dataArrayList.add(RequestHelper.getImagePath(item.getString("value"),"700x"));
                            dataArrayWidthList.add(item.getJSONObject("meta").getString("width"));
                            dataArrayHeightList.add(item.getJSONObject("meta").getString("height"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imageArray",dataArrayList);
                bundle.putStringArrayList("imageWidthArray",dataArrayWidthList);
                bundle.putStringArrayList("imageHeightArray",dataArrayHeightList);
                bundle.putString("currentImage",url);
                intent.putExtras(bundle);
                intent.setClass(currentActivity,ShowBigImageActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * 设置处理文本模块
     */
    public void setTextView(String text){
        // Visibility is not changed here, so text set after setTextViewHide stays hidden.
        mTextView.setText(text);
    }


    /**
     * 隐藏文本模块
     */
    public void setTextViewHide(){
        mTextView.setVisibility(GONE);
    }

    /**
     * 设置自动比例
     * @param width
     * @param height
     * @param widthLenth
     */
    public void setAutoWidthHeight(Integer width,Integer height,int widthLenth){
        // Same rule as in ImageAndTextShow. With an 83 px allowance on a 1080 px screen at density
        // 3, an 800x400 image becomes 997 wide and 400*997/800 = 498 high.
        int MAX_WIDTH = 700;
        // The cast needs the view to sit directly inside a LinearLayout in the inflated layout.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice =  Common.getDeviceData(currentActivity);
        if((mdevice.width/Math.max(1, (int) mdevice.density)) <= 700){
            MAX_WIDTH = mdevice.width/Math.max(1, (int) mdevice.density);
        }
        if(width < MAX_WIDTH){
            if((width*((int) mdevice.density)) > mdevice.width){
                para.width = width;
                para.height = height;
            }else{
                para.width = width*((int) mdevice.density);
                para.height = height*((int) mdevice.density);
            }
        }else{
            para.width = mdevice.width - widthLenth;
            para.height = (height * (mdevice.width - widthLenth))/width;
        }
        mSimpleDraweeView.setLayoutParams(para);
    }

    public void setInitInterViewData(JSONObject mDate,JSONArray mList){
        try {
            // Tag "text" shows value as the caption and hides the image. Any other tag is treated
            // as an image with meta.width and meta.height. A missing tag throws before any
            // visibility changes.
            if(mDate.getString("tag").equals("text")){
                mTextView.setVisibility(VISIBLE);
                mSimpleDraweeView.setVisibility(GONE);
                mTextView.setText(mDate.getString("value"));
            }else{
                mTextView.setVisibility(GONE);
                mSimpleDraweeView.setVisibility(VISIBLE);
                setInterViewSimpleDraweeView(RequestHelper.getImagePath(mDate.getString("value"),"700x"),mDate.getJSONObject("meta").getString("width"),mDate.getJSONObject("meta").getString("height"),mList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取布局文件属性
     * @param attrs
     * @param context
     */
    private void init(AttributeSet attrs, Context context) {
        // The TypedArray must be recycled after its last use so it goes back to the shared pool.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageAutoLoadWithText);

        a.recycle();
    }


}
