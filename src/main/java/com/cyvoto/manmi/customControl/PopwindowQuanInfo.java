/*
 * Shows a full-screen modal popup with a circle's name, description and round icon taken from a
 * JSON object, and dims the host activity behind it. The layout is inflated into this view by the
 * (Context, AttributeSet) constructor and reused as the popup's content. initPopWindow must run
 * before changeBackgroundPg, because it stores the activity whose window is dimmed and creates the
 * popup that the method dismisses. Tapping the overlay, or any other dismissal, goes through
 * changeBackgroundPg(false), which sets the window alpha back to 1.0 and dismisses the popup.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PopwindowQuanInfo  extends LinearLayout{
    /**
     * A new popup is created on every initPopWindow call; changeBackgroundPg(false) dismisses
     * whichever one was created last.
     */
    private PopupWindow mPopWindow;
    private View CurrentView;
    /**
     * Activity whose window alpha is dimmed and restored by changeBackgroundPg.
     */
    private Activity CurrentActivity;
    /**
     * Stays null when the one-argument constructor is used, because only the AttributeSet
     * constructor inflates the layout.
     */
    private View contentView = null;
    private LinearLayout mBlackLayout = null;  //隐藏层
    private SimpleDraweeView mSimpleDraweeViewQuanIcon; //圈子
    private TextView mQuanTitle; //圈子名称
    private TextView mQuanBrife; //圈子简介
    public PopwindowQuanInfo(Context context) {
        super(context);
    }
    public PopwindowQuanInfo(Context context, AttributeSet attrs) {
        // With attachToRoot true, inflate returns the root, so contentView is this LinearLayout
        // itself with the layout's children added to it.
        super(context, attrs);
        // 菜单项view
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_quan_info, this, true);
    }

    //圈子信息弹层
    public void initPopWindow( View view, Activity currentActivity , JSONObject mData){
        // The view is passed to the popup constructor as its initial content and is then replaced
        // by setContentView. It remains the anchor whose window token showAtLocation uses.
        CurrentView = view;
        CurrentActivity = currentActivity;
        // 创建 popupWindow
        mPopWindow = new PopupWindow(CurrentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        // The popup is focusable, so the back key can close it; this listener makes every such
        // dismissal restore the window alpha.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeBackgroundPg(false);
            }
        });
        // 设置视图
        mPopWindow.setContentView(contentView);
        // 居中显示
        mPopWindow.showAtLocation(CurrentView, Gravity.CENTER, 0, 0);
        // 当点开列表的时候让屏幕变暗
        mPopWindow.setClippingEnabled(false);
        // Dims the whole activity window while the popup is shown; any dismissal of the popup
        // restores it.
        changeBackgroundPg(true);
        // 初始化控件
        mBlackLayout = (LinearLayout) contentView.findViewById(R.id.mBlackLayout);  //隐藏层
        // Clicks on the overlay close the popup through changeBackgroundPg, so they also undim the
        // activity.
        mBlackLayout.setClickable(true);
        mBlackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBackgroundPg(false);
            }
        });

        mSimpleDraweeViewQuanIcon = (SimpleDraweeView) contentView.findViewById(R.id.mSimpleDraweeViewQuanIcon);
        mQuanTitle = (TextView) contentView.findViewById(R.id.mQuanTitle);
        mQuanBrife = (TextView) contentView.findViewById(R.id.mQuanBrife);

        //初始化数据
        try {
            // getString throws on a missing key, which skips the remaining lines. For example,
            // with no "description" the title is still set but the icon is never loaded.
            mQuanTitle.setText(mData.getString("name"));
            mQuanBrife.setText(mData.getString("description"));
            setSmallHeadSrc(RequestHelper.getImagePath(mData.getString("headFile"),"150x150"));  //头像
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //设置图标
    public void setSmallHeadSrc(String imageUrl) {
        Uri imageUri = Uri.parse(imageUrl);
        // setOldController lets Fresco reuse the view's previous controller, and tap-to-retry
        // reloads a failed image when the user taps it.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeViewQuanIcon.getController())
                .build();
        mSimpleDraweeViewQuanIcon.setController(draweeController);
        // The hierarchy's existing rounding params are edited, so any other rounding settings are
        // kept and only the circle flag is turned on.
        RoundingParams mRoundParams = mSimpleDraweeViewQuanIcon.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeViewQuanIcon.getHierarchy().setRoundingParams(mRoundParams);
    }

    //背景变暗
    public void changeBackgroundPg(Boolean tag)
    {
        // Relies on CurrentActivity, which is set only by initPopWindow.
        Window window = CurrentActivity.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        if(tag)
        {
            // An alpha of 0.6 draws the whole activity window at 60% opacity, which is what dims
            // it.
            wl.alpha = 0.6f;
        }else
        {
            wl.alpha = 1.0f;
            // Only the restore branch dismisses the popup; dimming leaves it showing.
            mPopWindow.dismiss();
        }
        // Editing wl does nothing until it is written back; setAttributes is what applies the new
        // alpha.
        window.setAttributes(wl);
    }
}
