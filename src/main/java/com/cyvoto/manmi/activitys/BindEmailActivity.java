/*
 * Lets the user bind an email by posting the email and password, and optionally resend the
 * activation mail. The "emialTag" extra picks the mode: "0" shows the resend layout and wires its
 * button, and any other value leaves that layout untouched. Both requests go through
 * RequestHelper.doPost, with callbacks that post to the UI thread. On success each request shows a
 * toast, returns result code 102 and finishes. A failure only toasts the error text and keeps the
 * screen open.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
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

/**
 * 邮箱绑定
 */
public class BindEmailActivity extends BaseMMActivity {

    private TopActionBar topActionBar = null;

    private EditText mUserEmail = null;
    private EditText mUserPwd = null;
    private TextView mUserSureBtn = null;//绑定邮箱-确定

    /**
     * Looked up only in resend mode, so both fields stay null otherwise.
     */
    private LinearLayout reYanZhenEmailLayout = null;//重新验证邮箱
    private TextView mUserRebackBtn = null;//重发

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView; the intent must carry extras, and a missing tag makes the
        // equals check below throw.
        String emialTag = getIntent().getExtras().getString("emialTag");//区别邮箱是重新验证还是第一次绑定邮箱
        this.setContentView(R.layout.activity_bind_email);
        SysApplication.getInstance().addActivity(this);

        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("绑定邮箱");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        mUserEmail = (EditText)findViewById(R.id.mUserEmail);
        mUserPwd = (EditText)findViewById(R.id.mUserPwd);
        mUserSureBtn = (TextView)findViewById(R.id.mUserSureBtn);
        mUserSureBtn.setClickable(true);
        mUserSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mUserEmailvalue = mUserEmail.getText().toString();
                String mUserPwdvalue = mUserPwd.getText().toString();
                // Email is checked before password, so a tap with both fields empty only asks for
                // the email.
                if (mUserEmailvalue == null || mUserEmailvalue.equals("")) {
                    Toast.makeText(BindEmailActivity.this, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
                } else if (mUserPwdvalue == null || mUserPwdvalue.equals("")) {
                    Toast.makeText(BindEmailActivity.this, "请输入登录密码", Toast.LENGTH_SHORT).show();
                } else {
                    // Input is sent as typed; nothing is trimmed and no format check runs before
                    // the request.
                    BindEmailApiEvent(mUserEmailvalue,mUserPwdvalue);
                }
            }
        });

        //重发邮箱验证
        if (emialTag.equals("0")) {
            reYanZhenEmailLayout = (LinearLayout) findViewById(R.id.reYanZhenEmailLayout);
            reYanZhenEmailLayout.setVisibility(View.VISIBLE);
            mUserRebackBtn = (TextView) findViewById(R.id.mUserRebackBtn);
            mUserRebackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RepeatActivateEmailApiEvent();
                }
            });
        }
    }

    /**
     * 绑定邮箱请求
     */
    public void BindEmailApiEvent(String account,String userYZM ) {
        Map <String, Object> dataMap = new HashMap<>();
        // The password text arrives in the parameter userYZM and is sent under the "password" key.
        dataMap.put("email", account);
        dataMap.put("password", userYZM);
        try {
            RequestHelper.doPost(this, "/account/resetEmail.html", dataMap, new RequestCallback() {
                @Override
                public void Success(String result) {
                    // Runs off the main thread, so the work below is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BindEmailActivity.this,"已成功发送激活码，请去邮箱验证",Toast.LENGTH_SHORT).show();
                            //销毁掉当前页面
                            Intent intent = new Intent();
                            // Code 102 reports the email step to the starting activity; the empty
                            // intent carries no data.
                            setResult(102,intent);
                            finish();
                        }
                    });
                }
                @Override
                public void Failure(final String error) {
                    // Same as Success, the toast is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BindEmailActivity.this,error,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while issuing the request land here; errors reported later
            // arrive through Failure.
            e.printStackTrace();
        }
    }

    /**
     * 重发邮箱验证码
     */
    public void RepeatActivateEmailApiEvent( ) {
        // The map is sent empty, so unlike the bind request this one carries no email or password.
        Map <String, Object> dataMap = new HashMap<>();
        try {
            RequestHelper.doPost(this, "/account/repeatActivateEmail.html", dataMap, new RequestCallback() {
                @Override
                public void Success(String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BindEmailActivity.this,"已成功发送激活码，请去邮箱验证",Toast.LENGTH_SHORT).show();
                            //销毁掉当前页面
                            Intent intent = new Intent();
                            // Gives the same result code as a successful bind, so the caller
                            // cannot tell a resend from a first binding by the code alone.
                            setResult(102,intent);
                            finish();
                        }
                    });
                }
                @Override
                public void Failure(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BindEmailActivity.this,error,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
