/*
 * An album list item that shows a thumbnail and a title from a JSON object and opens the album
 * list screen for that album's gdanId when tapped. setInitData stores the activity, loads the
 * image through setMSimpleDraweeView, sets the title and attaches the listener, which builds a
 * fresh Intent on each tap.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.GdanAgainListActivity;
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑列表项
 */
public class ThemeItemSingle extends LinearLayout {

    public ThemeItemSingle(Context context) {
        super(context);
    }
    /**
     * Set by setInitData and used at tap time to start the album screen.
     */
    private Activity currentActivity;
    private LinearLayout mZuiContainerLayout;
    private SimpleDraweeView mSimpleDraweeView;
    private TextView mTitle;

    public ThemeItemSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        //读取布局初始化默认参数
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.theme_item_single, this, true);
        mSimpleDraweeView = (SimpleDraweeView) rootView.findViewById(R.id.mSimpleDraweeView);
        mZuiContainerLayout = (LinearLayout) rootView.findViewById(R.id.mZuiContainerLayout);
        mTitle = (TextView) rootView.findViewById(R.id.mTitle);
    }

    public void setInitData(JSONObject mData, Activity mActivity) {
        this.currentActivity = mActivity;
        // Binding stops at the first missing key with the exception only printed; a failure on
        // "gdanId" leaves the image and title updated but no tap handler.
        try {
            setMSimpleDraweeView(mData.getString("thumbs"));
            mTitle.setText(mData.getString("title"));
            final String gdanId = mData.getString("gdanId");
            mZuiContainerLayout.setClickable(true);
            mZuiContainerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进入专辑页
                    Intent intent = new Intent();
                    //页面携带参数
                    Bundle bundle = new Bundle();
                    // The album screen reads its id from the extras under "gdanId", the same key
                    // TextLongTitleTuiJIan uses for type "21" items.
                    bundle.putString("gdanId", gdanId);
                    intent.putExtras(bundle);
                    intent.setClass(currentActivity, GdanAgainListActivity.class);
                    currentActivity.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setMSimpleDraweeView(String imageUrl) {
        // The "thumbs" reference is expanded by RequestHelper with a "200x200" size and loaded by
        // a new Fresco controller that plays animated images automatically.
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl, "200x200"));
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri).setAutoPlayAnimations(true)
                .build();
        mSimpleDraweeView.setController(draweeController);
    }
}
