/*
 * Settings screen with links to the terms page, the about page, an update check, the displayed app
 * version, and two push switches. Each switch maps its checked state to a forbid flag: checked
 * gives "0", unchecked gives "1". When the screen opens, getUserPushSetting loads both flags from
 * the server and sets the switches to match. The fristStatus flags keep that first programmatic
 * change from being sent back. After that, every toggle calls setIsOpenNotice, which sends both
 * flags together.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.LoadNewApp;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class MySetUpActivity extends BaseMMActivity {
    private TopActionBar topActionBar = null;
    private LinearLayout mServiceRightLayout = null;//服务条款
    private LinearLayout mAboutManmi = null;//关于我们
    private TextView mSystemVersion = null;//当前版本号
    private LinearLayout mCheckNewApp = null;//检测最新版本
    private Switch mUserNoticeBtn = null;//用户消息推送
    private Switch mSysNoticeBtn = null;//系统消息推送
    private MMApi api = new MMApi();
    /**
     * "1" forbids the push and "0" allows it. These values are kept in sync with the switches by
     * the listeners and overwritten by the server values on load.
     */
    private String forbidPublicPush="0";
    private String forbidPrivatePush="0";
    /**
     * Each flag stays true until its switch has raised one change event or loading has cleared it.
     * While it is true, a change updates the local flag but sends nothing.
     */
    private Boolean fristStatus1=true;
    private Boolean fristStatus2=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_set_up);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("设置");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        //初始化各项变量
        mUserNoticeBtn=(Switch) findViewById(R.id.mUserNoticeBtn);
        mUserNoticeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The local flag is updated even when the event is suppressed below, so a later
                // send always carries the current switch state.
                if (isChecked){
                    forbidPrivatePush="0";
                }else{
                    forbidPrivatePush="1";
                }
                // Example: the switch starts unchecked and the server says "0". setChecked(true)
                // fires this listener while fristStatus1 is still true, so nothing is sent and the
                // flag drops to false. The next user toggle then sends.
                if (!fristStatus1){
                    setIsOpenNotice();
                }
                fristStatus1=false;
            }
        });
        mSysNoticeBtn=(Switch) findViewById(R.id.mSysNoticeBtn);
        mSysNoticeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked){
                   forbidPublicPush="0";
               }else{
                   forbidPublicPush="1";
               }
                // Same rule as the user switch, applied to the public-push flag through
                // fristStatus2.
                if (!fristStatus2){
                    setIsOpenNotice();
                }
                fristStatus2=false;
            }
        });
        mServiceRightLayout = (LinearLayout) findViewById(R.id.mServiceRightLayout);
        mServiceRightLayout.setClickable(true);
        mServiceRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("title","服务条款");
                // Common.getHttpLink turns the relative help path into the full address.
                // CommonH5PageActivity receives it along with the page title.
                intent.putExtra("url",Common.getHttpLink("/Help/protocol.html"));
                intent.setClass(MySetUpActivity.this, CommonH5PageActivity.class);
                startActivity(intent);
            }
        });
        mAboutManmi = (LinearLayout) findViewById(R.id.mAboutManmi);
        mAboutManmi.setClickable(true);
        mAboutManmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("title","关于我们");
                intent.putExtra("url",Common.getHttpLink("/Help/about.html"));
                // Only the about page is also given refreshPager "1". The terms page omits it.
                intent.putExtra("refreshPager","1");
                intent.setClass(MySetUpActivity.this, CommonH5PageActivity.class);
                startActivity(intent);
            }
        });
        mCheckNewApp = (LinearLayout) findViewById(R.id.mCheckNewApp);
        mCheckNewApp.setClickable(true);
        mCheckNewApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoadNewApp performs the version check with this screen's api. Any text it passes
                // back through FinishInput is shown as a short toast.
                LoadNewApp.isUpLoadNewAppAPk(MySetUpActivity.this, api, new BottomInputCallback() {
                    @Override
                    public void FinishInput(String text) {
                        Toast.makeText(MySetUpActivity.this,text,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        mSystemVersion=(TextView) findViewById(R.id.mSystemVersion);
        // Shows whatever version text Common.getVersion returns for this context.
        mSystemVersion.setText(Common.getVersion(this));
        //初始化获取是否推送用户通知
        getUserPushSetting();
    }
    //获取是否推送用户通知
    public void getUserPushSetting(){
        api.getUserPushSetting().subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    if (result.getString("status").equals("1")){
                         // Both values are kept as strings. Any value other than "1", including an
                         // empty string, leads to the switch being checked.
                         forbidPublicPush=result.getJSONObject("info").getString("forbidPublicPush");
                         forbidPrivatePush=result.getJSONObject("info").getString("forbidPrivatePush");
                        //初始化是否打开开关
                        if (forbidPublicPush.equals("1")){
                            // The flag is cleared before setChecked(false). If the switch was
                            // checked, this change, and every later toggle, sends the settings
                            // immediately. setChecked raises an event only when the state actually
                            // changes.
                            fristStatus2=false;
                            mSysNoticeBtn.setChecked(false);
                        }else{
                            mSysNoticeBtn.setChecked(true);
                        }
                        if (forbidPrivatePush.equals("1")){
                            fristStatus1=false;
                            mUserNoticeBtn.setChecked(false);
                        }else{
                            mUserNoticeBtn.setChecked(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected void onFailed(String msg) {
                // If loading fails, suppression is dropped so the first user toggle is sent. The
                // switches keep their layout state, and the forbid flags keep "0" until toggled.
                fristStatus1=false;
                fristStatus2=false;
            }
        });
    }

    //是否打开用户或者系统推送
    public  void  setIsOpenNotice(){
        // Both flags go in one request, so toggling one switch also resends the other's current
        // value. A status other than "1" shows no toast, and a missing status key is only printed.
        api.doUserPushSetting(forbidPublicPush,forbidPrivatePush).subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    if (result.getString("status").equals("1")){
                        Toast.makeText(MySetUpActivity.this,"设置成功！",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected void onFailed(String msg) {
                // Shown only when the request itself fails. The switch stays where the user left
                // it.
                Toast.makeText(MySetUpActivity.this,"设置失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
