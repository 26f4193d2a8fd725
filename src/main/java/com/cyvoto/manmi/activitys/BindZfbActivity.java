/*
 * Screen for binding a Zfb account name and account number to the signed-in user, confirmed by an
 * SMS code. onCreate takes the mobile number from the intent extras only to show it in the prompt.
 * It wires the code button to a 60-second countdown plus a send request, and the confirm button to
 * a check of the three fields before they are posted. It also fetches any existing binding; when
 * an account is already stored, both buttons are dimmed and stop accepting clicks. A successful
 * bind returns result code 104 to the caller and closes the screen.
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
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class BindZfbActivity extends BaseMMActivity {

	private TopActionBar topActionBar = null;
	private EditText mZfbAccountName = null;
	private EditText mZfbAccount = null;
	private EditText mUserYZM = null;
	private TextView mUserGetYZM = null;
	private TextView mUserSureBtn = null;
	private MMApi api = new MMApi();
	private Bundle extras = null;
	/**
	 * The launching intent must carry an extras bundle; this value is only displayed and is never
	 * sent with a request.
	 */
	private String  mobile = "";
	private TextView topText = null;
	/**
	 * Seconds left before another code may be requested; zero or below means the button is active
	 * again. The click handler and the timer callback both change it, and both run on the UI
	 * thread.
	 */
	private int recLen = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		extras = getIntent().getExtras();  
		mobile = extras.getString("mobile");
		setContentView(R.layout.activity_bind_zfb);
		SysApplication.getInstance().addActivity(this);
		topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
     	topActionBar.setCurrentActivity(this);
     	topActionBar.setCenterTextView("绑定支付宝");
     	topActionBar.setLeftButtonEvent(null);
    	topActionBar.setRightButtonHide();
    	
    	topText = (TextView)findViewById(R.id.topText);
    	
    	topText.setText("请获取手机号"+mobile+"的验证码");
    	
    	mZfbAccountName = (EditText)findViewById(R.id.mZfbAccountName);
    	mZfbAccount = (EditText)findViewById(R.id.mZfbAccount);
    	mUserYZM = (EditText)findViewById(R.id.mUserYZM);
    	mUserGetYZM = (TextView)findViewById(R.id.mUserGetYZM);
    	mUserGetYZM.setClickable(true);
    	mUserGetYZM.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clicks while recLen is positive are ignored, so a code cannot be requested again
				// in the middle of a countdown.
				if(recLen<=0){
					recLen = 60;
					mUserGetYZM.setAlpha((float) 0.5);
					mUserGetYZM.setText("获取验证码（"+recLen+"秒）");
					// Count down once per second until a new code may be requested
					final Timer timer = new Timer();  
					TimerTask task = new TimerTask() {  
					    @Override  
					    public void run() {  
					    	runOnUiThread(new Runnable(){
					    		@Override
						        public void run() {
						    		recLen -- ;
						    		mUserGetYZM.setText("获取验证码（"+recLen+"秒）");
						    		// Example: starting at 60, the 60th tick shows 0 seconds and
						    		// the 61st drops recLen to -1, which cancels the timer and
						    		// restores the plain label at full opacity.
						    		if(recLen < 0){
						    			timer.cancel();
						    			mUserGetYZM.setText("获取验证码");
						    			mUserGetYZM.setAlpha((float) 1);
						    		}
					            }
					    	});
					    }  
					};  
					// The first tick fires one second after the click and then every second, while
					// the send request goes out right away without waiting for the timer.
					timer.schedule(task, 1000, 1000);
					getYZMAPiEvent();
				}
			}
		});
    	
    	mUserSureBtn = (TextView)findViewById(R.id.mUserSureBtn);
    	mUserSureBtn.setClickable(true);
    	mUserSureBtn.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v) {
    
		    	String mZfbAccountNameStr = mZfbAccountName.getText().toString();
		    	String mZfbAccountStr  = mZfbAccount.getText().toString();
		    	String userYZM = mUserYZM.getText().toString();
		    	
		    	// Name and account are checked before the code, so an empty form reports the
		    	// missing details first; only exact empty strings are rejected, and whitespace
		    	// passes.
		    	if(mZfbAccountNameStr== null || mZfbAccountNameStr.equals("") || mZfbAccountStr== null || mZfbAccountStr.equals("")){
		    		Toast.makeText(BindZfbActivity.this, "信息填写不完整", Toast.LENGTH_SHORT).show();
		    	}else if(userYZM == null || userYZM.equals("")){
		    		Toast.makeText(BindZfbActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
		    	}else{
		    		BindZfbApiEvent(mZfbAccountNameStr,mZfbAccountStr,userYZM);
		    	}
		    	    
		    }
		});
		
    	getLookZfbAccountInfo();
	}

	/**
	 * Posts the name, account and SMS code as zfbName, zfbAccount and mobileCode. On success it
	 * sets result code 104 and finishes. On failure it shows the error body's authCode field when
	 * the body is JSON, and the raw error text otherwise.
	 */
	public void BindZfbApiEvent(String zfbName,String zfbAccount,String userYZM){
    	Map<String, Object> dataMap = new HashMap<String, Object>();
    	dataMap.put("zfbName",zfbName);
    	dataMap.put("zfbAccount",zfbAccount);
    	dataMap.put("mobileCode",userYZM);
	    try {
	    	RequestHelper.doPost(BindZfbActivity.this, "/account/bindZfb.html", dataMap, new RequestCallback(){
				@Override
				public void Success(String result) {
					Intent intent = new Intent();
					setResult(104,intent);
					finish();
				}
				
				@Override
				public void Failure(String error) {
					String msg;
					try {
						JSONObject errorObj = new JSONObject(error);
						// optString yields an empty string when the JSON has no authCode key, so
						// the toast can be blank in that case.
						msg = errorObj.optString("authCode");
					} catch (JSONException e) {
						e.printStackTrace();
						msg = error;
					}
					final String text = msg;
					// The toast is shown on the UI thread.
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(BindZfbActivity.this, text, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server to send a code for the bind_zfb purpose; no phone number is included from
	 * here. Both outcomes are shown as toasts on the UI thread.
	 */
	public void getYZMAPiEvent(){
    	Map<String, Object> dataMap = new HashMap<String, Object>();
    	dataMap.put("type","bind_zfb");
	    try {
	    	RequestHelper.doPost(BindZfbActivity.this, "/common/sendMsg.html", dataMap, new RequestCallback(){
				@Override
				public void Success(String result) {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(BindZfbActivity.this, "已发送", Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void Failure(final String error) {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(BindZfbActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
    /**
     * Loads the stored binding through MMApi, and only status "1" fills the fields. A missing
     * zfbAccount or zfbName key throws JSONException, which is logged, and the remaining steps are
     * skipped.
     */
    public void getLookZfbAccountInfo(){
		api.getLookZfbAccountInfo()
			.subscribeOn(Schedulers.immediate())
			.subscribe(new BaseObserver<JSONObject>(){
				@Override
				protected void onSucceed(JSONObject result) {
					try {
						if(result.getString("status").equals("1")){
							JSONObject mData = result.optJSONObject("info");
							mZfbAccount.setText(mData.getString("zfbAccount"));
							mZfbAccountName.setText(mData.getString("zfbName"));
							
							// A non-empty stored account counts as already bound, so both buttons
							// go to half opacity and stop accepting clicks, and no new code or
							// bind request can be sent.
							if(mData.getString("zfbAccount").length() > 0){
								mUserSureBtn.setClickable(false);
								mUserGetYZM.setClickable(false);
								mUserSureBtn.setAlpha((float) 0.5);
								mUserGetYZM.setAlpha((float) 0.5);
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				protected void onFailed(String msg) {
					super.onFailed(msg);
				}
			});
	}
	
}
