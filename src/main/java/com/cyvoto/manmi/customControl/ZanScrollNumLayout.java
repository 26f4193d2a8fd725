/*
 * A row of avatars plus a count label that opens a full list when tapped. setLayoutDataLoad fills
 * the row with one ZanScrollImage per JSON entry. setmTextViewZanNum and setmJoinActivityNum both
 * set the same label and its click listener, so whichever runs last decides the text and the
 * target screen. A count of exactly "0" shows a toast instead of opening a list. The constructor
 * casts its context to Activity, and the avatars and intents depend on that activity.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.AllJoinHdListActivity;
import com.cyvoto.manmi.activitys.AllZanListActivity;
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZanScrollNumLayout extends LinearLayout {
    private LinearLayout mSmallImageLayout;
    private TextView mTextViewZanNum;
    private Activity currentActivity;

    /**
     * This constructor inflates nothing and stores no activity, so every method here would throw
     * on an instance built this way.
     */
    public ZanScrollNumLayout(Context context) {
        super(context);
    }

    public ZanScrollNumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws for a non-Activity context. The activity is later passed to each avatar
        // and used to start the list screens.
        currentActivity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.zan_scroll_num_layout, this, true);
        mSmallImageLayout = (LinearLayout) view.findViewById(R.id.mSmallImageLayout);
        mTextViewZanNum = (TextView) view.findViewById(R.id.mTextViewZanNum);
        init(attrs, context);
    }

    /**
     * 数据加载部分
     */
    public void setLayoutDataLoad(JSONArray dataArray) {
        // Removing the old avatars lets a reload replace the row instead of growing it.
        mSmallImageLayout.removeAllViews();
        ZanScrollImage mZanScrollImage[] = new ZanScrollImage[dataArray.length()];
        for (int i = 0; i < dataArray.length(); i++) {
            try {
                JSONObject item = dataArray.getJSONObject(i);
                mZanScrollImage[i] = new ZanScrollImage(currentActivity, null);
                // Each entry needs both "headFile" and "id". If either is missing, the avatar
                // already created for that index is never added, and the loop moves on.
                mZanScrollImage[i].setMSimpleDraweeView(RequestHelper.getImagePath(item.getString("headFile")),item.getString("id"));
                mSmallImageLayout.addView(mZanScrollImage[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setmTextViewZanNum(final String zanNum, final String dataId, final String dataType) {
        // A count of "12" is shown as "12人点了赞 >".
        mTextViewZanNum.setText(zanNum + "人点了赞 >");
        mTextViewZanNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is an exact string match, so only "0" shows the toast; values such as
                // "00" still open AllZanListActivity.
                if (zanNum.equals("0")) {
                    Toast.makeText(currentActivity, "暂无人点赞", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(currentActivity, AllZanListActivity.class);
                    Bundle bundle = new Bundle();
                    // The count, dataId and dataType are passed on as string extras under these
                    // three keys.
                    bundle.putString("zanNum", zanNum);
                    bundle.putString("dataId", dataId);
                    bundle.putString("dataType", dataType);
                    intent.putExtras(bundle);
                    currentActivity.startActivity(intent);
                }
            }
        });
    }

    public void setmJoinActivityNum(final String joinPeopleNum, final String activityId) {
        // This reuses the like-count TextView, replacing both its text and its listener with the
        // activity-participant version.
        mTextViewZanNum.setText(joinPeopleNum + "人参加了活动 >");
        mTextViewZanNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with likes, only the exact string "0" shows the toast instead of opening
                // AllJoinHdListActivity.
                if (joinPeopleNum.equals("0")) {
                    Toast.makeText(currentActivity, "暂无人参加活动", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(currentActivity, AllJoinHdListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("joinPeopleNum", joinPeopleNum);
                    bundle.putString("activityId", activityId);
                    intent.putExtras(bundle);
                    currentActivity.startActivity(intent);
                }
            }
        });
    }

    private void init(AttributeSet attrs, Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ZanScrollNumLayout);
        a.recycle();
    }
}
