/*
 * Lets a user reset a password by phone number. The get-code button requests an SMS code and
 * starts a 60-second countdown on its label. The confirm button sends the phone, new password and
 * code to the reset endpoint. recLen is shared by the click handler and the timer task: the
 * handler starts a countdown only while recLen is negative, and the task lowers it once a second
 * on the UI thread, then resets the button once it drops below zero. Both requests go through
 * RequestHelper.doPost, whose callbacks post their UI work back with runOnUiThread.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen for resetting the password with a phone number, an SMS code and a new password. recLen
 * drives the countdown on the get-code button; while it is zero or above, further taps are ignored.
 */
public class GetBackPasswordActivity extends BaseMMActivity {

    private TopActionBar topActionBar = null;
    private EditText mUserTel = null, mUserNewPassword = null, mUserYZM = null;
    private TextView mUserGetYZM = null, mUserSureBtn = null, mUserRebackBtn = null;
    private LinearLayout mContainerBackImage = null;
    private int recLen = -1;//验证码倒计时初始值
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getback_password);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("找回密码");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        /**
         * 调整输入框图标的尺寸
         */
        Drawable userTelDrawable = getResources().getDrawable(R.drawable.login_user_name);
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws each drawable at the
        // bounds it already has, so each icon gets an 80x80-pixel box before it is attached to its
        // field below.
        userTelDrawable.setBounds(0,0,80,80);
        Drawable newPasswordDrawable = getResources().getDrawable(R.drawable.login_pwd);
        newPasswordDrawable.setBounds(0,0,80,80);
        Drawable yzmDrawable = getResources().getDrawable(R.drawable.login_user_yzm);
        yzmDrawable.setBounds(0,0,80,80);
        /**
         * 加载背景图片
         */
        mContainerBackImage = (LinearLayout) findViewById(R.id.mContainerBackImage);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 8 decodes the background at one eighth of its width and height, so a
        // 1080x1920 source becomes a 135x240 bitmap holding 1/64 of the pixels. This keeps memory
        // low at the cost of a softer, stretched image.
        options.inSampleSize = 8;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login_bg, options);
        mContainerBackImage.setBackground(new BitmapDrawable(bitmap));
        /**
         * 手机号-密码-验证码
         */
        mUserTel = (EditText) findViewById(R.id.mUserTel);
        mUserTel.setCompoundDrawables(userTelDrawable, null, null, null);
        mUserNewPassword = (EditText) findViewById(R.id.mUserNewPassword);
        mUserNewPassword.setCompoundDrawables(newPasswordDrawable, null, null, null);
        mUserYZM = (EditText) findViewById(R.id.mUserYZM);
        mUserYZM.setCompoundDrawables(yzmDrawable, null, null, null);
        /**
         * 获取验证码事件
         */
        mUserGetYZM = (TextView)findViewById(R.id.mUserGetYZM);
        mUserGetYZM.setClickable(true);
        mUserGetYZM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 获取验证码操作
                 */
                String userTel = mUserTel.getText().toString();
                // The empty check is the only test on the number before the code is requested; the
                // number is sent as typed.
                if(userTel == null || userTel.equals("")){
                    Toast.makeText(GetBackPasswordActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else{
                    // A new countdown and code request start only once recLen has gone below
                    // zero. Taps during a running countdown do nothing.
                    if(recLen < 0){
                        // The countdown starts before the request goes out and runs whether or not
                        // the request succeeds. Trace: the label reads 60 at once, the first tick
                        // after 1 s shows 59, and the 61st tick takes recLen to -1, cancels the
                        // timer and restores the plain label, so the button stays locked for about
                        // 61 s.
                        recLen = 60;
                        mUserGetYZM.setAlpha(0.5f);
                        mUserGetYZM.setText("获取验证码（" + recLen + "秒）");
                        // The Timer runs its task on a background thread, so the task only posts a
                        // Runnable. recLen and the label are then read and written only on the UI
                        // thread, the same thread as the click check.
                        final Timer timer = new Timer();
                        TimerTask task = new TimerTask(){
                            public void run(){
                                //获取验证码倒计时事件
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recLen = recLen - 1;
                                        mUserGetYZM.setText("获取验证码（" + recLen + "秒）");
                                        if (recLen < 0) {
                                            timer.cancel();
                                            // This overwrites the '-1秒' text set a few lines above
                                            // in the same run, so the negative value never stays
                                            // on screen.
                                            mUserGetYZM.setText("获取验证码");
                                            mUserGetYZM.setAlpha(1f);
                                        }
                                    }
                                });
                            }
                        };

                        timer.schedule(task, 1000, 1000);       // 1s后开始，每隔1s执行一次
                        // The code request is sent right after the timer is scheduled, without
                        // waiting for any reply.
                        getYZMAPiEvent(userTel);
                    }
                }
            }
        });
        /**
         * 确定事件
         */
        mUserSureBtn = (TextView )findViewById(R.id.mUserSureBtn);
        mUserSureBtn.setClickable(true);
        mUserSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userTel = mUserTel.getText().toString();
                String userNewPassword = mUserNewPassword.getText().toString();
                String userYZM = mUserYZM.getText().toString();
                // Fields are checked in the order phone, code, new password, and only the first
                // empty one is reported; the password has no length or format rule here.
                if(userTel == null || userTel.equals("")){
                    Toast.makeText(GetBackPasswordActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else if(userYZM == null || userYZM.equals("")){
                    Toast.makeText(GetBackPasswordActivity.this,"请输入验证码",Toast.LENGTH_SHORT).show();
                }else if(userNewPassword == null || userNewPassword.equals("")){
                    Toast.makeText(GetBackPasswordActivity.this,"请输入新密码密码",Toast.LENGTH_SHORT).show();
                }else{
                    GetBackPasswordApiEvent(userTel,userNewPassword,userYZM);
                }
            }
        });
        /**
         * 返回
         */
        mUserRebackBtn = (TextView)findViewById(R.id.mUserRebackBtn);
        mUserRebackBtn.setClickable(true);
        mUserRebackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 返回
                 */
                finish();
            }
        });
    }
    /**
     * 检测手机号是否正确
     * @param inputText
     * @return false 不是正确的手机号，true是正确的手机号
     */
    private boolean isPhone(String inputText) {
        // Accepts exactly 11 digits whose first three are one of three patterns: 13 followed by
        // any digit, 15 followed by any digit but 4, or 18 followed by 0 or 5 to 9. For example,
        // 13812345678 matches, while 15412345678 and the 10-digit 1381234567 do not.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(inputText);
        return m.matches();
    }
    /**
     * 找回密码事件
     * @param account
     * @param password
     * @param userYZM
     */
    public void GetBackPasswordApiEvent(String account, String password, String userYZM){
        // The three values go out as the form fields mobile, password and mobileCode; the new
        // password is sent as typed.
        Map<String,Object> dataMap = new HashMap<String, Object>();
        dataMap.put("mobile",account);
        dataMap.put("password",password);
        dataMap.put("mobileCode",userYZM);
        try {
            RequestHelper.doPost(GetBackPasswordActivity.this, "/account/resetPasswordByMobile.html", dataMap, new RequestCallback() {
                @Override
                public void Success(final String result) {
                    // Toast needs a Looper on the calling thread, so the message is shown on the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The server's reply text is shown unchanged, and the login screen is
                            // started on top; this activity is not finished here.
                            Toast.makeText(GetBackPasswordActivity.this, result, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setClass(GetBackPasswordActivity.this,LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void Failure(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every failure is reported as a wrong code, whatever error text the
                            // server sent.
                            Toast.makeText(GetBackPasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // An exception while setting up the request is only printed, so the user sees no
            // message in that case.
            e.printStackTrace();
        }
    }
    /**
     * 获取验证码Api
     * @param userTel
     */
    public void getYZMAPiEvent(String userTel){
        Map<String,Object> dataMap = new HashMap<String, Object>();
        // The type value is sent with the number to the shared message endpoint; the server's
        // success and error texts are both shown to the user unchanged.
        dataMap.put("type","findpwd_mobile");
        dataMap.put("mobile",userTel);
        try {
            RequestHelper.doPost(GetBackPasswordActivity.this, "/common/sendOpenMsg.html", dataMap, new RequestCallback() {
                @Override
                public void Success(final String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GetBackPasswordActivity.this, result, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void Failure(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GetBackPasswordActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
