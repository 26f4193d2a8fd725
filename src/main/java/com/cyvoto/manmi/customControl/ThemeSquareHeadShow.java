/*
 * A header for the theme square page that shows the theme's name, description, icon and a cover
 * image stretched to the screen width. setInitData stores the activity first, because
 * setAutoWidthHeight later reads device data from it; it then loads the icon at "150x150" and the
 * cover at "400x62" through setMSimpleDraweeView, asking only for the cover to be resized.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场页面头部展示
 */
public class ThemeSquareHeadShow extends LinearLayout {

    public ThemeSquareHeadShow(Context context) {
        super(context);
    }

    private Activity currentActivity;
    private SimpleDraweeView mSimpleDraweeViewBackGround;
    private SimpleDraweeView mSimpleDraweeViewThemeIcon;
    private TextView mThemeName;
    private TextView mThemeDescripe;

    public ThemeSquareHeadShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        //读取布局初始化默认参数
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.theme_square_head_show, this, true);
        mSimpleDraweeViewBackGround = (SimpleDraweeView) rootView.findViewById(R.id.mSimpleDraweeViewBackGround);
        mSimpleDraweeViewThemeIcon = (SimpleDraweeView) rootView.findViewById(R.id.mSimpleDraweeViewThemeIcon);
        mThemeName = (TextView) rootView.findViewById(R.id.mThemeName);
        mThemeDescripe = (TextView) rootView.findViewById(R.id.mThemeDescripe);
    }

    public void setInitData(JSONObject mDate, Activity mActivity) {
        this.currentActivity = mActivity;
        // A missing key stops the rest: for example, without "imgCover" the texts and icon are set
        // but the cover keeps its old image and size; the exception is only printed.
        try {
            mThemeName.setText(mDate.getString("name"));
            mThemeDescripe.setText(mDate.getString("description"));
            //头像
            setMSimpleDraweeView(RequestHelper.getImagePath(mDate.getString("headFile"), "150x150"), mSimpleDraweeViewThemeIcon, false);
            //背景自适应
            setMSimpleDraweeView(RequestHelper.getImagePath(mDate.getString("imgCover"), "400x62"), mSimpleDraweeViewBackGround, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //自适应宽
    public void setMSimpleDraweeView(String url, SimpleDraweeView mSimpleDraweeView, Boolean isReComputer) {
        Uri uri = Uri.parse(url);
        mSimpleDraweeView.setImageURI(uri);
        // Passing the view's current controller lets Fresco reuse it, and tap-to-retry lets the
        // user reload an image that failed to load.
        DraweeController controlller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
        if (isReComputer) {
            setAutoWidthHeight(mSimpleDraweeView);
        }
    }

    /**
     * 按屏幕宽度铺满，按比例设置高度
     */
    public void setAutoWidthHeight(SimpleDraweeView mSimpleDraweeView) {
        // The cast requires the view to sit inside a LinearLayout; any other parent layout would
        // throw ClassCastException.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        int WIDTH = mdevice.width;
        para.width = WIDTH;
        // Height keeps a 124:19 width-to-height ratio with integer division; for a 1080-pixel
        // screen width it is 1080*19/124 = 20520/124 = 165 pixels.
        para.height = (WIDTH * 19) / 124;
        mSimpleDraweeView.setLayoutParams(para);
    }

}
