/*
 * Shows a bottom-anchored popup holding a ChatKeyboardLayout for writing a comment with emoticons
 * and attached images, and returns the text and image paths through BottomInputEmojiCallback.
 * initPopWindow must follow the two-argument constructor; it stores the activity and callback,
 * shows the window, opens the keyboard and registers this object as the media and keyboard
 * listener. Tapping the image item creates the picking layout held in mLoadLocalImageAndAddLayout
 * when needed. onSendBtnClick later reads and clears its paths and sends them with the text.
 * Recording actions go to AudioLib.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.hadcn.keyboard.ChatKeyboardLayout;
import cn.hadcn.keyboard.media.MediaBean;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.TestEmoji.AudioLib;
import com.cyvoto.manmi.utils.BottomInputEmojiCallback;

import java.util.ArrayList;

public class PopwindowBottonEmojiInput extends LinearLayout implements View.OnClickListener, MediaBean.MediaListener, ChatKeyboardLayout.OnChatKeyBoardListener {

    private PopupWindow mInputPopWindow;
    private View CurrentView;
    private Activity CurrentActivity;

    private View contentView = null;
    private LinearLayout mBlackLayout = null;
    private ChatKeyboardLayout keyboardLayout = null;
    private LoadLocalImageAndAddLayout mLoadLocalImageAndAddLayout = null;

    /**
     * Media items offered in the keyboard; each initPopWindow call appends another image item to
     * this same list.
     */
    private ArrayList<MediaBean> popupModels = new ArrayList<>();
    /**
     * Paths already chosen; a non-empty list makes onMediaClick reuse the existing image layout
     * instead of building a new one.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    BottomInputEmojiCallback callbackFunc;


    public PopwindowBottonEmojiInput(Context context) {
        super(context);
    }

    public PopwindowBottonEmojiInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_botton_emoji_input, this, true);

    }

    public void initPopWindow(View currentView, final Activity currentActivity, final BottomInputEmojiCallback cb) {
        CurrentView = currentView;
        CurrentActivity = currentActivity;
        callbackFunc = cb;

        mInputPopWindow = new PopupWindow(CurrentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mInputPopWindow.setContentView(contentView);
        mInputPopWindow.setFocusable(true);
        // A background drawable together with focus lets outside touches and back dismiss the
        // window; adjust-resize keeps the input above the soft keyboard.
        mInputPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mInputPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mInputPopWindow.showAtLocation(CurrentView, Gravity.BOTTOM, 0, 0);

        InputMethodManager m = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);


        mBlackLayout = (LinearLayout) contentView.findViewById(R.id.mBlackLayout);
        mBlackLayout.setClickable(true);
        mBlackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputPopWindow.dismiss();
            }
        });


        keyboardLayout = (ChatKeyboardLayout) contentView.findViewById(R.id.kv_bar);
        keyboardLayout.showEmoticons(1);

        // The image item gets id 0, the only id onMediaClick acts on.
        popupModels.add(new MediaBean(0, R.drawable.fb_choose_image_icon, "图片", this));

        keyboardLayout.showMedias(popupModels);
        keyboardLayout.setOnKeyBoardBarListener(this);
        keyboardLayout.getInputArea().setFocusable(true);
        keyboardLayout.getInputArea().setFocusableInTouchMode(true); //输入框以获取焦点
        // Focus goes to the input area so typed text lands there.
        keyboardLayout.getInputArea().requestFocus();
    }

    public ArrayList<String> getmResults() {
        return mResults;
    }

    public void setmResults(ArrayList<String> mResults) {
        this.mResults = mResults;
    }

    /**
     * mLoadLocalImageAndAddLayout must already exist, so the image item has to have been tapped at
     * least once before this is called.
     */
    public void setAlreadyChoosePhoto(ArrayList<String> mData) {
        setmResults(mData);
        mLoadLocalImageAndAddLayout.setMiddleLayoutData(mData);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMediaClick(int id) {
        // With paths already chosen, the existing layout is shown again with false. Otherwise a
        // fresh layout is built with click mode 3 and shown with true.
        if (id == 0) {
            //点击了图片
            if (mResults.size() != 0) {
                keyboardLayout.showAddPhoto(mLoadLocalImageAndAddLayout,false);
            } else {
                mLoadLocalImageAndAddLayout = new LoadLocalImageAndAddLayout(CurrentActivity, null);
                mLoadLocalImageAndAddLayout.setCurrentActivity(CurrentActivity);
                mLoadLocalImageAndAddLayout.setmPhotoAddBtnCliclEvent(3);
                keyboardLayout.showAddPhoto(mLoadLocalImageAndAddLayout,true);
            }
        }
    }

    @Override
    public void onSendBtnClick(String msg) {
        // Starts empty so a popup that never opened the image layout still sends a list rather
        // than null.
        ArrayList<String> rebackResults = new ArrayList<>();
        if (mLoadLocalImageAndAddLayout != null) {
            rebackResults = mLoadLocalImageAndAddLayout.getMiddleLayoutData();
            mLoadLocalImageAndAddLayout.clearMiddleLayoutData();
        }
        // Blocks only when the text has length 0 and no image is attached. A message of just
        // spaces passes, e.g. " " with no images is sent.
        if (msg.length() == 0 && rebackResults.size() == 0) {
            Toast.makeText(CurrentActivity, "评论内容为空！", Toast.LENGTH_SHORT).show();
        } else {
            callbackFunc.Finish(msg.toString(), rebackResults);
            mInputPopWindow.dismiss();
            keyboardLayout.clearInputArea();
        }
    }

    @Override
    public void onRecordingAction(ChatKeyboardLayout.RecordingAction action) {
        switch (action) {
            case COMPLETE:
                // A negative return from complete() is reported as a too-short recording, and only
                // as a toast.
                int retCode = AudioLib.getInstance().complete();
                if (retCode < 0) {
                    Toast.makeText(CurrentActivity, "time is too short", Toast.LENGTH_SHORT).show();
                }
                break;
            case CANCELED:
                AudioLib.getInstance().cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserDefEmoticonClicked(String pathOrContent, String name) {
    }


        private class AudioListener implements AudioLib.OnAudioListener {
            @Override
            public void onDbChange(double db) {
                int level = 0;
                Log.e("AudioListener", "onDbChange db = " + db);
                // Levels start above 40 dB in 7 dB steps: db 61 gives (61-40)/7 = 3, while 40 or
                // less stays 0.
                if(db > 40) {
                    level = ((int) db - 40)/7;
                }
                Log.e("AudioListener", "onDbChange level = " + level);
            }
        }
}
