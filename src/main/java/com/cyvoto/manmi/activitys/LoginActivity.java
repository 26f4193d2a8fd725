/*
 * Checks that the phone and password fields are not empty and posts them through MMApi.doLogin. On
 * a status of "1" it writes id, nickName, token and sessionId into the "userInfo" preferences,
 * which MainActivity reads to decide whether the user is logged in. Any other status shows the
 * server's info text. After a successful login, backToPage either opens the page whose Class came
 * under ACTIVITY_CLASS_KEY, passing on the whole incoming bundle, or just finishes with RESULT_OK.
 * The register and forgot-password links open their own pages and leave this one on the stack.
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
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 登录界面
 * 登录成功后：传入了ACTIVITY_CLASS_KEY（页面Class）时，带着传入的Bundle回到该页面；否则结束本页返回
 */
public class LoginActivity extends BaseMMActivity {
    //登录后要打开的页面Class，放在传入的Bundle里
    public static final String ACTIVITY_CLASS_KEY = "activity_class_key";

    private TopActionBar topActionBar=null;//顶部导航
    private EditText mUserTel=null;//手机号
    private EditText mUserPassword=null;//密码
    private TextView mUserSureBtn=null;//登录按钮
    private TextView mUserRegisterBtn=null;//注册
    private TextView mUserGetBackPwd=null;//忘记密码
    private LinearLayout mContainerBackImage=null;//背景
    private MMApi api=new MMApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SysApplication.getInstance().addActivity(this);
        topActionBar=(TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("登录");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        Drawable drawable1 = getResources().getDrawable(R.drawable.login_user_name);
        // setCompoundDrawables draws each icon with the bounds it is given, so both icons are
        // fixed at 80 by 80 pixels here instead of their own size.
        drawable1.setBounds(0, 0, 80, 80);
        Drawable drawable2 = getResources().getDrawable(R.drawable.login_pwd);
        drawable2.setBounds(0, 0, 80, 80);

        mContainerBackImage=(LinearLayout)findViewById(R.id.mContainerBackImage);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes the background at one eighth of its width and height. For example, a 1080 by
        // 1920 image becomes 135 by 240, which is one sixty-fourth of the pixels.
        opt.inSampleSize = 8;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.login_bg, opt);
        mContainerBackImage.setBackground(new BitmapDrawable(bmp));

        mUserTel=(EditText)findViewById(R.id.mUserTel);
        mUserTel.setCompoundDrawables(drawable1, null, null, null);//只放左边
        mUserPassword=(EditText)findViewById(R.id.mUserPassword);
        mUserPassword.setCompoundDrawables(drawable2, null, null, null);//只放左边

        mUserSureBtn=(TextView)findViewById(R.id.mUserSureBtn);
        mUserSureBtn.setClickable(true);
        mUserSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account=mUserTel.getText().toString();
                String password=mUserPassword.getText().toString();
                // Only an empty field is refused, and whitespace alone passes through to the
                // server. The phone check comes first, so when both fields are empty only its
                // toast appears.
                if(account.equals("")){
                    Toast.makeText(LoginActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else if(password.equals("")){
                    Toast.makeText(LoginActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
                }else{
                    LoginApiEvent(account,password);
                }
            }
        });

        mUserRegisterBtn=(TextView)findViewById(R.id.mUserRegisterBtn);
        mUserRegisterBtn.setClickable(true);
        mUserRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(LoginActivity.this,RegisterActivity.class);
                startActivity(intent);
            }
        });

        mUserGetBackPwd=(TextView)findViewById(R.id.mUserGetBackPwd);
        mUserGetBackPwd.setClickable(true);
        mUserGetBackPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(LoginActivity.this,GetBackPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 登录接口，成功后按RegisterActivity.LoginApiEvent的方式保存登录信息
     */
    public void LoginApiEvent(String account, String password){
        // subscribeOn with Schedulers.immediate subscribes on the calling thread rather than
        // moving the subscription to another thread.
        api.doLogin(account,password)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try{
                            // On success "info" is an object holding the user fields. On any other
                            // status it is read as the message text.
                            if(result.getString("status").equals("1")){
                                JSONObject json=result.getJSONObject("info");
                                SharedPreferences mySharedPreferences= getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor=mySharedPreferences.edit();
                                try{
                                    // A missing field throws here and skips the puts after it, yet
                                    // the editor is still committed and success is reported. For
                                    // example, with no token only id and nickName are saved.
                                    editor.putString("id", json.getString("id"));
                                    editor.putString("nickName", json.getString("nickName"));
                                    editor.putString("token", json.getString("token"));
                                    editor.putString("sessionId", json.getString("sessionId"));
                                }catch(JSONException e){
                                    e.printStackTrace();
                                }
                                // commit writes synchronously, so the new token is stored before
                                // backToPage opens the next page.
                                editor.commit();
                                Toast.makeText(LoginActivity.this,"登录成功！",Toast.LENGTH_SHORT).show();
                                backToPage();
                            }else{
                                Toast.makeText(LoginActivity.this,result.getString("info"),Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e){
                            // Calls BaseObserver's own onFailed directly, so the toast in the
                            // override below is not shown when the JSON cannot be read.
                            super.onFailed(e.getMessage());
                        }
                    }
                    @Override
                    protected void onFailed(String msg) {
                        super.onFailed(msg);
                        Toast.makeText(LoginActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 回到登录前的页面
     */
    private void backToPage(){
        Bundle bundle=getIntent().getExtras();
        // The bundle may carry other extras besides the class, and all of them go to the target
        // page.
        if(bundle!=null && bundle.getSerializable(ACTIVITY_CLASS_KEY)!=null){
            Intent intent=new Intent();
            intent.putExtras(bundle);
            intent.setClass(this,(Class<?>)bundle.getSerializable(ACTIVITY_CLASS_KEY));
            startActivity(intent);
        }
        // RESULT_OK is set in both branches, so a caller waiting on a result learns that the login
        // succeeded.
        setResult(RESULT_OK);
        finish();
    }
}
