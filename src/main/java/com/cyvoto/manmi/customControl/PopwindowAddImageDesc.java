/*
 * Shows a full-screen popup for editing an image description, prefilled with the given text, and
 * returns the edited text through BottomInputCallback. initPopWindow must follow the two-argument
 * constructor, which inflates the layout. It shows the window, makes the dim backdrop dismiss it,
 * opens the soft keyboard and arms the send button.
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

public class PopwindowAddImageDesc extends LinearLayout {

    private PopupWindow mInputPopWindow;
    private View CurrentView;
    private EditText mEditTextContent = null;
    private TextView mSendBtn = null;
    private View contentView = null;
    private LinearLayout mBlackLayout = null;


    public PopwindowAddImageDesc(Context context) {
        super(context);
    }

    public PopwindowAddImageDesc(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_add_image_desc, this, true);

    }

    public void initPopWindow(View currentView, final Activity currentActivity, String description, final BottomInputCallback cb) {
        CurrentView = currentView;
        // Focusable full-screen window; its content is replaced by the inflated layout before it
        // is shown.
        mInputPopWindow = new PopupWindow(CurrentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mInputPopWindow.setContentView(contentView);
        mInputPopWindow.showAtLocation(CurrentView, Gravity.CENTER, 0, 0);


        mBlackLayout = (LinearLayout) contentView.findViewById(R.id.mBlackLayout);
        mBlackLayout.setClickable(true);
        mBlackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the backdrop closes without calling the callback, so the description is
                // left unchanged.
                mInputPopWindow.dismiss();
            }
        });


        mEditTextContent = (EditText) contentView.findViewById(R.id.mEditTextContent);
        mEditTextContent.setFocusable(true);
        InputMethodManager m = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state rather than forcing it open, so it appears when
        // it was hidden.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        mEditTextContent.setText(description);
        // Puts the cursor after the prefilled text, e.g. at index 5 for a five-character
        // description.
        mEditTextContent.setSelection(mEditTextContent.getText().length());


        mSendBtn = (TextView) contentView.findViewById(R.id.mSendBtn);
        mSendBtn.setClickable(true);
        mSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, but the callback receives the untrimmed
                // text; the popup closes only after the callback returns.
                if (mEditTextContent.getText().toString().trim().length() < 1) {
                    Toast.makeText(currentActivity, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {

                    cb.FinishInput(mEditTextContent.getText().toString());
                    mInputPopWindow.dismiss();
                }
            }
        });

    }
}
