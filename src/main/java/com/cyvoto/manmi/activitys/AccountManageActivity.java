/*
 * Shows the account-management screen. On create it posts a request for the user's account record,
 * stores the returned JSONObject in UserAccountData, and signals MyHandler so that
 * loadingUserAccountData fills the nickname, phone and email rows on the main thread. Those rows
 * open editing screens for a result, and any result that comes back with data sends the same
 * request again to refresh the rows. The change-password row is wired at once but ignores taps
 * until the record has arrived.
 */
package com.cyvoto.manmi.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理页面
 *
 *
 */
@SuppressWarnings("deprecation")
public class AccountManageActivity extends Activity {

    /**
     * The three request codes tell onActivityResult which screen returned; all three lead to the
     * same reload.
     */
    private static final int REQUEST_CODE_BIND_PHONE = 101;//绑定手机请求CODE
    private static final int REQUEST_CODE_BIND_EMAIL = 102;//绑定邮箱请求CODE
    private static final int REQUEST_CODE_NICKNAME = 103;//修改昵称请求CODE

    private TopActionBar topActionBar = null;//顶部菜单
    //私有成员

    private LinearLayout mMyNiChen = null;//我的昵称

    private TextView mMyNiChenText = null;

    private LinearLayout mBindPhone = null;

    private TextView mBindPhoneText = null;

    private LinearLayout mBindEmail = null;

    private TextView mBindEmailText = null;

    private LinearLayout mChangePwd = null;

    /**
     * Created in onCreate on the main thread, so its messages are handled there.
     */
    private MyHandler myHandler = null;

