/*
 * A square list item that binds a theme JSON object into an icon, a title and a description, and
 * opens the theme detail screen when its container is tapped. setInitData drives everything: it
 * stores the activity, loads the icon through setMSimpleDraweeView, fills the texts and attaches
 * the click listener that later reads the stored activity.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ThemeSquareNewDetailsActivity;
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带有特殊格式的广场列表项
 */
public class SquareItemSingle extends LinearLayout {

    public SquareItemSingle(Context context) {
        super(context);
    }
    /**
     * Read only when the item is tapped, so it holds the activity from the latest setInitData
     * call.
     */
    private Activity currentActivity = null;
    private LinearLayout mZuiContainerLayout = null;
    private SimpleDraweeView mSimpleDraweeView = null;
    private TextView mTitleText = null;
    private TextView mContentText = null;
    private ImageView mIsNewImage  = null;
    public SquareItemSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        //读取布局初始化默认参数
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.square_item_single, this, true);
        mSimpleDraweeView =(SimpleDraweeView) rootView.findViewById(R.id.mSimpleDraweeView);
        mTitleText = (TextView)rootView.findViewById(R.id.mTitleText);
        mContentText = (TextView)rootView.findViewById(R.id.mContentText);
        mZuiContainerLayout = (LinearLayout)rootView.findViewById(R.id.mZuiContainerLayout);
        mIsNewImage = (ImageView)rootView.findViewById(R.id.mIsNewImage);


    }

    public void setInitData(JSONObject mDate, Activity mActivity ){
        this.currentActivity = mActivity;
        // The keys are read in order, so a missing key stops binding there: earlier views keep
        // their new values and, if it happens before the listener is set, no tap handler is
        // attached; the exception is only printed.
        try {
            setMSimpleDraweeView(mDate.getString("headFile"));
            mTitleText.setText(mDate.getString("name"));
            mContentText.setText(mDate.getString("description"));
            final String themeId = mDate.getString("id");
            mZuiContainerLayout.setClickable(true);
            mZuiContainerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进入主题广场详情
                    Intent intent = new Intent(currentActivity,ThemeSquareNewDetailsActivity.class);
                    // The detail screen receives the theme's id as a string extra under "themeId".
                    intent.putExtra("themeId",themeId);
                    currentActivity.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setMSimpleDraweeView(String imageUrl) {
        // The stored image reference is turned into a full address by RequestHelper with a
        // "110x110" size, then loaded by a new Fresco controller that plays animated images
        // automatically.
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl,"110x110"));
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri).setAutoPlayAnimations(true)
                .build();
        mSimpleDraweeView.setController(draweeController);
    }
}
