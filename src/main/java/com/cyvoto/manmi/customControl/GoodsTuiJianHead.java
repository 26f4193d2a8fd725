/*
 * Header view for a goods recommendation screen, with six category image buttons and a banner
 * image loaded from the network. Each button opens the product list filtered by one tag.
 * setInitData must run first, because it stores the activity that every click handler and the
 * banner sizing read; it then wires the six buttons and finally requests the banner. The request's
 * success handler takes the first item from the response and hands it to setMSimpleDraweeView,
 * which loads the image, resizes it to the screen width and makes it clickable.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ProductListActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.ClickToPageUtil;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class GoodsTuiJianHead   extends LinearLayout {
    private ImageView mYiBtn;
    private ImageView mEatBtn;
    private ImageView mZhuBtn;
    private ImageView mUserBtn;
    private ImageView mGoBtn;
    private ImageView mPlayBtn;
    /**
     * Set by setInitData and null until then; all click handlers and setAutoWidthHeight read it.
     */
    private Activity currentActivity;
    private SimpleDraweeView mSimpleDraweeView;
    /**
     * Client whose getShopFinderBanner observable supplies the banner data.
     */
    private MMApi api = new MMApi();
    public GoodsTuiJianHead(Context context) {
        super(context);
    }
    public GoodsTuiJianHead(final Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.goods_tui_jian_head, this, true);
        mYiBtn = (ImageView)view.findViewById(R.id.mYiBtn);
        mEatBtn = (ImageView)view.findViewById(R.id.mEatBtn);
        mZhuBtn = (ImageView)view.findViewById(R.id.mZhuBtn);
        mUserBtn = (ImageView)view.findViewById(R.id.mUserBtn);
        mGoBtn = (ImageView)view.findViewById(R.id.mGoBtn);
        mPlayBtn = (ImageView)view.findViewById(R.id.mPlayBtn);
        mSimpleDraweeView = (SimpleDraweeView)view.findViewById(R.id.mSimpleDraweeView);
    }

    /**
     * Each category button sends ProductListActivity a bundle with its own one-character tag under
     * "systgs" and an empty "admintgs"; the six listeners differ only in that tag.
     */
    public void setInitData(Activity mActivity){
        currentActivity = mActivity;

        mYiBtn.setClickable(true);
        mYiBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new  Intent();
                Bundle mBundle = new  Bundle();
                mBundle.putString("systgs","衣");
                mBundle.putString("admintgs","");
                mIntent.putExtras(mBundle);
                mIntent.setClass(currentActivity,ProductListActivity.class);
                currentActivity.startActivity(mIntent);
            }
        });

        mEatBtn.setClickable(true);
        mEatBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new  Intent();
                Bundle mBundle = new  Bundle();
                mBundle.putString("systgs","食");
                mBundle.putString("admintgs","");
                mIntent.putExtras(mBundle);
                mIntent.setClass(currentActivity,ProductListActivity.class);
                currentActivity.startActivity(mIntent);
            }
        });

        mZhuBtn.setClickable(true);
        mZhuBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new  Intent();
                Bundle mBundle = new  Bundle();
                mBundle.putString("systgs","住");
                mBundle.putString("admintgs","");
                mIntent.putExtras(mBundle);
                mIntent.setClass(currentActivity,ProductListActivity.class);
                currentActivity.startActivity(mIntent);
            }
        });
        mUserBtn.setClickable(true);
        mUserBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new  Intent();
                Bundle mBundle = new  Bundle();
                mBundle.putString("systgs","用");
                mBundle.putString("admintgs","");
                mIntent.putExtras(mBundle);
                mIntent.setClass(currentActivity,ProductListActivity.class);
                currentActivity.startActivity(mIntent);
            }
        });

        mGoBtn.setClickable(true);
        mGoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new  Intent();
                Bundle mBundle = new  Bundle();
                mBundle.putString("systgs","行");
                mBundle.putString("admintgs","");
                mIntent.putExtras(mBundle);
                mIntent.setClass(currentActivity,ProductListActivity.class);
                currentActivity.startActivity(mIntent);
            }
        });

        mPlayBtn.setClickable(true);
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new  Intent();
                Bundle mBundle = new  Bundle();
                mBundle.putString("systgs","玩");
                mBundle.putString("admintgs","");
                mIntent.putExtras(mBundle);
                mIntent.setClass(currentActivity,ProductListActivity.class);
                currentActivity.startActivity(mIntent);
            }
        });

        // Requested last so that currentActivity is already set when the response arrives and
        // setAutoWidthHeight reads the device size from it.
        getShopBanner();
    }

    /**
     * optString returns "" for any missing key, so a banner item without "link" or "title" still
     * loads. The four values are captured here for the click handler.
     */
    public void setMSimpleDraweeView(JSONObject mData){
        Uri uri = Uri.parse(RequestHelper.getImagePath(mData.optString("thumbs")));
        final String dataId = mData.optString("dataId");
        final String dataType = mData.optString("dataType");
        final String title = mData.optString("title");
        final String link = mData.optString("link");
        mSimpleDraweeView.setImageURI(uri);
        // Passing the old controller lets Fresco reuse it rather than start fresh each time the
        // banner is set. Tap-to-retry lets the user reload a failed image by tapping it.
        DraweeController controlller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
        setAutoWidthHeight(mSimpleDraweeView);

        mSimpleDraweeView.setClickable(true);
        mSimpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ClickToPageUtil is built on every tap from the type, id, title and link
                // captured when the banner was set.
                ClickToPageUtil  mClickToPageUtil = new ClickToPageUtil(currentActivity,dataType,dataId,title,link);
                mClickToPageUtil.initToPageUtil();
            }
        });
    }
    /**
     * Sets the banner to the screen width minus 10 px and keeps a 118:28 ratio using integer math.
     * Example: a 1080 px screen gives width 1070 and height 28*1070/118 = 253 after truncation.
     * The cast requires the drawee's layout params to be LinearLayout.LayoutParams; otherwise it
     * throws ClassCastException.
     */
    public void setAutoWidthHeight(SimpleDraweeView mSimpleDraweeView) {
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        int WIDTH = mdevice.width-10;
        int HEIGHT = 28 * WIDTH / 118;
        para.width = WIDTH;
        para.height = HEIGHT;
        mSimpleDraweeView.setLayoutParams(para);
    }

    //获取广告图片
    public void getShopBanner(){
        // Schedulers.immediate() makes the subscription happen on the thread that calls
        // setInitData.
        api.getShopFinderBanner()
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            // Only status "1" is used, and "info" must be a nested array whose
                            // first inner array holds the banner item at index 0. A missing key or
                            // an empty array makes org.json throw JSONException, which is printed
                            // and leaves the banner unset.
                            if(result.getString("status").equals("1")){
                                JSONObject item = result.getJSONArray("info").getJSONArray(0).getJSONObject(0);
                                setMSimpleDraweeView(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        // Failures are left to BaseObserver's default handling, and the banner
                        // stays as inflated.
                        super.onFailed(msg);
                    }
                });
    }
}
