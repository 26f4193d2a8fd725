/*
 * Renders one system notice with its text and time, and opens its link in CommonH5PageActivity
 * when the notice has one. The inflating constructor casts its context to an Activity, which
 * initData's listener then uses to start the page.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeSystemItem extends LinearLayout {
    private Activity currentActivity;
    private LinearLayout MZuiContainer;
    private TextView mTitle;
    private TextView mbody;
    private TextView mtime;

    public NoticeSystemItem(Context context) {
        super(context);
    }

    public NoticeSystemItem(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.currentActivity = (Activity)context;
        View view = LayoutInflater.from(context).inflate(R.layout.notice_system_item, this, true);
        MZuiContainer = (LinearLayout)view.findViewById(R.id.MZuiContainer);
        mTitle = (TextView)view.findViewById(R.id.mTitle);
        mbody = (TextView)view.findViewById(R.id.mbody);
        mtime = (TextView)view.findViewById(R.id.mtime);
    }

    /* 解析数据 */
    public void initData(JSONObject dataObject){
        try {
            // The title and body views are both filled from the same "content" value.
            mTitle.setText(dataObject.getString("content"));
            mbody.setText(dataObject.getString("content"));
            // The time is shown as the raw "ctime" string, with no formatting.
            mtime.setText(dataObject.getString("ctime"));
            // An empty "link" leaves the row without a listener, while a missing "link" key throws
            // and is caught below after the texts are already set.
            if(!dataObject.getString("link").equals("")){
                MZuiContainer.setClickable(true);
                // Captured as final locals so the listener opens the page with the values from
                // this bind.
                final String title = dataObject.getString("content");
                final String httpLink = dataObject.getString("link");
                MZuiContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        Bundle bundle=new Bundle();
                        bundle.putString("title", title);
                        bundle.putString("url", httpLink);
                        intent.putExtras(bundle);
                        intent.setClass(currentActivity,CommonH5PageActivity.class);
                        currentActivity.startActivity(intent);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
