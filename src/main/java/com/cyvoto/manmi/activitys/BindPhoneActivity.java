/*
 * Binds a phone number in two steps. The get-code button posts the number with type "bind_mobile"
 * to the message endpoint. The confirm button posts the number and the typed code to the bind
 * endpoint. Each button first checks its fields for emptiness and shows a toast instead of calling
 * the API. A successful bind returns result code 101 and finishes. Failures toast either the raw
 * error text or, when binding, the "authCode" field parsed from the error JSON.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机绑定
 */
public class BindPhoneActivity extends BaseMMActivity {

    private TopActionBar topActionBar = null;
    private EditText mUserTel = null;
    private EditText mUserYZM = null;
    private TextView mUserGetYZM = null;
    private TextView mUserSureBtn = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bind_phone);
        SysApplication.getInstance().addActivity(this);

        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("绑定手机");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        mUserTel = (EditText)findViewById(R.id.mUserTel);
        mUserYZM = (EditText)findViewById(R.id.mUserYZM);
        mUserGetYZM = (TextView)findViewById(R.id.mUserGetYZM);
        mUserGetYZM.setClickable(true);
        // Requesting a code needs only the phone field; the code field is not read here.
        mUserGetYZM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userTel = mUserTel.getText().toString();
                // An empty number only shows a toast and sends nothing.
                if (userTel == null || userTel.equals("")) {
                    Toast.makeText(BindPhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    getYZMAPiEvent(userTel);
                }
            }
        });
        mUserSureBtn = (TextView)findViewById(R.id.mUserSureBtn);
        mUserSureBtn.setClickable(true);
        mUserSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read again at tap time, so the number bound is the one typed
                // now, which may differ from the number the code was requested for.
                String userTel = mUserTel.getText().toString();
                String userYZM = mUserYZM.getText().toString();
                if (userTel == null || userTel.equals("")) {
                    Toast.makeText(BindPhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (userYZM == null || userYZM.equals("")) {
                    Toast.makeText(BindPhoneActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // Only emptiness is tested; no format check runs before the request.
                    BindPhoneApiEvent(userTel,userYZM);
                }
            }
        });

    }

    private boolean isPhone(String inputText) {
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(inputText);
        return m.matches();
    }


    public void BindPhoneApiEvent(String account,String userYZM ) {
        Map <String, Object> dataMap = new HashMap<>();
        dataMap.put("mobile", account);
        // mobileCode carries the text typed into mUserYZM.
        dataMap.put("mobileCode", userYZM);
        try {
            RequestHelper.doPost(this, "/account/bindMobile.html", dataMap, new RequestCallback() {
                @Override
                public void Success(String result) {
                        //销毁掉当前页面
                        Intent intent = new Intent();
                        // Result 101 lets the caller tell a phone bind apart from the email result 102.
                        setResult(101, intent);
                        finish();
                }
                @Override
                public void Failure(String error) {
                    try {
                        // The error string must be JSON; plain text throws JSONException and is
                        // only logged.
                        final JSONObject errorObj = new JSONObject(error);
                        // Posted only after parsing succeeds, so a parse failure shows nothing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // optString returns an empty string when "authCode" is absent, so
                                // the toast can appear blank.
                                Toast.makeText(BindPhoneActivity.this,errorObj.optString("authCode"),Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getYZMAPiEvent(String userTel ) {
        Map <String, Object> dataMap = new HashMap<>();
        // The fixed type "bind_mobile" goes with every code request from this screen, alongside
        // the number as typed.
        dataMap.put("type", "bind_mobile");
        dataMap.put("mobile", userTel);
        try {
            RequestHelper.doPost(this, "/common/sendMsg.html", dataMap, new RequestCallback() {
                @Override
                public void Success(String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BindPhoneActivity.this,"已发送",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                @Override
                public void Failure(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike BindPhoneApiEvent, this shows the raw error string without
                            // parsing it.
                            Toast.makeText(BindPhoneActivity.this,error,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
