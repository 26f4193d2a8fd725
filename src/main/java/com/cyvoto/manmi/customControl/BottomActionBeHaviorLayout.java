/*
 * A bar of emoticon group tabs with an add button and a manage button. setInitData stores the
 * activity, wires both buttons to open CommonH5PageActivity on a store web page, then
 * loadBehaviorData builds one BottomBehaviorItem per array entry. Every tab reports its index to
 * the shared callback when tapped, and setItemBackgroundToWhite clears the highlight on all tabs
 * so the owner can reset them before the tapped tab marks itself.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.data.http.Urls;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONArray;

public class BottomActionBeHaviorLayout extends LinearLayout {

    /**
     * Must be set before loadBehaviorData runs, because new tabs are created with it as their
     * context.
     */
    private Activity currentActivity;
    private ImageView mAddBehaviorBtn ;
    private ImageView mManagerBehaviorBtn ;
    private LinearLayout mMiddleLayout;


    public BottomActionBeHaviorLayout(Context context) {
        super(context);
    }

    public BottomActionBeHaviorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_action_behavior_layout, this, true);
        mAddBehaviorBtn = (ImageView) view.findViewById(R.id.mAddBehaviorBtn);
        mManagerBehaviorBtn = (ImageView) view.findViewById(R.id.mManagerBehaviorBtn);
        mMiddleLayout = (LinearLayout) view.findViewById(R.id.mMiddleLayout);
    }

    /**
     * Each element of mDate is read as a string and handed to a tab as its image path.
     */
    public void setInitData(JSONArray mDate, Activity mActivity, final BottomInputCallback cb){
        currentActivity = mActivity;

        mAddBehaviorBtn.setClickable(true);
        mAddBehaviorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("title", "");
                intent.putExtra("share", "0");
                intent.putExtra("refreshPager", "1");
                // Both buttons send the same extras and differ only in the page path appended to
                // Urls.WEBHOMESERVER.
                intent.putExtra("url", Urls.WEBHOMESERVER+"/quan/bqStoreAdd.html");
                intent.setClass(currentActivity, CommonH5PageActivity.class);
                currentActivity.startActivity(intent);
            }
        });

        mManagerBehaviorBtn.setClickable(true);
        mManagerBehaviorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("title", "");
                intent.putExtra("share", "0");
                intent.putExtra("refreshPager", "1");
                intent.putExtra("url", Urls.WEBHOMESERVER + "/quan/bqStoreRemove.html" );
                intent.setClass(currentActivity, CommonH5PageActivity.class);
                currentActivity.startActivity(intent);
            }
        });

        loadBehaviorData(mDate,cb);
    }

    public void loadBehaviorData(JSONArray mData, BottomInputCallback cb) {

        // Clearing first lets the bar be rebuilt with new data without duplicating tabs; an empty
        // array leaves it with no tabs.
        mMiddleLayout.removeAllViews();

        int length = mData.length();
        for (int i = 0; i < length; i++) {
            // The two-argument constructor is used because only that one inflates the tab's
            // layout.
            BottomBehaviorItem mBottomBehaviorItem = new BottomBehaviorItem(currentActivity,null);
            mBottomBehaviorItem.setInitData(mData.optString(i), currentActivity,i,cb);
            // The first tab starts highlighted, matching the first group that
            // BottomBehaviorContainer shows initially.
            if(i == 0){
                mBottomBehaviorItem.setBackgroundColor(true);
            }
            mMiddleLayout.addView(mBottomBehaviorItem);
        }

    }

    /**
     * 点击Tab，把所有Tab的底色设置为白色
     */
    public void setItemBackgroundToWhite(){
        int length = mMiddleLayout.getChildCount();
        for (int i = 0; i < length; i++) {
            // The cast holds because loadBehaviorData adds only BottomBehaviorItem children to
            // mMiddleLayout.
            BottomBehaviorItem mBottomBehaviorItem = (BottomBehaviorItem) mMiddleLayout.getChildAt(i);
            mBottomBehaviorItem.setBackgroundColor(false);
        }

    }

}
