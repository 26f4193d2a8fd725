/*
 * Shows a private message conversation with the user whose id comes in the "userId" extra, with
 * the "chartName" extra as the title. The pull-to-refresh list is given the message list endpoint
 * and that id to load the thread. This screen itself only sends new messages and can add the other
 * user to the blacklist from the top bar. After a send succeeds, the input box is cleared through
 * a main-thread Handler and the server's reply is handed to the list to append.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.ChattingListViewPullTorefresh;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @description 私信页面
 */
public class ChattingItemActivity extends BaseMMActivity{
	private String userId;
	private TopActionBar topActionBar = null;						//头部菜单
	private ChattingListViewPullTorefresh ChattingListViewPullTorefresh = null;
	private EditText mEditTextContent = null;
	private TextView mSendBtn = null;
	private TextView mRightButton = null;
	private String chartName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		userId = extras.getString("userId");
		chartName = extras.getString("chartName");
		setContentView(R.layout.activity_chatting_item);
		SysApplication.getInstance().addActivity(this);

		topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
		topActionBar.setCurrentActivity(this);
		topActionBar.setCenterTextView(chartName);
		topActionBar.setLeftButtonEvent(null);
		topActionBar.setRightButtonText("屏蔽");
		mRightButton = topActionBar.getMRightTextView();
		mRightButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setAddIntoBlack(userId);
			}
		});

		ChattingListViewPullTorefresh = (ChattingListViewPullTorefresh) findViewById(R.id.ChattingListViewPullTorefresh);
		ChattingListViewPullTorefresh.setCurrentActivity(this);
		ChattingListViewPullTorefresh.setCurrentUrl("/account/getSixinList.html");
		ChattingListViewPullTorefresh.setUserId(userId);

		mEditTextContent = (EditText) findViewById(R.id.mEditTextContent);
		mSendBtn = (TextView)findViewById(R.id.mSendBtn);
		mSendBtn.setClickable(true);
		mSendBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String msg = mEditTextContent.getText().toString();
				// Only a completely empty message is skipped; whitespace-only text is still sent.
				if(!(msg.equals(""))){
					setPrivateMsg(userId, msg);
				}
			}
		});
	}

	/**
	 * 写消息
	 */
	public void setPrivateMsg(String chartId, String msg){
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// The chat partner's id goes as the recipient "toId", and the text is sent exactly as
		// typed.
		dataMap.put("toId", chartId);
		dataMap.put("msg", msg);
		try {
			RequestHelper.doPost(this, "/account/doSendMsg.html", dataMap, new RequestCallback() {
				@Override
				public void Success(JSONObject result) {
					// Clearing the box goes through handlerc so the EditText is changed on the
					// main thread, while the reply object is handed to the list directly from the
					// callback.
					handlerc.sendMessage(new Message());
					ChattingListViewPullTorefresh.setAddDataToEnd(result);
				}
				@Override
				public void Failure(final String error) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ChattingItemActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加入黑名单
	 */
	public void setAddIntoBlack(String userid){
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// Only the partner's id is posted, as "blId"; on success just a toast is shown and the
		// screen and its list are left as they are.
		dataMap.put("blId", userid);
		try {
			RequestHelper.doPost(this, "/account/addBlackList.html", dataMap, new RequestCallback() {
				@Override
				public void Success(String result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ChattingItemActivity.this, "加入黑名单成功", Toast.LENGTH_SHORT).show();
						}
					});
				}
				@Override
				public void Failure(final String error) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ChattingItemActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so it is bound to the main
	 * looper; any message it receives, whatever its content, just empties the input box.
	 */
	private Handler handlerc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mEditTextContent.setText("");
		}
	};
}