    /**
     * Null until the first request succeeds, then replaced as a whole on each reload.
     */
    private JSONObject UserAccountData = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //传说中的可以运行网络ASYNTASK的类
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // 这里可以替换为detectAll() 就包括了磁盘读写和网络I/O
                .penaltyLog()      //打印logcat，当然也可以定位到dropbox，通过文件保存相应的Log
                .build());
        // The thread policy set just above only logs disk and network use on this thread through
        // penaltyLog; it does not forbid that use.
        setContentView(R.layout.activity_account_manage);
        SysApplication.getInstance().addActivity(this);//添加到全局变量中

        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(AccountManageActivity.this);
        topActionBar.setCenterTextView("账号管理");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        mMyNiChen = (LinearLayout)findViewById(R.id.mMyNiChen);
        mMyNiChenText = (TextView)findViewById(R.id.mMyNiChenText);
        mBindPhone = (LinearLayout)findViewById(R.id.mBindPhone);
        mBindPhoneText = (TextView)findViewById(R.id.mBindPhoneText);
        mBindEmail = (LinearLayout)findViewById(R.id.mBindEmail);
        mBindEmailText = (TextView)findViewById(R.id.mBindEmailText);
        mChangePwd = (LinearLayout)findViewById(R.id.mChangePwd);
        mChangePwd.setClickable(true);
        mChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row does nothing until the account request has succeeded.
                if(UserAccountData == null){
                    return;
                }
                Intent intent = new Intent();
                // optString yields an empty string when the record has no mobile key.
                intent.putExtra("mobile", UserAccountData.optString("mobile"));
                intent.setClass(AccountManageActivity.this, ChangePwdActivity.class);
                startActivity(intent);
            }
        });

        // The handler must exist before the request below, because Success sends its message
        // through it.
        myHandler = new MyHandler();

        getUserAccountDataApiEvent();

    }

    //获取用户账号信息
    public void getUserAccountDataApiEvent(){

        // The account request carries no parameters.
        Map<String,Object> dataMap = new HashMap<>();
        // 访问系统API接口
        try {
            RequestHelper.doPost(AccountManageActivity.this, "/account/getUserAccount.html", dataMap, new RequestCallback() {
                public void Failure(final String error) {
                    Log.e("Error", error);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AccountManageActivity.this,error,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Success stores the record and posts message 0 without touching the views; the
                // handler carries the update to the main thread.
                public void Success(JSONObject result) {
                    System.out.println(result);
                    AccountManageActivity.this.UserAccountData = result;

                    //通知主线程刷新界面
                    Message msg = new Message();
                    msg.what = 0;
                    myHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载信息控件上的信息
    public void loadingUserAccountData(){

        try {
            // getString throws on a missing key, and the single catch at the end then skips every
            // step after the failing one, leaving later rows without text or listeners.
            mMyNiChenText.setText(UserAccountData.getString("nickName"));
            // Any isMdfNickName value other than "1" opens the nickname editor for a result, while
            // "1" only shows a toast. Both branches replace the listener, so a reload re-wires the
            // row to the current state.
            if(!UserAccountData.getString("isMdfNickName").equals("1")){
                mMyNiChen.setClickable(true);
                mMyNiChen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(AccountManageActivity.this, ChangeNickNameActivity.class);
                        startActivityForResult(intent,REQUEST_CODE_NICKNAME);
                    }
                });
            } else {
                mMyNiChen.setClickable(true);
                mMyNiChen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(AccountManageActivity.this,"您已修改过",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            mBindPhoneText.setText(UserAccountData.getString("mobile"));
            // Same pattern for the phone row: a verifyMobile value other than "1" opens
            // BindPhoneActivity for a result, and "1" shows a toast.
            if(!UserAccountData.getString("verifyMobile").equals("1")){
                mBindPhone.setClickable(true);
                mBindPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(AccountManageActivity.this, BindPhoneActivity.class);
                        startActivityForResult(intent,REQUEST_CODE_BIND_PHONE);
                    }
                });
            } else {
                mBindPhone.setClickable(true);
                mBindPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(AccountManageActivity.this,"您已绑定过手机",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            String emialTag = "";
            // Trace: an email x with verifyEmail "0" shows "x(未激活)", and with any other status
            // just "x". An empty email shows nothing, even when it is unverified.
            if(UserAccountData.getString("verifyEmail").equals("0")){
                emialTag = "(未激活)";
            }
            String emailText = "";
            if(UserAccountData.getString("email").equals("")){
                emailText = "";
            } else {
                emailText = UserAccountData.getString("email")+emialTag;
            }

            mBindEmailText.setText(emailText);
            mBindEmail.setClickable(true);
            mBindEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    try {
                        // The raw verifyEmail value goes to BindEmailActivity under the key
                        // emialTag. It is read from UserAccountData at tap time, so it reflects
                        // the latest reload.
                        bundle.putString("emialTag",UserAccountData.getString("verifyEmail"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtras(bundle);
                    intent.setClass(AccountManageActivity.this, BindEmailActivity.class);
                    startActivityForResult(intent,REQUEST_CODE_BIND_EMAIL);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Bridges the request callback to the main thread; only what 0 is acted on.
     */
    class MyHandler extends Handler {

        public MyHandler() {
        }

        /**
         * This constructor binds the handler to the given looper instead of the creating thread's
         * looper.
         */
        public MyHandler(Looper L) {
            super(L);
        }

        // 接收消息并更新界面
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //处理UI

            if(msg.what==0){
                loadingUserAccountData();
            }


        }

    }

    /**
     * Every known request code reloads the account record when data came back, so the rows reflect
     * changes made in the child screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataBack) {
        //startActivityForResult 回调方法
        //requestCode 请求码，根据请求码区分请求目标
        //resultCode 结果码
        //dataBack 意图对象：带有返回给跳转页面的数据
        if(requestCode==REQUEST_CODE_BIND_PHONE){
            // Only a non-null returned intent triggers a reload, and resultCode is not checked. A
            // screen closed without setting data leaves the rows as they are.
            if(dataBack!=null){
                //重新加载页面信息
                getUserAccountDataApiEvent();
            }
        } else if(requestCode==REQUEST_CODE_BIND_EMAIL){
            if(dataBack!=null){
                //重新加载页面信息
                getUserAccountDataApiEvent();
            }
        } else if(requestCode==REQUEST_CODE_NICKNAME){
            if(dataBack!=null){
                //重新加载页面信息
                getUserAccountDataApiEvent();
            }
        }
        // The parent's handling runs after the reload has been requested.
        super.onActivityResult(requestCode, resultCode, dataBack);
    }
}
