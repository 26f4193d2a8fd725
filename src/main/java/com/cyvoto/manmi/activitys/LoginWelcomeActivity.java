/*
 * Shows the logged-out welcome screen with a downsampled background and three buttons. Login opens
 * LoginActivity for a result, register opens RegisterActivity without one, and back only finishes
 * this screen. When the login screen returns RESULT_OK under REQUEST_LOGIN, onActivityResult
 * brings MainActivity to the top of the stack with FLAG_ACTIVITY_CLEAR_TOP and closes the welcome
 * page.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;

/**
 * 未登录时的欢迎页：登录或注册
 */
public class LoginWelcomeActivity extends BaseMMActivity {
    /**
     * Request code that ties the login screen's result to onActivityResult; registration is
     * started without one, so its outcome never reaches this activity.
     */
    private static final int REQUEST_LOGIN = 1;
    private LinearLayout mContainerBackImage=null;//背景
    private TextView mLoginBtn=null;//登录
    private TextView mRegisterBtn=null;//注册
    private TextView mUserRebackBtn=null;//返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_welcome);
        SysApplication.getInstance().addActivity(this);

        mContainerBackImage=(LinearLayout)findViewById(R.id.mContainerBackImage);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes at 1/8 of the width and height, so 1/64 of the pixels: a 1080x1920 image becomes
        // 135x240, keeping the background's memory small at the cost of sharpness.
        opt.inSampleSize = 8;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.login_bg, opt);
        mContainerBackImage.setBackground(new BitmapDrawable(bmp));

        mLoginBtn=(TextView)findViewById(R.id.mLoginBtn);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(LoginWelcomeActivity.this,LoginActivity.class);
                // Started for a result so a successful login can be caught in onActivityResult.
                startActivityForResult(intent,REQUEST_LOGIN);
            }
        });
        mRegisterBtn=(TextView)findViewById(R.id.mRegisterBtn);
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(LoginWelcomeActivity.this,RegisterActivity.class);
                // A plain start, so finishing registration does not trigger the reopen of the main
                // page.
                startActivity(intent);
            }
        });
        mUserRebackBtn=(TextView)findViewById(R.id.mUserRebackBtn);
        mUserRebackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 登录成功后重新打开菜单主页面（主页面只在创建时读取登录信息）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; a cancelled login leaves the welcome
        // page open.
        if(requestCode==REQUEST_LOGIN && resultCode==RESULT_OK){
            Intent intent=new Intent();
            intent.setClass(this,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finishing also removes the welcome page when MainActivity was not below it in the
            // stack.
            finish();
        }
    }
}
