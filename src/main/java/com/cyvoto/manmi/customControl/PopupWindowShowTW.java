/*
 * Shows a full-screen popup where the user picks one of four category buttons or types a custom
 * kind, then opens ChoosePhotoActivity with that choice. initPopWindow must be called after the
 * two-argument constructor, which inflates the layout and stores the activity; it shows the window
 * and then wires every listener. Each button click, and the text field gaining focus, runs
 * clickChooseEvent, and the button handlers then set metaType and selTag, the shared state that
 * clickToChoosePhotosActivity reads. Going forward dismisses both this window and the parent popup
 * passed in.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ChoosePhotoActivity;

public class PopupWindowShowTW extends LinearLayout {
    private PopupWindow mTwPopWindow;
    private ImageView backPopWindow = null;
    private TextView fbtwBtnhz = null;
    private TextView fbtwBtnCos = null;
    private TextView fbtwBtnZw = null;
    private TextView fbtwBtnQttw = null;
    private EditText fbtwEdittextKinds = null;
    private TextView fbtwBtnNext = null;
    private View contentView = null;
    private Activity currentActivity = null;
    private String metaType = null;
    private String selTag = null;
    /**
     * Parent popup handed to initPopWindow; it is dismissed together with this one once the next
     * page starts, so it must not be null by then.
     */
    private PopupWindow FatherPopWindow = null;
    private View CurrentView;

    public PopupWindowShowTW(Context context) {
        super(context);
    }

    public PopupWindowShowTW(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast assumes an Activity context; the Toasts and startActivity below use it.
        currentActivity = (Activity) context;
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_fbtw_second_page, this, true);
    }

    public void initPopWindow(View currentView, PopupWindow mFbPopWindow) {
        CurrentView = currentView;
        FatherPopWindow = mFbPopWindow;
        // Focusable full-screen window; the view passed here is replaced by the inflated layout
        // before showing.
        mTwPopWindow = new PopupWindow(CurrentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mTwPopWindow.setContentView(contentView);
        mTwPopWindow.showAtLocation(CurrentView, Gravity.CENTER, 0, 0);
        fbtwBtnhz = (TextView) contentView.findViewById(R.id.fbtw_Btn_hz);
        fbtwBtnhz.setClickable(true);
        fbtwBtnhz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickChooseEvent restyles the buttons and empties the text field first; this
                // handler then records the type code and tag read by the Next button.
                clickChooseEvent(false, fbtwBtnhz);
                metaType = "3";
                selTag = "画作";
            }
        });


        fbtwBtnCos = (TextView) contentView.findViewById(R.id.fbtw_Btn_cos);
        fbtwBtnCos.setClickable(true);
        fbtwBtnCos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChooseEvent(false, fbtwBtnCos);
                metaType = "2";
                selTag = "COS";
            }
        });


        fbtwBtnZw = (TextView) contentView.findViewById(R.id.fbtw_Btn_zw);
        fbtwBtnZw.setClickable(true);
        fbtwBtnZw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChooseEvent(false, fbtwBtnZw);
                metaType = "7";
                selTag = "宅物";
            }
        });


        fbtwBtnQttw = (TextView) contentView.findViewById(R.id.fbtw_Btn_qttw);
        fbtwBtnQttw.setClickable(true);
        fbtwBtnQttw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChooseEvent(false, fbtwBtnQttw);
                metaType = "1";
                selTag = "其他图文";
            }
        });

        fbtwEdittextKinds = (EditText) contentView.findViewById(R.id.fbtw_Edittext_kinds);
        fbtwEdittextKinds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus rather than typed text marks a custom kind: metaType becomes "1" with an
                // empty selTag, which the Next check treats as not yet chosen until text is
                // entered.
                if (hasFocus) {
                    // 此处为得到焦点时的处理内容
                    clickChooseEvent(true, null);
                }
            }
        });


        fbtwBtnNext = (TextView) contentView.findViewById(R.id.fbtw_Btn_Next);
        fbtwBtnNext.setClickable(true);
        fbtwBtnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickToChoosePhotosActivity();
            }
        });


        backPopWindow = (ImageView) contentView.findViewById(R.id.fbBackWindowBtn);
        backPopWindow.setClickable(true);
        backPopWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this window; the parent popup stays open.
                mTwPopWindow.dismiss();
            }
        });

    }

    //进入下一个页面
    private void clickToChoosePhotosActivity() {

        //判断是否选择了发布的类型
        if (metaType == null) {
            Toast.makeText(currentActivity, "请选择发布的类型", Toast.LENGTH_SHORT).show();
        } else if (metaType.equals("1") && fbtwEdittextKinds.getText().toString().trim().equals("") && !selTag.equals("其他图文")) {
            Toast.makeText(currentActivity, "请选择发布的类型", Toast.LENGTH_SHORT).show();
        } else {

            // Typed text overrides any button choice with type "1" and the untrimmed text as tag.
            // A later button click would have emptied the field, so text only survives when it was
            // entered last.
            if (!fbtwEdittextKinds.getText().toString().trim().equals("")) {
                metaType = "1";
                selTag = fbtwEdittextKinds.getText().toString();
            }


            Intent intent = new Intent(currentActivity, ChoosePhotoActivity.class);
            intent.putExtra("metaType", metaType);//将选择的类型传递到下一个页面中
            intent.putExtra("selTag", selTag);//将选择的标签传递到下一个页面中

            currentActivity.startActivity(intent);
            mTwPopWindow.dismiss();
            FatherPopWindow.dismiss();
        }
    }


    /**
     * All four buttons go back to the default style first, so at most one stays highlighted.
     * isEdit true switches to the custom kind; otherwise the field is unfocused and emptied and
     * mTextView is highlighted, so mTextView must be non-null in that case.
     */
    public void clickChooseEvent(Boolean isEdit, TextView mTextView) {
        setClickDefaultStyle(fbtwBtnhz);
        setClickDefaultStyle(fbtwBtnCos);
        setClickDefaultStyle(fbtwBtnZw);
        setClickDefaultStyle(fbtwBtnQttw);

        if (isEdit) {
            metaType = "1";
            selTag = "";
        } else {
            fbtwEdittextKinds.clearFocus();//clear EditText Focus Stat
            fbtwEdittextKinds.setText("");
            setClickedStyle(mTextView);
        }
    }


    /**
     * The highlighted style changes both text colour and background shape. setClickDefaultStyle
     * restores both, which is how clickChooseEvent's reset undoes it.
     */
    public void setClickedStyle(TextView mTextView) {
        //设置点击的背景颜色 和文字颜色
        mTextView.setTextColor(getResources().getColor(R.color.colorWiter));
        Drawable drawable = getResources().getDrawable(R.drawable.fbtw_btn_clicked_shape);
        mTextView.setBackgroundDrawable(drawable);
    }

    public void setClickDefaultStyle(TextView mTextView) {
        //设置点击的背景颜色 和文字颜色
        mTextView.setTextColor(getResources().getColor(R.color.colorTheme));
        Drawable drawable = getResources().getDrawable(R.drawable.fbtw_btn_shape);
        mTextView.setBackgroundDrawable(drawable);
    }

}
