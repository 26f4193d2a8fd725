/*
 * Builds the header of a circle page from one JSON object. It shows the title, icon and cover
 * images, description, member count and view count, and wires buttons to join, message the owner,
 * open the owner's page, open a weibo link and list members. setInitData must run first, because
 * it stores the Activity and the logged-in user id that every listener and network callback reads.
 * It also starts loadIpBrankData, whose successful reply rebuilds a row of QuanHasProduct views
 * through setQuanKindLayoutView. Join and message taps call MMApi and report success with a toast.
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
import com.orhanobut.logger.Logger;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.activitys.QuanMemberListActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.eventbus.RefreshBus;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class NewQuanHeadShow extends LinearLayout {
    private Activity currentActivity;
    private MMApi api = new MMApi();
    private SimpleDraweeView mSimpleDraweeViewBackGround;
    private SimpleDraweeView mSimpleDraweeViewQuanIcon;
    private TextView mQuanName;
    private ImageView mQuanAttentionBtn;
    private ImageView mQuanLianXiBtn;
    private LinearLayout mQuanPeopleLayout;
    private TextView mQunapeopleNum;
    private TextView mQuanDescripe;
    private TextView mRenQi;
    private LinearLayout mQuanHasKindLayout;
    private ImageView mWeiBoLinkBtn;
    private ImageView mQuanHostHomeBtn;
    /**
     * Logged-in user id read in setInitData; an empty string sends taps to
     * Common.getToLocalDengLuPager instead of the join or message request.
     */
    private String USERID;
    public NewQuanHeadShow(Context context) {
        super(context);
    }
    /**
     * Only this constructor inflates the layout and looks up the child views, so every other
     * method depends on it having run.
     */
    public NewQuanHeadShow(final Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.new_quan_head_show, this, true);
        mSimpleDraweeViewBackGround = (SimpleDraweeView)view.findViewById(R.id.mSimpleDraweeViewBackGround);
        mSimpleDraweeViewQuanIcon = (SimpleDraweeView)view.findViewById(R.id.mSimpleDraweeViewQuanIcon);
        mQuanName = (TextView)view.findViewById(R.id.mQuanName);
        mQuanAttentionBtn = (ImageView)view.findViewById(R.id.mQuanAttentionBtn);
        mQuanLianXiBtn = (ImageView)view.findViewById(R.id.mQuanLianXiBtn);
        mQuanPeopleLayout = (LinearLayout)view.findViewById(R.id.mQuanPeopleLayout);
        mQunapeopleNum = (TextView)view.findViewById(R.id.mQunapeopleNum);
        mQuanDescripe = (TextView)view.findViewById(R.id.mQuanDescripe);
        mRenQi = (TextView)view.findViewById(R.id.mRenQi);
        mQuanHasKindLayout = (LinearLayout)view.findViewById(R.id.mQuanHasKindLayout);
        mWeiBoLinkBtn = (ImageView)view.findViewById(R.id.mWeiBoLinkBtn);
        mQuanHostHomeBtn = (ImageView)view.findViewById(R.id.mQuanHostHomeBtn);
    }
    /**
     * Binds mDate and attaches all click listeners; quanId is the circle id passed to the join
     * request, the product request and the member list screen.
     */
    public void setInitData(JSONObject mDate, String quanId, Activity mActivity){
        // Stored before loadIpBrankData is started, because its reply builds child views with
        // currentActivity as their context.
        this.currentActivity = mActivity;
        LocalLoginModel localLoginData = Common.getLocalLoginData(currentActivity);
        this.USERID = localLoginData.getUserId();

        // Started before the JSON is parsed, so the product row still loads even when a later
        // getString throws and the rest of the header stays unbound.
        loadIpBrankData(quanId);

        try{
            String quanName = mDate.getString("title");
            mQuanName.setText(quanName);
            /** 加载图片 */
            this.setMSimpleDraweeView(RequestHelper.getImagePath(mDate.getString("headFile"),"400x400"), mSimpleDraweeViewQuanIcon, false);
            // Only the cover image passes true, so it alone is resized to the screen width; the
            // icon keeps its layout size.
            this.setMSimpleDraweeView(RequestHelper.getImagePath(mDate.getString("coverImage"),"465x150"), mSimpleDraweeViewBackGround, true);

            mQuanDescripe.setText(mDate.getString("sign"));
            // Both counts come from the nested "counter" object; a missing "counter" or key throws
            // and skips every step after this one.
            mQunapeopleNum.setText(mDate.getJSONObject("counter").getString("quan_member"));
            mRenQi.setText("圈子热度："+mDate.getJSONObject("counter").getString("view"));

            // When hasJoin is "1" no listener is set, so the joined icon does nothing on tap; any
            // other value shows the join icon with a listener.
            if(mDate.getString("hasJoin").equals("1")){//已经关注
                mQuanAttentionBtn.setImageResource(R.drawable.has_attention_icon);
            }else{
                mQuanAttentionBtn.setImageResource(R.drawable.quan_attention_icon);
                mQuanAttentionBtn.setClickable(true);
                mQuanAttentionBtn.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // Checked at tap time against USERID, which was fixed when setInitData
                        // ran.
                        if(USERID.equals("")){
                            Common.getToLocalDengLuPager(currentActivity,"登陆后才能关注圈子");
                        }else{
                            setJoinQuan(quanId);
                        }
                    }
                });
            }
            String userId =mDate.getString("userId");
            // When the viewer owns the circle, the message button is hidden with INVISIBLE, which
            // keeps its space in the layout.
            if(USERID.equals(userId)){
                mQuanLianXiBtn.setVisibility(View.INVISIBLE);
            }else{
                mQuanLianXiBtn.setVisibility(View.VISIBLE);
                mQuanLianXiBtn.setClickable(true);
                mQuanLianXiBtn.setOnClickListener(new OnClickListener(){//私信圈主
                    @Override
                    public void onClick(View view) {
                        if(USERID.equals("")){
                            Common.getToLocalDengLuPager(currentActivity,"登陆后才能关注私讯");
                        }else{
                            PopwindowBottomInput popWindow = new PopwindowBottomInput(currentActivity,null);
                            popWindow.initPopWindow(view, currentActivity, new BottomInputCallback() {
                                @Override
                                public void FinishInput(String content) {
                                    // The popup returns the typed text, which is sent to the
                                    // circle owner's userId, not to the viewer.
                                    setSiXunEvent(userId, content);
                                }
                            });
                        }

                    }
                });
            }
            //作者主页
            mQuanHostHomeBtn.setClickable(true);
            mQuanHostHomeBtn.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(currentActivity,PersonHomePageNewActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("userId",userId);
                    intent.putExtras(bundle);
                    currentActivity.startActivity(intent);
                }
            });
            /** 微博 */
            String weiboStr = mDate.optString("weibo");
            // optString returns an empty string for a missing key instead of throwing, so a circle
            // without a weibo value just hides the button.
            if(weiboStr.length()>0){
                mWeiBoLinkBtn.setVisibility(View.VISIBLE);
                mWeiBoLinkBtn.setClickable(true);
                mWeiBoLinkBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Common.openOtherAppEvent(currentActivity.getBaseContext(),weiboStr,"weibo");
                    }
                });
            }else{
                // GONE also removes the button's space, unlike the INVISIBLE used for the message
                // button.
                mWeiBoLinkBtn.setVisibility(View.GONE);
            }

            /** 圈子多少成员 */
            mQuanPeopleLayout.setClickable(true);
            mQuanPeopleLayout.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(currentActivity,QuanMemberListActivity.class);
                    Bundle bundle=new Bundle();
                    // quanName, quanId and the owner's userId are captured from this binding, so
                    // the member list opens for the data shown at bind time.
                    bundle.putString("quanName",quanName);
                    bundle.putString("quanId",quanId);
                    bundle.putString("quanHostId",userId);
                    intent.putExtras(bundle);
                    currentActivity.startActivity(intent);
                }
            });
        }catch(JSONException e){
            // A parse failure is only printed; the views bound before the failing key keep their
            // values and later listeners stay unset.
            e.printStackTrace();
        }
    }

    /** 发送私信 */
    public void setSiXunEvent(String userId, String content){
        // The toast appears only when the reply's status is "1"; any other status gives no
        // feedback, and a missing status is passed to the observer's onFailed.
        this.api.setSiXunEvent(userId,content).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    String status = result.getString("status");
                    if(status.equals("1")){
                        Toast.makeText(currentActivity,"发送成功！",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    super.onFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the join request for quanId; on status "1" it toasts, posts two refresh events and
     * swaps the button to the joined icon.
     */
    public void setJoinQuan(String quanId){
        this.api.doJoinQuan(quanId).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    String status = result.getString("status");
                    if(status.equals("1")){
                        Toast.makeText(currentActivity,"成功关注圈子",Toast.LENGTH_SHORT).show();
                        // Both RefreshBus events go to the default EventBus so that any
                        // subscribers for these two tags can reload their circle lists.
                        EventBus.getDefault().post(new RefreshBus("refreshSyQuanzi"));
                        EventBus.getDefault().post(new RefreshBus("refreshAllQuanzi"));
                        mQuanAttentionBtn.setImageResource(R.drawable.has_attention_icon);
                    }
                } catch (JSONException e) {
                    super.onFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * Removing the old children first means a repeated load replaces the row instead of appending
     * to it.
     */
    public void setQuanKindLayoutView(JSONArray mData){
        mQuanHasKindLayout.removeAllViews();
        try {
            for(int i=0;i<mData.length();i++){
                // Uses currentActivity as context, so this must only run after setInitData has
                // stored it.
                QuanHasProduct mQuanHasProduct = new QuanHasProduct(currentActivity,null);
                mQuanHasProduct.setInitData(mData.getJSONObject(i), currentActivity);
                mQuanHasKindLayout.addView(mQuanHasProduct);
            }
        } catch (JSONException e) {
            // A bad element stops the loop, leaving the items added before it on screen.
            e.printStackTrace();
        }
    }

    //加载图片
    public void setMSimpleDraweeView(String url,SimpleDraweeView mSimpleDraweeView,Boolean isReComputer){
        // Parses the URL built by RequestHelper.getImagePath; the new controller reuses the view's
        // old one and lets the user tap to retry a failed load.
        Uri uri = Uri.parse(url);
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller = Fresco.newDraweeControllerBuilder().setUri(uri).setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController()).build();
        mSimpleDraweeView.setController(controlller);
        // isReComputer is a Boolean object, so passing null would throw when unboxed here.
        if(isReComputer){
            this.setAutoWidthHeight(mSimpleDraweeView);
        }
    }

    //动态计算图片显示的大小
    public void setAutoWidthHeight(SimpleDraweeView mSimpleDraweeView){
        // Reads the view's LinearLayout.LayoutParams, so the view must sit directly in a
        // LinearLayout or the cast fails.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice =  Common.getDeviceData(currentActivity);
        int WIDTH = mdevice.width;
        para.width=WIDTH;
        // Keeps a 124:40 width-to-height ratio with integer division, for example a width of 1080
        // gives 1080*40/124 = 348.
        para.height=WIDTH*40/124;
        mSimpleDraweeView.setLayoutParams(para);
    }

    /* 加载圈子列表数据 */
    public void loadIpBrankData(String quanId){
        // Requests the products for quanId and, on status "1", passes the "info" array to
        // setQuanKindLayoutView; the raw reply is logged first.
        this.api.getQuanIpMemberList(quanId).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {

                Logger.d(result);
                try {
                    String status = result.getString("status");
                    if(status.equals("1")){
                        setQuanKindLayoutView(result.getJSONArray("info"));
                    }
                } catch (JSONException e) {
                    super.onFailed(e.getMessage());
                }
            }
        });

    }



}
