/*
 * Wraps a Banner carousel. The attribute constructor inflates the layout and finds the banner.
 * setInitData stores the Activity, resizes the banner through Common.setReloadWidthAndHeight with
 * 414 and 150, then calls doLunBoImageShow. That method fills images and titles from the JSON
 * array, sets style, cube-out animation and a 5000 ms interval, and starts the carousel. A tap on
 * a slide passes that entry's dataType, dataId, title and link to ClickToPageUtil.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.ClickToPageUtil;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.FrescoImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 自定义轮播图显示
 */
public class HomeBannerLunBo extends LinearLayout{

    /**
     * 轮播图
     */
    private Banner mBanner;

    /**
     * 上下文
     */
    private Activity currentActivity;

    /**
     * 构造函数
     * @param context
     */
    public HomeBannerLunBo(Context context) {
        // Only the superclass runs, so mBanner stays null and setInitData cannot be used on this
        // instance.
        super(context);
    }

    /**
     * 初始化控件
     * @param context
     * @param attrs
     */
    public HomeBannerLunBo(Context context, AttributeSet attrs) {
        super(context, attrs);
        //加载布局文件
        View v = LayoutInflater.from(context).inflate(R.layout.home_banner_lun_bo, this, true);
        mBanner = (Banner) v.findViewById(R.id.mBanner);
    }

    /**
     * 设置初始化数据
     * 1.设置图片宽度和高度
     * 2.设置轮播图数据
     */
    public void setInitData(Activity mActivity, JSONArray mData){
        currentActivity = mActivity;
        // currentActivity is assigned first because both the resize and the later click handler
        // read it.
        Common.setReloadWidthAndHeight(currentActivity,mBanner,414,150,0);
        doLunBoImageShow(mData);
    }

    /**
     * 轮播图执行
     */
    public void doLunBoImageShow(final JSONArray mData){
        mBanner.setImageLoader(new FrescoImageLoader());
        /**
         * 准备图片和标题数据
         */
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Image i and title i come from the same object, so both lists keep the array's order.
        for(int i=0;i<mData.length();i++){
            images.add(RequestHelper.getImagePath(mData.optJSONObject(i).optString("thumbs")));
            titles.add(mData.optJSONObject(i).optString("title"));
        }

        /**
         * 轮播图设置图片、标题数据
         */
        mBanner.setImages(images);
        mBanner.setBannerTitles(titles);

        /**
         * 设置轮播图显示方式
         */
        mBanner.setBannerStyle(1);
        mBanner.setBannerAnimation(Transformer.CubeOut);
        mBanner.setDelayTime(5000);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes straight into mData, which relies on the slides being in the
                // same order as the array.
                ClickToPageUtil mClickToPageUtil = new ClickToPageUtil(currentActivity,mData.optJSONObject(position).optString("dataType").toString(),
                        mData.optJSONObject(position).optString("dataId").toString(),
                        mData.optJSONObject(position).optString("title").toString(),
                        mData.optJSONObject(position).optString("link").toString()
                );
                mClickToPageUtil.initToPageUtil();
            }
        });
        // start runs after every setter so the carousel begins with the images, titles and
        // listener already in place.
        mBanner.start();
    }
}
