/*
 * Shows a full-screen popup with an empty text box, a backdrop that dismisses it and a send button
 * that passes the text to BottomInputCallback. It follows the same flow as the description popup
 * minus the prefill. Only the two-argument constructor inflates the layout that initPopWindow
 * shows.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

public class PopwindowBottomInput extends LinearLayout {

	private PopupWindow mInputPopWindow;
	private View CurrentView;
	private EditText mEditTextContent = null;
	private TextView mSendBtn = null;
	private View contentView = null;
	private LinearLayout mBlackLayout = null;


	public PopwindowBottomInput(Context context) {
		super(context);
	}

	public PopwindowBottomInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_bottom_input, this, true);

	}

	public void initPopWindow(View currentView, final Activity currentActivity, final BottomInputCallback cb) {
		CurrentView = currentView;
		mInputPopWindow = new PopupWindow(CurrentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mInputPopWindow.setContentView(contentView);
		mInputPopWindow.showAtLocation(CurrentView, Gravity.CENTER, 0, 0);


		mBlackLayout = (LinearLayout) contentView.findViewById(R.id.mBlackLayout);
		mBlackLayout.setClickable(true);
		// Tapping the dim area dismisses without calling the callback.
		mBlackLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mInputPopWindow.dismiss();
			}
		});


		mEditTextContent = (EditText) contentView.findViewById(R.id.mEditTextContent);
		mEditTextContent.setFocusable(true);
		InputMethodManager m = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard, so it opens when it is currently hidden.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);


		mSendBtn = (TextView) contentView.findViewById(R.id.mSendBtn);
		mSendBtn.setClickable(true);
		mSendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input of only spaces fails here and shows a toast. Otherwise the raw, untrimmed
				// text is sent and the window is closed.
				if(mEditTextContent.getText().toString().trim().length()<1){
					Toast.makeText(currentActivity,"请输入内容",Toast.LENGTH_SHORT).show();
				}else{

					cb.FinishInput(mEditTextContent.getText().toString());
					mInputPopWindow.dismiss();
				}
			}
		});

	}
}
