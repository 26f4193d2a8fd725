/*
 * Full-screen popup for choosing what kind of post to publish. The constructor inflates the popup
 * layout, and initPopWindow must then be called with an anchor view: it creates and shows a
 * focusable full-screen PopupWindow and wires its six buttons. Close dismisses the popup. The
 * image-text button opens PopupWindowShowTW with the anchor and this popup, and help opens
 * PopWindowFbHelpPage over the same anchor. The other three buttons each start ChoosePhotoActivity
 * with their own type code and label through clickToChoosePhotosActivity, which then dismisses the
 * popup.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ChoosePhotoActivity;

/**
 * 发表按钮弹出窗口
 */
public class PopWindowFbFristPage extends LinearLayout {

    private View CurrentView;
    private ImageView closePopWindow = null;
    private ImageView fbTuWenBtn = null;//图文按钮
    private ImageView fbRiChangBtn = null;//日常按钮
    private ImageView fbTaoLunBtn = null;//讨论按钮
    private ImageView fbHuoDongBtn = null;//活动按钮
    private LinearLayout fbRulesHelpBtn = null;//帮助按钮
    private PopupWindow mFbPopWindow = null;
    private View contentView = null;
    /**
     * Used to start activities and to build the nested popups; only the attribute constructor sets
     * it, and that constructor needs an Activity context.
     */
    private Activity currentActivity = null;

    public PopWindowFbFristPage(Context con) {
        super(con);
    }

    public PopWindowFbFristPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.currentActivity = (Activity) context;
        // With attachToRoot true the returned view is this control itself, so the popup shows this
        // control with the layout as its children.
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_fb_frist_page, this, true);
    }

    /**
     * 方法initPopWindow，通过设置popWindow,指定规则的内容
     *
     * @param context
     */
    public void initPopWindow(View context) {
        this.CurrentView = context;
        // The popup is focusable; the anchor passed in first is replaced as content on the next
        // line, before the popup is shown.
        mFbPopWindow = new PopupWindow(this.CurrentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mFbPopWindow.setContentView(this.contentView);
        mFbPopWindow.showAtLocation(this.CurrentView, Gravity.CENTER, 0, 0);

        //初始化各按钮
        this.closePopWindow = (ImageView) contentView.findViewById(R.id.fbCloseWindowBtn);
        // The buttons are looked up and their listeners bound again each time initPopWindow runs,
        // after the popup is already showing.
        this.closePopWindow.setClickable(true);
        this.closePopWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFbPopWindow.dismiss();
            }
        });

        this.fbTuWenBtn = (ImageView) contentView.findViewById(R.id.fbTuWenBtn);//图文
        this.fbTuWenBtn.setClickable(true);
        this.fbTuWenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击了 :图文按钮，则弹出图文窗口
                PopupWindowShowTW bb = new PopupWindowShowTW(currentActivity, null);
                // This popup is handed on to the image-text popup and is not dismissed here.
                bb.initPopWindow(CurrentView, mFbPopWindow);
            }
        });

        this.fbRulesHelpBtn = (LinearLayout) contentView.findViewById(R.id.fbRulesHelpBtn);//帮助按钮
        this.fbRulesHelpBtn.setClickable(true);
        this.fbRulesHelpBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击了 :帮助按钮，则弹出帮助窗口
                PopWindowFbHelpPage helpWindow = new PopWindowFbHelpPage(currentActivity, null);
                // Only the help popup is opened here; this popup is not dismissed.
                helpWindow.initPopWindow(CurrentView);
            }
        });

        this.fbRiChangBtn = (ImageView) contentView.findViewById(R.id.fbRiChangBtn);//发表日常按钮
        this.fbRiChangBtn.setClickable(true);
        // Type codes per button: 日常 sends "4", 讨论 sends "5" and 活动 sends "8", each with its label
        // as selTag.
        this.fbRiChangBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击了 :日常按钮，则跳转到另一个页面
                clickToChoosePhotosActivity("4", "日常");
            }
        });

        this.fbTaoLunBtn = (ImageView) contentView.findViewById(R.id.fbTaoLunBtn);//发表讨论按钮
        this.fbTaoLunBtn.setClickable(true);
        this.fbTaoLunBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击了 :讨论按钮，则跳转到另一个页面
                clickToChoosePhotosActivity("5", "讨论");
            }
        });

        this.fbHuoDongBtn = (ImageView) contentView.findViewById(R.id.fbHuoDongBtn);//发表活动按钮
        this.fbHuoDongBtn.setClickable(true);
        this.fbHuoDongBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击了 :活动按钮，则跳转到另一个页面
                clickToChoosePhotosActivity("8", "活动");
            }
        });
    }

    /**
     * 事件：各按钮统一处理图文之外的按钮
     *
     * @param metaType,selTag
     */
    private void clickToChoosePhotosActivity(String metaType, String selTag) {
        //如果点击了: 页面跳转
        Intent intent = new Intent(currentActivity, ChoosePhotoActivity.class);
        // Both values are sent as String extras.
        intent.putExtra("metaType", metaType);
        intent.putExtra("selTag", selTag);
        currentActivity.startActivity(intent);
        // This dismiss needs mFbPopWindow to be set, which holds because the method is only
        // reached from listeners that initPopWindow binds after creating the popup.
        mFbPopWindow.dismiss();
    }


}
