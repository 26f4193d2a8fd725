/*
 * A banner image view that loads an image from a URL, can size itself to the device width while
 * keeping the image's aspect ratio, and opens CommonH5PageActivity with a share page when tapped.
 * The attribute-set constructor inflates the layout, finds the drawee and keeps the context as an
 * Activity. setMSimpleDraweeView then loads the image and installs the click handler, which wraps
 * the encoded link in a jump URL. Only that constructor sets the fields, so an instance made with
 * the one-argument constructor has no drawee.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用法
 * <com.cyvoto.manmi.customControl.RcHeadBarLayout
 android:id="@+id/mRc_head_bar"
 android:layout_width="match_parent"
 android:layout_height="wrap_content" />
 */
public class RcHeadBarLayout extends LinearLayout{

    private SimpleDraweeView mSimpleDraweeView;
    /**
     * Used for the device size and to start the H5 page; set only from the inflating context.
     */
    private Activity currentActivity;

    public RcHeadBarLayout(Context context) {
        super(context);
    }

    public RcHeadBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be inflated with an Activity context, or this cast throws
        // ClassCastException.
        currentActivity = (Activity) context;
        View mView = LayoutInflater.from(context).inflate(R.layout.popwindow_fb_new_frist_page, this,true);
        mSimpleDraweeView = (SimpleDraweeView) mView.findViewById(R.id.mSimpleDraweeView);
        init(attrs,context);
    }
    //根据设备宽度设置细节图片宽高
    public void setAutoWidthHeight(Integer date_width,Integer date_height) {
        LinearLayout.LayoutParams para;
        // The cast requires the drawee's parent in popwindow_fb_new_frist_page to be a
        // LinearLayout.
        para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        //获取设备宽度和密度
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        para.width = mdevice.width;
        para.height = date_height * mdevice.width / date_width;
        mSimpleDraweeView.setLayoutParams(para);
    }
    public void setMSimpleDraweeView(String url,final String width,final String height,final String httpLink,final String title){
        Uri imageUri = Uri.parse(url);
        // If either size is empty, the view keeps its layout size; non-numeric text would throw
        // NumberFormatException in parseInt.
        if(width.equals("")||height.equals("")){

        }else{
            setAutoWidthHeight(Integer.parseInt(width),Integer.parseInt(height));
        }
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(mDraweeController);
        // Replaces any earlier click listener, so the last link and title set are the ones opened.
        mSimpleDraweeViewClickEvent(httpLink, title);
    }
    public void mSimpleDraweeViewClickEvent(final String httpLink,final String title) {
        mSimpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("title",title);
                mBundle.putString("share","true");
                String urlNew;
                try {
                    // Encoding keeps the link's own ?, & and = from being read as parts of the
                    // outer query.
                    urlNew = URLEncoder.encode(httpLink, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported, so this branch is a formality that falls back to
                    // the raw link.
                    urlNew = httpLink;
                }

                urlNew = "https://mobile.app-host.example/share/jump.html?redirectUrl="+urlNew+"&dataType=20";

                mBundle.putString("url",urlNew);
                intent.putExtras(mBundle);
                intent.setClass(currentActivity, CommonH5PageActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * Obtains and recycles the styled attributes without reading any; recycle returns the
     * TypedArray to the system pool.
     */
    private void init(AttributeSet attrs,Context context){
        final TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.RcHeadBarLayout);

        ta.recycle();
    }
}
