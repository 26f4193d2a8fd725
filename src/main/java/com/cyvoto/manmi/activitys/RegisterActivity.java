/*
 * Registration screen where the user enters a phone number, a password and an SMS code, and
 * accepts the terms. A successful registration logs in with the same credentials, stores the
 * returned user fields in the "userInfo" preferences and opens MainActivity. The code button
 * starts a 60-second countdown kept in recLen, which blocks repeat requests, and it sends a code
 * request for the entered number. Every network call goes through RequestHelper.doPost with
 * callbacks, and their messages reach the user through showToast, which posts to the UI thread.
 */
package com.cyvoto.manmi.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.Common;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseMMActivity {
    private TopActionBar topActionBar=null;//顶部导航
    private EditText mUserTel=null;//手机号
    private EditText mUserPassword=null;//密码
    private EditText mUserYZM=null;//验证码
    private TextView mUserGetYZM=null;//获取验证码按钮
    private TextView mUserSureBtn=null;//确定按钮

    private LinearLayout mUserCheckboxLayout=null;//协议框触发器
    private CheckBox mUserCheckbox=null;//协议框
    private TextView mUserMMTK=null;//漫迷条款<<>>触发器
    private TextView mUserRebackBtn=null;//返回按钮

    private LinearLayout mContainerBackImage=null;//背景

    /**
     * Seconds left in the code countdown; at 0 or below a new code may be requested, and a
     * finished countdown leaves it at -1.
     */
    private int recLen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        SysApplication.getInstance().addActivity(this);
        topActionBar=(TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("注册");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        // setCompoundDrawables draws with each drawable's own bounds, so each icon is given an
        // explicit 80x80 box before it is attached.
        Drawable drawable1 = getResources().getDrawable(R.drawable.login_user_name);
        drawable1.setBounds(0, 0, 80, 80);
        Drawable drawable2 = getResources().getDrawable(R.drawable.login_pwd);
        drawable2.setBounds(0, 0, 80, 80);
        Drawable drawable3 = getResources().getDrawable(R.drawable.login_user_yzm);
        drawable3.setBounds(0, 0, 80, 80);

        mContainerBackImage=(LinearLayout)findViewById(R.id.mContainerBackImage);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A sample size of 8 decodes the background at one eighth of its width and height, one
        // sixty-fourth of the pixels; for example, 1080x1920 becomes 135x240.
        opt.inSampleSize = 8;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.login_bg, opt);
        BitmapDrawable bd = new BitmapDrawable(bmp);
        mContainerBackImage.setBackground(bd);


        mUserTel=(EditText)findViewById(R.id.mUserTel);
        mUserTel.setCompoundDrawables(drawable1, null, null, null);//只放左边


        mUserPassword=(EditText)findViewById(R.id.mUserPassword);
        mUserPassword.setCompoundDrawables(drawable2, null, null, null);//只放左边

        mUserYZM=(EditText)findViewById(R.id.mUserYZM);
        mUserYZM.setCompoundDrawables(drawable3, null, null, null);//只放左边

        mUserGetYZM=(TextView)findViewById(R.id.mUserGetYZM);
        mUserGetYZM.setClickable(true);
        mUserGetYZM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String account=mUserTel.getText().toString();
                final String password=mUserPassword.getText().toString();
                if(account==null||account.equals("")){
                    Toast.makeText(RegisterActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else{
                    // A tap during a running countdown returns here, so neither a second timer nor
                    // a second request is started.
                    if(recLen<=0){
                        recLen=60;
                    }else{
                        return;
                    }
                    mUserGetYZM.setAlpha(0.5f);
                    mUserGetYZM.setText("获取验证码（"+recLen+"秒）");
                    // TimerTask runs on the Timer's own thread, so each tick posts its view
                    // changes to the UI thread.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Trace: text shows 60, then ticks show 59 down to 0; the 61st
                                    // tick makes recLen -1, cancels the timer and restores the
                                    // plain label, so the button is free after about 61 seconds.
                                    recLen--;
                                    mUserGetYZM.setText("获取验证码（"+recLen+"秒）");
                                    if(recLen<0){
                                        timer.cancel();
                                        mUserGetYZM.setText("获取验证码");
                                        mUserGetYZM.setAlpha(1.0f);
                                    }
                                }
                            });
                        }
                    };
                    timer.schedule(task, 1000, 1000);
                    // The request is sent as soon as the countdown starts, and the countdown runs
                    // to the end even if the request fails.
                    getYZMAPiEvent(account);
                }
            }
        });

        mUserSureBtn=(TextView)findViewById(R.id.mUserSureBtn);
        mUserSureBtn.setClickable(true);
        mUserSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String account=mUserTel.getText().toString();
                final String password=mUserPassword.getText().toString();
                final String userYZM=mUserYZM.getText().toString();

                // Checks run in order: phone, password, code, terms; the first one missing shows
                // its toast and nothing is sent.
                if(account==null||account.equals("")){
                    Toast.makeText(RegisterActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else{
                    if(password==null||password.equals("")){
                        Toast.makeText(RegisterActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
                    }else{
                        if(userYZM==null||userYZM.equals("")){
                            Toast.makeText(RegisterActivity.this,"请输入验证码",Toast.LENGTH_SHORT).show();
                        }else{
                            // The phone number is not checked against any format before
                            // registering.
                            if(!mUserCheckbox.isChecked()){
                                Toast.makeText(RegisterActivity.this,"请确认您已阅读并接受漫迷条款",Toast.LENGTH_SHORT).show();
                            }else{
                                RegisterApiEvent(account,password,userYZM);
                            }
                        }
                    }
                }
            }
        });
        mUserCheckboxLayout=(LinearLayout)findViewById(R.id.mUserCheckboxLayout);
        mUserCheckboxLayout.setClickable(true);
        // The listener uses mUserCheckbox, which is assigned only below; this works because clicks
        // cannot arrive before onCreate returns.
        mUserCheckboxLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggling here lets a tap anywhere in the row change the checkbox.
                if(mUserCheckbox.isChecked()){
                    mUserCheckbox.setChecked(false);
                }else{
                    mUserCheckbox.setChecked(true);
                }
            }
        });

        mUserCheckbox=(CheckBox)findViewById(R.id.mUserCheckbox);

        mUserMMTK=(TextView)findViewById(R.id.mUserMMTK);
        mUserMMTK.setClickable(true);
        mUserMMTK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("title","服务条款");
                // The terms page opens in CommonH5PageActivity, with its URL built by
                // Common.getHttpLink from the relative path.
                intent.putExtra("url", Common.getHttpLink("/Help/protocol.html"));
                intent.putExtra("refreshPager", "1");
                intent.setClass(RegisterActivity.this, CommonH5PageActivity.class);
                startActivity(intent);
            }
        });

        mUserRebackBtn=(TextView)findViewById(R.id.mUserRebackBtn);
        mUserRebackBtn.setClickable(true);
        mUserRebackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing this screen returns to whatever started it.
                finish();
            }
        });
    }

    /**
     * 效验手机号码
     */
    private boolean isPhone(String inputText) {
        // Matches 11 digits: a 13 prefix with any digit, a 15 prefix with any digit but 4, or 180
        // or 185 to 189, followed by 8 digits; for example, 13812345678 matches and 15412345678
        // does not.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(inputText);
        return m.matches();
    }

    private void showToast(final String text) {
        // Posting to the UI thread lets the request callbacks call this from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(RegisterActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 注册接口
     */
    public void RegisterApiEvent(final String account, final String password,String userYZM){
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("account",account);
        dataMap.put("password",password);
        // The single password field is sent both as the password and as its confirmation.
        dataMap.put("passwordTo",password);
        dataMap.put("mobileCode",userYZM);

        try{
            RequestHelper.doPost(RegisterActivity.this, "/account/registerAccount.html" , dataMap, new RequestCallback() {
                @Override
                public void Success(String msg) {
                    //注册成功后执行登录
                    LoginApiEvent(account,password);
                }
                @Override
                public void Failure(String msg) {
                    // If the failure message is JSON, its authCode is shown; optString gives an
                    // empty string when that key is absent, so the toast can be blank.
                    try{
                        JSONObject json=new JSONObject(msg);
                        // The toast is shown on the UI thread.
                        showToast(json.optString("authCode"));
                    }catch(JSONException e){
                        // A failure message that is not JSON is shown as it is.
                        showToast(msg);
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取验证码接口
     */
    public void getYZMAPiEvent(final String account){
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("type","register_mobile");
        dataMap.put("mobile",account);

        try{
            RequestHelper.doPost(RegisterActivity.this, "/common/sendOpenMsg.html" , dataMap, new RequestCallback() {
                @Override
                public void Success(String msg) {
                    // The server's message is shown on both success and failure.
                    showToast(msg);
                }
                @Override
                public void Failure(String msg) {
                    Log.e("Error", msg);
                    showToast(msg);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 登录接口
     */
    public void LoginApiEvent(final String account, final String password){
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("account",account);
        dataMap.put("password",password);

        try{
            RequestHelper.doPost(RegisterActivity.this, "/account/login.html" , dataMap, new RequestCallback() {
                @Override
                public void Success(JSONObject json) {
                    SharedPreferences mySharedPreferences= getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor=mySharedPreferences.edit();
                    // Each getString throws at the first missing key; values already put are kept
                    // and still committed, so a reply without token stores only id and nickName.
                    try{
                        editor.putString("id", json.getString("id"));
                        editor.putString("nickName", json.getString("nickName"));
                        editor.putString("token", json.getString("token"));
                        editor.putString("sessionId", json.getString("sessionId"));
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                    // commit writes synchronously, so the values are saved before MainActivity
                    // starts.
                    editor.commit();
                    showToast("注册并登录成功！");
                    Intent intent=new Intent();
                    intent.setClass(RegisterActivity.this,MainActivity.class);
                    // This activity is not finished here, so it stays on the back stack under
                    // MainActivity.
                    startActivity(intent);
                }
                @Override
                public void Failure(String error) {
                    Log.e("Error", error);
                    showToast(error);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }


}
