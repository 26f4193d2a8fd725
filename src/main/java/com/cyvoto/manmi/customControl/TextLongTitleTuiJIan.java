/*
 * A recommendation row that shows a label and a title from a JSON item and, on tap, opens either
 * an album list or a shared H5 page depending on the item's dataType. setInitData fills the texts,
 * restyles the row for type "22" through setStyleBlock, and creates one Intent and one Bundle that
 * the click listener fills and reuses on every tap.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.GdanAgainListActivity;
import com.cyvoto.manmi.data.http.Urls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带标题的长文本推荐项
 */
public class TextLongTitleTuiJIan extends LinearLayout {

    public TextLongTitleTuiJIan(Context context) {
        super(context);
    }

    private LinearLayout mContainerLayout;
    private TextView mContent;
    private TextView mTitle;
    private ImageView mImageView;

    public TextLongTitleTuiJIan(Context context, AttributeSet attrs) {
        super(context, attrs);
        //读取布局初始化默认参数
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.text_long_title_tuijian, this, true);
        mContainerLayout = (LinearLayout) rootView.findViewById(R.id.mContainerLayout);
        mContent = (TextView) rootView.findViewById(R.id.mContent);
        mTitle = (TextView) rootView.findViewById(R.id.mTitle);
        mImageView = (ImageView) rootView.findViewById(R.id.mImageView);
    }

    /**
     * Replaces the container background and the leading icon with the given drawable resources.
     */
    public void setStyleBlock(int restId, int ImageId, int titleColor, int contentColor) {
        mContainerLayout.setBackgroundResource(restId);
        mImageView.setImageResource(ImageId);
    }

    /**
     * 传进来一个JSON,里面是我们的具体参数
     */
    public void setInitData(final JSONObject itemData, final Context currentActivity) {
        try {
            // The "label" field goes to mTitle and the "title" field to mContent; a missing field
            // stops binding at that point, the exception is only printed and no tap handler is
            // set.
            mTitle.setText(itemData.getString("label"));
            mContent.setText(itemData.getString("title"));
            mContainerLayout.setClickable(true);
            final String dataId = itemData.getString("dataId");
            final String dataType = itemData.getString("dataType");
            if (dataType.equals("22")) {
                setStyleBlock(R.drawable.text_long_title_tuijian2_shape, R.drawable.choujiang_new, R.color.color545454, R.color.color8b8b8b);
            }
            // Created once per binding and captured by the listener, so repeated taps put their
            // extras into the same Bundle and start the same Intent again.
            final Intent intent = new Intent();
            final Bundle bundle = new Bundle();
            mContainerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //专辑
                    if (dataType.equals("21")) {
                        //进入专辑页
                        //页面携带参数
                        bundle.putString("gdanId", dataId);
                        intent.putExtras(bundle);
                        intent.setClass(currentActivity, GdanAgainListActivity.class);
                        currentActivity.startActivity(intent);
                    } else {
                        //除了专辑都去H5页面里面
                        //页面携带参数
                        try {
                            bundle.putString("title", itemData.getString("title"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bundle.putString("share", "true");
                        String str = "";
                        try {
                            // dataId is encoded so it survives as one query value; for example "a
                            // b&c" becomes "a+b%26c", giving
                            // ".../share/jump.html?redirectUrl=a+b%26c&dataType=20". UTF-8 is a
                            // standard charset, so the raw fallback is not expected to run.
                            str = URLEncoder.encode(dataId, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            str = dataId;
                        }
                        bundle.putString("url", Urls.WEBHOMESERVER + "/share/jump.html?redirectUrl=" + str + "&dataType=20");
                        intent.putExtras(bundle);
                        intent.setClass(currentActivity, CommonH5PageActivity.class);
                        currentActivity.startActivity(intent);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
