/*
 * Message hub with rows for private messages, notices, system messages and a blacklist. The first
 * three rows get an on/off flag from the application's shared time JSON object. refreshRedPoint
 * reads it when the screen opens and again when a RefreshBus event with message "refreshZouBen"
 * arrives through EventBus. Registration in onCreate is paired with unregistration in onDestroy.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.KindItemLayout;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.eventbus.RefreshBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyZouBenActivity extends BaseMMActivity {
    private TopActionBar topActionBar = null;
    private KindItemLayout mSixun;
    private KindItemLayout mTongzhi;
    private KindItemLayout mSysytem;
    private KindItemLayout mBlackName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zouben);
        SysApplication.getInstance().addActivity(this);
        // Registered before the rows are found. An event arriving later calls refreshRedPoint,
        // which needs the rows assigned in onCreate.
        EventBus.getDefault().register(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("朕的奏本");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        //初始化各个布局
        mSixun = (KindItemLayout) findViewById(R.id.mSixun);
        mTongzhi = (KindItemLayout) findViewById(R.id.mTongzhi);
        mSysytem = (KindItemLayout) findViewById(R.id.mSysytem);
        mBlackName = (KindItemLayout) findViewById(R.id.mBlackName);
        // The blacklist row is set once with false. The other three rows are set only in
        // refreshRedPoint.
        mBlackName.setInitData("黑名单","black",false);
        refreshRedPoint();
    }
    public void refreshRedPoint(){
        // If item is null, every row gets false. Otherwise each key is compared with "0": "0"
        // gives false and any other value, such as "2", gives true.
        JSONObject item=SysApplication.getInstance().getTimeJsonObject();
        // A missing key throws JSONException, which skips the row for that key and every row after
        // it in this call. Those rows keep their previous setup, or stay unset on the first call.
        try {
            if (item!=null){
                if (item.getString("msg_sixin").equals("0")){
                    mSixun.setInitData("私讯","sixun",false);
                }else{
                    mSixun.setInitData("私讯","sixun",true);
                }
            }else{
                mSixun.setInitData("私讯","sixun",false);
            }
            if (item!=null) {
                if (item.getString("n_msg_notify").equals("0")) {
                    mTongzhi.setInitData("通知", "myTZ", false);
                } else {
                    mTongzhi.setInitData("通知", "myTZ", true);
                }
            }else{
                mTongzhi.setInitData("通知", "myTZ", false);
            }
            if (item!=null) {
                if (item.getString("n_sys_msg_id").equals("0")) {
                    mSysytem.setInitData("系统消息", "systemTZ", false);
                } else {
                    mSysytem.setInitData("系统消息", "systemTZ", true);
                }
            }else{
                mSysytem.setInitData("系统消息", "systemTZ", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshBus event){
        // Messages other than "refreshZouBen" are ignored. ThreadMode.MAIN delivers on the UI
        // thread, so the rows are updated there.
        if (event.getMsg().equals("refreshZouBen")){//接收到该通知后刷新该页面
            refreshRedPoint();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the registration from onCreate paired, so events stop reaching this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
