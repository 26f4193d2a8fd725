/*
 * Screen for a one-time nickname change. The confirm button rejects an empty field, asks for
 * confirmation in a dialog, and posts the new name only on the positive answer. A successful
 * update shows a toast, returns result code 103 to the caller and closes the screen; a failure
 * shows the server's error text.
 */
package com.cyvoto.manmi.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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

public class ChangeNickNameActivity extends BaseMMActivity {

	private TopActionBar topActionBar = null;
	private EditText mEditText = null;
	private TextView mSurebtn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_info);
		SysApplication.getInstance().addActivity(this);
		
		topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
     	topActionBar.setCurrentActivity(this);
     	topActionBar.setCenterTextView("修改我的昵称");
     	topActionBar.setLeftButtonEvent(null);
    	topActionBar.setRightButtonHide();

    	mEditText = (EditText)findViewById(R.id.mEditText);
    	mSurebtn = (TextView)findViewById(R.id.mSurebtn);
    	
    	mSurebtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				final String nickNameValue = mEditText.getText().toString();
				// Only the exact empty string is rejected, so a name made of spaces is passed on
				// to the server.
				if(nickNameValue.equals("")){
					Toast.makeText(ChangeNickNameActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
				}else{
					// The dialog warns that the change can be made only once. The negative button
					// has a null listener, so it just closes the dialog and sends nothing.
					new AlertDialog.Builder(ChangeNickNameActivity.this).setTitle("友情提示").setMessage("机会只有一次，确认修改吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	BindEmailApiEvent(nickNameValue);
			            }
			        }).setNegativeButton("否", null).show();
				}
			}
		});
	}
	
	/**
	 * Posts the nickName field to /account/updateNickName.html, and both callbacks move their UI
	 * work onto the main thread. An exception thrown while issuing the request is only logged, and
	 * the screen stays open.
	 */
	public void BindEmailApiEvent(String nickName){
    	Map<String, Object> dataMap = new HashMap<String, Object>();
    	dataMap.put("nickName",nickName);
	    try {
	    	RequestHelper.doPost(ChangeNickNameActivity.this, "/account/updateNickName.html", dataMap, new RequestCallback(){
				@Override
				public void Success(String result) {
					// Runs off the main thread, so the work below is posted to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ChangeNickNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							// Result code 103 lets the launching screen tell a completed change
							// apart from a plain back press, which yields a cancelled result.
							setResult(103,intent);
							finish();
						}
					});
				}

				@Override
				public void Failure(final String error) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ChangeNickNameActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
