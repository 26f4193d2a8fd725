/*
 * Full-screen help popup. The constructor inflates the help layout into this control, and
 * initPopWindow shows it as a focusable popup centred on the given anchor view and binds its back
 * text to dismiss it.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvoto.manmi.R;

/**
 * 漫聊页,帮助页面
 */
public class PopWindowFbHelpPage extends LinearLayout {

    private View CurrentView;
    private TextView backPopWindow = null;//关闭按钮
    private PopupWindow mHelpPopWindow;
    private View contentView = null;

    public PopWindowFbHelpPage(Context con) {
        super(con);
    }

    public PopWindowFbHelpPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_fb_help_page, this, true);
    }

    /**
     * 方法initPopWindow，通过设置popWindow,指定规则的内容
     * @param context
     */
    public void initPopWindow(View context) {
        this.CurrentView = context;
        // Each call builds and shows a new popup, so calling twice shows two.
        mHelpPopWindow = new PopupWindow(this.CurrentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mHelpPopWindow.setContentView(this.contentView);
        mHelpPopWindow.showAtLocation(this.CurrentView, Gravity.CENTER, 0, 0);
        //初始化各按钮
        this.backPopWindow = (TextView) contentView.findViewById(R.id.fb_Help_Btn);
        // mHelpPopWindow is assigned before this listener is bound, so a click always has a popup
        // to dismiss.
        this.backPopWindow.setClickable(true);
        this.backPopWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHelpPopWindow.dismiss();
            }
        });
    }
}
