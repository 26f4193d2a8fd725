/*
 * Renders one chat message row. The inflated layout holds a left bubble and a right bubble.
 * setData picks a side by comparing the sender id with the id saved in the "userInfo" preferences,
 * so the current user's own messages go right and everyone else's go left. Each side then sets the
 * shared date text, a circular Fresco avatar and the message text. setAddAttentionEvent is
 * separate from the row data: it posts a follow request and reports success through the callback
 * with "1".
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.HashMap;
import java.util.Map;

public class ChattingItemMsgText extends LinearLayout {

	private Activity currentActivity = null;

	private TextView mDataTextView = null;// 日期

	private LinearLayout leftLayout = null;// left布局

	private SimpleDraweeView mSimpleDraweeViewLeft = null;// left头像

	private TextView mChatContentLeft = null;// left聊天内容

	private LinearLayout mRightLayout = null;// right布局

	private TextView mChatContentRight = null;// right聊天内容

	private SimpleDraweeView mSimpleDraweeViewRight = null;// right头像

	/**
	 * This constructor inflates nothing and leaves every view field null, so the setData methods
	 * only work on rows built through the two-argument constructor.
	 */
	public ChattingItemMsgText(Context context) {
		super(context);
	}

	public ChattingItemMsgText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The cast requires an Activity context; setData later reads shared preferences through
		// this field.
		currentActivity = (Activity) context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the layout's children become children of this view and the
		// findViewById calls below find them.
		inflater.inflate(R.layout.chatting_item_msg_text, this, true);

		mDataTextView = (TextView) findViewById(R.id.mDataTextView);

		leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
		mSimpleDraweeViewLeft = (SimpleDraweeView) findViewById(R.id.mSimpleDraweeViewLeft);
		mChatContentLeft = (TextView) findViewById(R.id.mChatContentLeft);

		mRightLayout = (LinearLayout) findViewById(R.id.mRightLayout);
		mChatContentRight = (TextView) findViewById(R.id.mChatContentRight);
		mSimpleDraweeViewRight = (SimpleDraweeView) findViewById(R.id.mSimpleDraweeViewRight);

		// 获取自定义属性
		init(attrs, context);
	}

	/**
	 * @category 设置数据 公开方法，数据入口
	 * */
	public void setData(String userId, String userIcon, String chatContent, String date) {
		// An empty string is the fallback when no id is stored. A null userId never equals
		// savedId, so it always goes to the left side.
		String savedId = currentActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("id", "");

		if (savedId.equals(userId)) {
			setDataRight(userIcon, chatContent, date);
		} else {
			setDataLeft(userIcon, chatContent, date);
		}
	}

	public void setDataLeft(String userIcon, String chatContent, String date) {
		// Only the left layout's visibility is set here; the right layout's visibility is not
		// touched by this method.
		leftLayout.setVisibility(VISIBLE);
		mDataTextView.setText(date);
		setMSimpleDraweeView(userIcon, mSimpleDraweeViewLeft);
		mChatContentLeft.setText(chatContent);
	}

	public void setDataRight(String userIcon, String chatContent, String date) {
		mRightLayout.setVisibility(VISIBLE);
		mDataTextView.setText(date);
		setMSimpleDraweeView(userIcon, mSimpleDraweeViewRight);
		mChatContentRight.setText(chatContent);
	}

	/** 设置simpleDraweeView属性方法 */
	public void setMSimpleDraweeView(String uri, SimpleDraweeView msSimDraweeView) {
		Uri simpleDraweeViewUri = Uri.parse(uri);
		// setAutoPlayAnimations(true) makes an animated avatar start playing as soon as it has
		// loaded.
		DraweeController mDraweeController = Fresco.newDraweeControllerBuilder().setUri(simpleDraweeViewUri).setAutoPlayAnimations(true).build();
		msSimDraweeView.setController(mDraweeController);
		// 设置圆形头像
		RoundingParams mRoundParams = msSimDraweeView.getHierarchy().getRoundingParams();
		mRoundParams.setRoundAsCircle(true);
		msSimDraweeView.getHierarchy().setRoundingParams(mRoundParams);
	}

	/***
	 * @category 初始化自定义属性
	 */
	private void init(AttributeSet attrs, Context context) {
		// 获取自定义属性
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChattingItemMsgText);

		//这句话一定不要忘记，否则影响其他的View
		a.recycle();
	}

	/**
	 * Sends the followed id as "gzId". Success calls cb directly on whatever thread delivers it,
	 * while Failure switches to the UI thread before showing the server's message.
	 */
	public void setAddAttentionEvent(String strId, final Activity currentActivity, final BottomInputCallback cb) {
		// 添加关注
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("gzId", strId);
		try {
			RequestHelper.doPost(currentActivity, "/account/addGuanZhu.html", dataMap, new RequestCallback() {

				@Override
				public void Success(String data) {
					cb.FinishInput("1");
				}

				@Override
				public void Failure(final String errorMsg) {
					// The toast is shown on the main thread.
					currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(currentActivity, errorMsg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		} catch (Exception e) {
			// An exception thrown while starting the request is only printed.
			e.printStackTrace();
		}
	}
}
