/*
 * Shows the header of an expo detail page, built from one JSON object: image, title, area,
 * address, time range, join count, fee, ticket method, description, a like strip, and one view per
 * content block. setInitData reads the keys one after another and sets each view as it goes. For
 * the image it calls setSmallHeadSrc, which sizes the drawee through setAutoWidthHeight before
 * Fresco starts loading. Two click handlers open CommonH5PageActivity: one for publishing, and one
 * for the ticket link, which exists only when ticketUrl is non-empty. A JSONException on any key
 * ends setInitData at that point: views set before it keep their new text and later views are left
 * as they were.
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
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

//这是详情的头部展览显示布局
public class DetailsExpoHeadShow extends LinearLayout {
    //SimpleDraweeView用于显示图片
    private SimpleDraweeView mSimpleDraweeView;
    //标题
    private TextView mTitle;
    //详情描述
    private TextView mContent;
    //省份
    private TextView mProvice;
    //具体地址
    private TextView mJuTiAddress;
    //展览时间
    private TextView mJoinTime;
    //参加人员
    private TextView mJoinPeople;
    //票价
    private TextView mBallotPriceText;
    //展览售票方式
    private TextView mBookWayWay;
    //发布展览链接
    private TextView mFaBuExpoBtn;
    //展览地点
    private LinearLayout mAddressContainer;
    //展览时间
    private LinearLayout mTimeContainer;
    //参加人数
    private LinearLayout mJoinContainer;
    //参加价格
    private LinearLayout mBallotPriceContainer;
    //参加方式
    private LinearLayout mBookWayContainer;
    //展览官网
    private LinearLayout mBallotHttpContainer;
    //展览官网点击
    private ImageView mBallotHttpBtn;
    //展览点赞
    private ZanScrollNumLayout mZanScrollNumLayout;
    //内容区域
    private LinearLayout mContentLayout;
    //初始化控件构造方法
    public DetailsExpoHeadShow(Context context) {
        // Inflates no layout and binds no child views. The fields are assigned only by the
        // AttributeSet constructor, which is the one used when this view comes from XML.
        super(context);
    }
    //执行构造方法
    public DetailsExpoHeadShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        //将布局添加到你当前的类中去
        View mView = LayoutInflater.from(context).inflate(R.layout.details_expo_head_show,this,true);
        //上面的图片
        mSimpleDraweeView = (SimpleDraweeView)mView.findViewById(R.id.mSimpleDraweeView);
        //标题
        mTitle = (TextView)mView.findViewById(R.id.mTitle);
        //内容
        mContent = (TextView)mView.findViewById(R.id.mContent);
        //省份
        mProvice = (TextView)mView.findViewById(R.id.mProvice);
        //具体地址
        mJuTiAddress = (TextView)mView.findViewById(R.id.mJuTiAddress);
        //展览时间
        mJoinTime = (TextView)mView.findViewById(R.id.mJoinTime);
        //展览人数
        mJoinPeople = (TextView)mView.findViewById(R.id.mJoinPeople);
        //展览票价
        mBallotPriceText = (TextView)mView.findViewById(R.id.mBallotPriceText);
        //购票方式
        mBookWayWay = (TextView)mView.findViewById(R.id.mBookWayWay);
        //发布漫展按钮
        mFaBuExpoBtn = (TextView)mView.findViewById(R.id.mFaBuExpoBtn);
        //获取展览地点容器
        mAddressContainer = (LinearLayout)mView.findViewById(R.id.mAddressContainer);
        //获取展览时间容器
        mTimeContainer = (LinearLayout)mView.findViewById(R.id.mTimeContainer);
        //获取参加人员容器
        mJoinContainer = (LinearLayout)mView.findViewById(R.id.mJoinContainer);
        //获取价格容器
        mBallotPriceContainer = (LinearLayout)mView.findViewById(R.id.mBallotPriceContainer);
        //获取参加容器
        mBookWayContainer = (LinearLayout)mView.findViewById(R.id.mBookWayContainer);
        //获取点击进入H5页面容器
        mBallotHttpContainer = (LinearLayout)mView.findViewById(R.id.mBallotHttpContainer);
        //获取点击进入H5页面按钮
        mBallotHttpBtn = (ImageView)mView.findViewById(R.id.mBallotHttpBtn);
        //获取点赞相关的布局
        mZanScrollNumLayout = (ZanScrollNumLayout)mView.findViewById(R.id.mZanScrollNumLayout);
        //获取布局区域
        mContentLayout = (LinearLayout)mView.findViewById(R.id.mContentLayout);
    }
    //设置相关的初始数据
    public void setInitData(JSONObject mData, final Activity mActivity){
        // title and ticketUrl are read first because the click listeners capture them as finals.
        // Both time strings keep their first 16 characters and are joined with a tilde. A shorter
        // time string throws StringIndexOutOfBoundsException, which the JSONException catch below
        // does not handle.
        try {
            //标题
            final String title = mData.getString("title");
            //链接
            final String httpLink = mData.getString("ticketUrl");

            //设置标题
            mTitle.setText(title);
            //设置省份
            mProvice.setText(mData.getString("area"));
            //设置地址
            mJuTiAddress.setText("地址："+mData.getString("address"));
            //设置时间
            mJoinTime.setText("时间："+mData.getString("beginTime").substring(0, 16)+"~"+mData.getString("endTime").substring(0, 16));
            //设置人数
            mJoinPeople.setText("参加："+mData.getString("join")+"人");
            //设置票价
            if(mData.getString("fee").equals("")){
                // Only an empty fee string counts as free. Any other value, including "0", gets
                // the 元 suffix, so "0" is shown as 票价：0元.
                mBallotPriceText.setText("票价：免费");
            }else{
                mBallotPriceText.setText("票价："+mData.getString("fee")+"元");
            }
            //设置购票
            if(mData.getString("ticket").equals("")){
                //没有这项不显示
                mBookWayContainer.setVisibility(GONE);
            }else{
                // Both branches set the visibility explicitly, so reusing this view with new data
                // switches the ticket row on or off correctly.
                mBookWayContainer.setVisibility(VISIBLE);
                mBookWayWay.setText("订票方式："+mData.getString("ticket"));
            }
            //图片
            setSmallHeadSrc(mData.getString("frontImg"),mData.getJSONObject("frontImg_content"),mActivity);
            //内容
            mContent.setText(mData.getString("description"));
            //点赞布局
            mZanScrollNumLayout.setmJoinActivityNum(mData.getString("join"),mData.getString("id"));
            // The join count is passed to the like strip a second time, together with the item id.
            // "users" must be a JSON array, or the remaining steps are skipped.
            mZanScrollNumLayout.setLayoutDataLoad(mData.getJSONArray("users"));

            //内容部分
            for(int i=0;mData.optJSONArray("contents")!=null && i<mData.optJSONArray("contents").length();i++){
                // Each entry of contents becomes its own view added to mContentLayout. Nothing is
                // removed first, so views pile up across repeated calls. A missing contents key
                // adds no views.
                ImageAndTextShow mImageAndTextShow = new ImageAndTextShow(mActivity,null);
                // optJSONArray is looked up again on every pass. Each entry is passed together
                // with the whole contents array.
                mImageAndTextShow.setInitDate(mData.optJSONArray("contents").getJSONObject(i),mData.optJSONArray("contents"));
                mContentLayout.addView(mImageAndTextShow);
            }
            //发布展览售票链接事件
            mFaBuExpoBtn.setClickable(true);
            // The publish handler captures only the title. It shows a toast, then opens the H5
            // page with a fixed publish URL instead of the ticket link.
            mFaBuExpoBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //发布展览
                    Toast.makeText(mActivity,"我要发布漫展信息",Toast.LENGTH_SHORT).show();
                    //跳转到相关的发布的H5页面
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putString("title",title);
                    bundle.putString("url","http://www.expo-portal.example/account/publishExpo.html");
                    // refreshPager is put directly on the intent, and the bundle is merged in
                    // afterwards. Their keys differ, so this order loses nothing.
                    intent.putExtra("refreshPager", "1");
                    intent.putExtras(bundle);
                    intent.setClass(mActivity, CommonH5PageActivity.class);
                    //启动页面
                    mActivity.startActivity(intent);
                }
            });

            // A missing ticketUrl key already threw at the start of the method. Only a present but
            // empty link reaches the else branch and hides the row.
            if(!httpLink.equals("")){
                //购票的H5页面是否可以显示点击
                mBallotHttpContainer.setVisibility(VISIBLE);
                mBallotHttpBtn.setClickable(true);
                //设置点击事件
                mBallotHttpBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //拿到H5购票链接
                        Intent intent=new Intent();
                        Bundle bundle=new Bundle();
                        bundle.putString("title",title);
                        bundle.putString("url",httpLink);
                        // Only the ticket page gets share set to true. The publish page does not
                        // receive this flag.
                        bundle.putString("share","true");
                        intent.putExtra("refreshPager", "1");
                        intent.putExtras(bundle);
                        intent.setClass(mActivity, CommonH5PageActivity.class);
                        //启动页面
                        mActivity.startActivity(intent);
                    }
                });
            }else{
                mBallotHttpContainer.setVisibility(GONE);
            }
        } catch (JSONException e) {
            // The exception is only printed; the caller is not told that the header is incomplete.
            e.printStackTrace();
        }
    }

    //展览图片显示
    public  void setSmallHeadSrc(String url,JSONObject mJSONObject,Activity mActivity){
        //将URL转换为URI地址
        Uri uri = Uri.parse(RequestHelper.getImagePath(url,"414x"));
        // width and height are stored as strings inside frontImg_content. A non-numeric value
        // throws NumberFormatException, which this catch does not handle. If either key is
        // missing, neither the sizing nor the controller runs, so no image is loaded.
        try {
            //图片的宽高
            final Integer width = Integer.parseInt(mJSONObject.getString("width"));
            // widthLenth is passed as 0 to setAutoWidthHeight, so a wide image takes the full
            // screen width.
            final Integer height = Integer.parseInt(mJSONObject.getString("height"));
            //调整图片的大小
            setAutoWidthHeight(width,height,0,mActivity);
            // Passing the old controller lets Fresco reuse it when the image is set again.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri).setAutoPlayAnimations(true)
                    .setTapToRetryEnabled(true) //加载失败后允许点击重新加载
                    .setOldController(mSimpleDraweeView.getController())
                    .build();
            // Tap-to-retry and auto-play of animated images are turned on in the controller built
            // above.
            mSimpleDraweeView.setController(controller);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //调整图片大小的方法
    public void setAutoWidthHeight(Integer width,Integer height,int widthLenth,Activity currentActivity){
        //首先先获取图片当前显示区域的高度和宽度
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)mSimpleDraweeView.getLayoutParams();
        //获取当前图片的对象属性
        mSimpleDraweeView.getLayoutParams();
        //获取当前安卓平台的分辨率的密度等数据包含高宽
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        //图片最大显示宽度
        int WIDTH = 600;
        // Screen width is turned into dp by dividing by the density.
        if((int)(mdevice.width/mdevice.density) <= 600){
            // The dp width is capped at 600. For example, a screen 1080 px wide at density 3 is
            // 360 dp, so WIDTH becomes 360. A screen 2400 px wide at density 2 is 1200 dp, so
            // WIDTH stays 600.
            WIDTH = (int)(mdevice.width/mdevice.density);
        }
        //设置尺寸宽高
        if (width < WIDTH){
            //如果宽度是小于WIDTH的尺寸大小
            if((int)(width*mdevice.density) > mdevice.width){
                //如果图片大小超过手机屏幕的宽度
                para.width = width;
                // Width and height are used as raw pixels here, without density scaling.
                para.height = height;
            }else {
                //如果没有超过
                para.width = (int)(width*mdevice.density);
                // Otherwise the size is multiplied by the density. For example, 300x200
                // at density 3 becomes 900x600.
                para.height = (int)(height*mdevice.density);
            }
        } else {
            //如果宽度是超过WIDTH
            para.width = (int)(mdevice.width-widthLenth);
            // The height is scaled so the image keeps its aspect ratio. For example, a screen 1080
            // px wide with a 400x200 image at WIDTH 360 gives a width of 1080 and a height of
            // 200*1080/400 = 540.
            para.height = (int)(height*(mdevice.width-widthLenth)/width);
        }
        //设置手机屏幕分辨率为一个显示区域显示
        mSimpleDraweeView.setLayoutParams(para);
    }
}
