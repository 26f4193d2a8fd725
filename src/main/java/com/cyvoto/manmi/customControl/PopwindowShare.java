/*
 * Share sheet shown in a full-screen popup that dims the host activity. initPopWindow wires five
 * share buttons; each passes its own target key to the caller's callback and then closes the
 * sheet. The cancel button and the overlay only close it. initPopWindowAction, called after
 * initPopWindow, reveals an action row with two buttons. The report button opens JuBaoActivity
 * with the stored id and type. The favourite button, for logged-in users, sends one favourite
 * request through MMApi, then marks the item as favourited and passes "true" to the callback.
 * Every close goes through changeBackgroundPg(false), which restores the alpha and dismisses the
 * popup.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.JuBaoActivity;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class PopwindowShare extends LinearLayout {
    private PopupWindow mPopWindow;
    private View CurrentView;
    private Activity CurrentActivity;
    private ImageView mShareFriendQuan = null;  //朋友圈
    private ImageView mShareFriend = null;  //微信好友

    private ImageView mShareQQFriend = null;  //qq好友
    private ImageView mShareQQFriendQuan = null;  //qq空间
    private ImageView mShareSina = null;  //微博好友

    private LinearLayout mActionLayout = null;  //操作层
    private ImageView mJubaoBtn = null;  //举报
    private ImageView
            mShouCangBtn = null;  //收藏
    private TextView mShareCancle = null;  //取消
    private View contentView = null;
    private LinearLayout mBlackLayout = null;  //遮罩层
    private LinearLayout mFristLine = null;

    //是否加入过收藏
    private Boolean hasFavourite = false;
    /**
     * dataId and dataType are read when a button is clicked, not when the listeners are set, so
     * later setter calls change what is reported or favourited.
     */
    private String dataId;
    private String dataType;
    private MMApi api = new MMApi();

    public Boolean getHasFavourite() {
        return hasFavourite;
    }

    public void setHasFavourite(Boolean hasFavourite) {
        this.hasFavourite = hasFavourite;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public PopwindowShare(Context context) {
        super(context);
    }
    public PopwindowShare(Context context, AttributeSet attrs) {
        // Only this constructor inflates the layout. Every finder in this class needs contentView,
        // so the one-argument constructor leaves the sheet unusable.
        super(context, attrs);
        // 菜单项view
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_share, this, true);
    }

    //分享
    public void initPopWindow( View view, Activity currentActivity , BottomInputCallback cb){
        CurrentView = view;
        CurrentActivity = currentActivity;
        // 创建 popupWindow
        mPopWindow = new PopupWindow(CurrentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        // 设置视图
        mPopWindow.setContentView(contentView);
        // Back-key and other dismissals also pass through changeBackgroundPg, so the activity
        // never stays dimmed.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeBackgroundPg(false);
            }
        });
        // 居中显示
        mPopWindow.showAtLocation(CurrentView, Gravity.CENTER, 0, 0);
        // 当点开列表的时候让屏幕变暗
        mPopWindow.setClippingEnabled(false);
        // Dims the activity window while the sheet is open; every button below calls
        // changeBackgroundPg(false) to restore it and dismiss, as does any other dismissal.
        changeBackgroundPg(true);
        // 初始化控件
        mBlackLayout = (LinearLayout) contentView.findViewById(R.id.mBlackLayout);  //遮罩层
        // Overlay taps close the sheet without calling the callback.
        mBlackLayout.setClickable(true);
        mBlackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBackgroundPg(false);
            }
        });
        //分享取消
        mShareCancle = (TextView) contentView.findViewById(R.id.mShareCancle );
        mShareCancle.setClickable(true);
        mShareCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBackgroundPg(false);
            }
        });
        //分享朋友圈
        mShareFriendQuan = (ImageView) contentView.findViewById(R.id.mShareFriendQuan );
        mShareFriendQuan.setClickable(true);
        mShareFriendQuan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each share button follows this order: the callback receives the target's key
                // string while the sheet is still showing, and then the sheet is closed and
                // undimmed.
                cb.FinishInput("firendQuan") ;
                changeBackgroundPg(false);
            }
        });

        //分享微信好友
        mShareFriend = (ImageView) contentView.findViewById(R.id.mShareFriend );
        mShareFriend.setClickable(true);
        mShareFriend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cb.FinishInput("firendWX") ;
                changeBackgroundPg(false);
            }
        });

        //分享微博
        mShareSina = (ImageView) contentView.findViewById(R.id.mShareSina );
        mShareSina.setClickable(true);
        mShareSina.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cb.FinishInput("sina") ;
                changeBackgroundPg(false);
            }
        });

        //QQ好友
        mShareQQFriend = (ImageView) contentView.findViewById(R.id.mShareQQFriend);
        mShareQQFriend.setClickable(true);
        mShareQQFriend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cb.FinishInput("qq") ;
                changeBackgroundPg(false);
            }
        });

        //qq空间
        mShareQQFriendQuan = (ImageView) contentView.findViewById(R.id.mShareQQFriendQuan);
        mShareQQFriendQuan.setClickable(true);
        mShareQQFriendQuan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cb.FinishInput("qqZone") ;
                changeBackgroundPg(false);
            }
        });
    }

    /**
     * Looks up the row on every call and only hides it; it needs an inflated contentView but not
     * the popup.
     */
    public void hideFristLine(){
        mFristLine = (LinearLayout) contentView.findViewById(R.id.mFristLine);  //第一行
        mFristLine.setVisibility(GONE);
    }
    //加入收藏
    public void initPopWindowAction(Boolean hasFavourite , String dataid ,String datatype,BottomInputCallback cb){
        // Values are stored in fields so the click handlers below read them at click time.
        setHasFavourite(hasFavourite);
        setDataId(dataid);//data Id
        setDataType(datatype);//类型 data_Type
        mActionLayout = (LinearLayout) contentView.findViewById(R.id.mActionLayout);  //操作层 加入收藏以及举报
        // The action row becomes visible only here; without this call it keeps the visibility set
        // in the layout.
        mActionLayout.setVisibility(VISIBLE);
        mJubaoBtn = (ImageView) contentView.findViewById(R.id.mJubaoBtn);  //举报事件
        mJubaoBtn.setClickable(true);
        mJubaoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The report activity receives these two extras under the keys "dataId" and
                // "dataType".
                bundle.putString("dataId", dataId);//data Id
                bundle.putString("dataType", dataType);//类型 data_Type
                intent.putExtras(bundle);
                intent.setClass(CurrentActivity, JuBaoActivity.class);
                CurrentActivity.startActivity(intent);
                // The sheet closes after the report activity has been started.
                changeBackgroundPg(false);
            }
        });
        mShouCangBtn = (ImageView) contentView.findViewById(R.id.mShouCangBtn);
        mShouCangBtn.setClickable(true);
        mShouCangBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否登录
                LocalLoginModel lm = Common.getLocalLoginData(CurrentActivity);
                // An empty user id means no login: the user is sent to the login page with a
                // message and no request is made.
                if(lm.getUserId().equals("")){
                    Common.getToLocalDengLuPager(CurrentActivity,"登陆后才能收藏");
                }else{
                    getaddFavouriteDataApiEvent(cb);
                }

            }
        });
        // Only a true value switches the icon; false leaves the layout's default icon.
        if(hasFavourite){
            mShouCangBtn.setImageResource(R.drawable.shoucanged_icon_new  );
        }
    }

    //收藏事件
    private void getaddFavouriteDataApiEvent(BottomInputCallback cb) {
        // This guard stops repeat requests once the item is favourited, either at setup or by an
        // earlier success.
        if(hasFavourite){
            Toast.makeText(CurrentActivity, "已收藏", Toast.LENGTH_SHORT).show();
        }else{
            // subscribeOn with Schedulers.immediate runs the subscription on the clicking thread.
            // Which thread delivers the result depends on the observable that getAddFavouriteData
            // returns.
            api.getAddFavouriteData(dataId,dataType)
                    .subscribeOn(Schedulers.immediate())
                    .subscribe(new BaseObserver<JSONObject>() {
                        @Override
                        protected void onSucceed(JSONObject result) {
                            try {
                                String text = "收藏成功";
                                // Status "1" gives "收藏成功"; any other status, for example "0",
                                // gives "已收藏". Both paths still set the icon and state, close the
                                // sheet and call the callback.
                                if(!result.getString("status").equals("1")){
                                    text = "已收藏";
                                }
                                mShouCangBtn.setImageResource(R.drawable.shoucanged_icon_new);
                                setHasFavourite(true);
                                Toast.makeText(CurrentActivity, text, Toast.LENGTH_SHORT).show();
                                changeBackgroundPg(false);
                                cb.FinishInput("true");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        protected void onFailed(String msg) {
                            // Failure handling is left to BaseObserver; hasFavourite stays false,
                            // so a later tap sends the request again.
                            super.onFailed(msg);
                        }
                    });


        }

    }

    //背景变暗
    public void changeBackgroundPg(Boolean tag)
    {
        // Uses CurrentActivity and mPopWindow, so initPopWindow must have run first.
        Window window = CurrentActivity.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        if(tag)
        {
            wl.alpha = 0.6f;
        }else
        {
            wl.alpha = 1.0f;
            mPopWindow.dismiss();
        }
        // The changed alpha takes effect only once the attributes are written back.
        window.setAttributes(wl);
    }

}
