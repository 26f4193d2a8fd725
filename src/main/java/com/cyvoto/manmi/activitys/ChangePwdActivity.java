/*
 * Lets the user change their password with a verification code, for the phone number passed in as
 * the "mobile" extra. Tapping the code button starts a 60 second countdown on a Timer and asks the
 * server through MMApi to send the code. The top bar's right button checks both fields and posts
 * them with RequestHelper. On success the saved login fields in the "userInfo" preferences are
 * blanked and MainActivity is opened.
 */
package com.cyvoto.manmi.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 *
 * @description 修改密码
 */
public class ChangePwdActivity extends BaseMMActivity {
	private TopActionBar topActionBar = null;					//头部菜单
	private TextView topText = null;								//手机号提示
	private EditText mUserYZM = null;								//验证码
	private TextView mUserGetYZM = null;						//获取验证码
	private EditText mNewPwd = null;								//新密码
	private TextView mRightButton = null;
	private Bundle extras = null;
	private String mobile = "";
	private MMApi api = new MMApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		// The launching intent must carry extras with a "mobile" string; here it is only shown in
		// the hint text and is not sent with either request below.
		mobile = extras.getString("mobile");
		setContentView(R.layout.activity_change_pwd);
		SysApplication.getInstance().addActivity(this);
		topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
		topActionBar.setCurrentActivity(this);
		topActionBar.setCenterTextView("修改密码");
		topActionBar.setLeftButtonEvent(null);
		topActionBar.setRightButtonHide();
		topActionBar.setRightButtonText("确定");
		mRightButton = topActionBar.getMRightTextView();
		mRightButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				getValueOfPwdToPostApiEvent();
			}
		});
		topText = (TextView) findViewById(R.id.topText);
		topText.setText("请获取手机号"+mobile+"的验证码");
		mUserYZM = (EditText) findViewById(R.id.mUserYZM);
		mUserGetYZM = (TextView) findViewById(R.id.mUserGetYZM);
		mUserGetYZM.setClickable(true);
		mUserGetYZM.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// recLen doubles as the busy flag: while a countdown runs it is above zero and
				// taps are ignored, and when the countdown ends it sits at -1, which passes this
				// check again.
				if(recLen <= 0){
					recLen = 60;
					mUserGetYZM.setAlpha((float) 0.5);
					mUserGetYZM.setText("获取验证码（"+recLen+"秒）");
					Timer timer = new Timer();
					TimerTask task = new TimerTask(){
						public void run(){
							// TimerTask runs on the Timer's own background thread, so the count
							// and label changes are posted to the UI thread, where the click
							// handler also reads recLen.
							runOnUiThread(new Runnable(){
								public void run(){
									// Ticks come one second apart after a one second delay, so the
									// label runs from 59 down to 0; on the tick that reaches -1
									// the timer is stopped and the plain label and full opacity
									// come back.
									recLen--;
									mUserGetYZM.setText("获取验证码（"+recLen+"秒）");
									if(recLen < 0){
										timer.cancel();
										mUserGetYZM.setText("获取验证码");
										mUserGetYZM.setAlpha((float) 1);
									}
								}
							});
						}
					};
					timer.schedule(task, 1000, 1000);
					// The code request is sent right after the countdown starts, so the button
					// stays locked for the whole countdown even if the request fails.
					getTelYZMNumber();
				}
			}
		});
		mNewPwd = (EditText) findViewById(R.id.mNewPwd);
	}

	/**
	 * Seconds left on the code countdown; 0 before the first tap, and -1 after a countdown has
	 * finished.
	 */
	private int recLen = 0;
	private void getTelYZMNumber() {
		// The request passes the fixed "changepwd_mobile" value rather than the mobile field. Only
		// a status of "1" gives feedback; other statuses are silent, and a reply without "status"
		// goes to the base observer's failure handling.
		api.getMobileYzm("changepwd_mobile").subscribeOn(Schedulers.immediate()).subscribe(
				new BaseObserver<JSONObject>() {
					@Override
					protected void onSucceed(JSONObject result) {
						try {
							if (result.getString("status").equals("1")) {

								Toast.makeText(ChangePwdActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							super.onFailed(e.getMessage());
						}
					}

					@Override
					protected void onFailed(String msg) {
						super.onFailed(msg);
					}
				});
	}

	public void getValueOfPwdToPostApiEvent() {
		String mNewPwdText = mNewPwd.getText().toString();
		String mUserYZMText = mUserYZM.getText().toString();
		// Only fully empty fields are refused; a value made only of spaces passes and is sent as
		// typed.
		if (mUserYZMText.equals("")) {
			Toast.makeText(ChangePwdActivity.this, "请填写验证码", Toast.LENGTH_SHORT).show();
		} else if(mNewPwdText.equals("")) {
			Toast.makeText(ChangePwdActivity.this, "请填写新密码", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("mobileCode", mUserYZMText);
			dataMap.put("password", mNewPwdText);
			try {
				RequestHelper.doPost(this, "/account/changePwd.html", dataMap, new RequestCallback() {
					@Override
					public void Success(String json) {
						// The saved id, nickname, token and session are overwritten with empty
						// strings rather than removed, and commit writes them before the next
						// screen is opened, so that screen reads them blank.
						SharedPreferences mySharedPreferences =ChangePwdActivity.this.getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						editor.putString("id", "");
						editor.putString("nickName", "");
						editor.putString("token", "");
						editor.putString("sessionId", "");
						editor.commit();
						// Toast and navigation are posted to the UI thread because the callback is
						// not relied on to run on the main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ChangePwdActivity.this, "密码已修改，请重新登录！", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.setClass(ChangePwdActivity.this , MainActivity.class);
								startActivity(intent);
							}
						});
					}
					@Override
					public void Failure(final String error) {
						Log.e("Error", error);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ChangePwdActivity.this, error, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
