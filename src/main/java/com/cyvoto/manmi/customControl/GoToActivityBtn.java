/*
 * Compound view that inflates a layout with a "view activity" link. Once setInitData gets an id
 * and a type, it either hides its container or makes the link open one of two detail screens. Only
 * the constructor that takes attributes inflates the layout and finds the two child views, so
 * setInitData relies on the view having been built from XML.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ContestDetailH5PageActivity;
import com.cyvoto.manmi.activitys.DetailsManShowActivity;

public class GoToActivityBtn  extends LinearLayout{
    private TextView mLookActivityBtn = null;//查看活动详情
    private LinearLayout mZuiContainerLayout = null;
    public GoToActivityBtn(Context context) {
        super(context);
    }
    public GoToActivityBtn(final Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.go_to_activity_btn, this, true);

        mLookActivityBtn = (TextView)view.findViewById(R.id.mLookActivityBtn);
        mZuiContainerLayout = (LinearLayout)view.findViewById(R.id.mZuiContainerLayout);
    }
    /**
     * Hides the whole container when either the id or the type is empty or "0", and otherwise
     * shows it and routes the click by type. Example: type "25" starts ContestDetailH5PageActivity
     * with extra "contestId", and type "7" starts DetailsManShowActivity with extra "activityId".
     * Any other non-zero type shows the link, but a click on it does nothing.
     */
    public void setInitData(final String activityId,final String activityType,final Activity mActivity){
        if(activityId.equals("")||activityId.equals("0")||activityType.equals("")||activityType.equals("0")){
            mZuiContainerLayout.setVisibility(View.GONE);
        }else {
            mZuiContainerLayout.setVisibility(View.VISIBLE);
            mLookActivityBtn.setClickable(true);
            mLookActivityBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(activityType.equals("25")){
                        Intent mIntent = new  Intent();
                        mIntent.putExtra("contestId", activityId);
                        mIntent.setClass(mActivity, ContestDetailH5PageActivity.class);
                        mActivity.startActivity(mIntent);
                    }else  if(activityType.equals("7")){
                        Intent mIntent = new  Intent();
                        mIntent.putExtra("activityId", activityId);
                        mIntent.setClass(mActivity, DetailsManShowActivity.class);
                        mActivity.startActivity(mIntent);
                    }
                }
            });
        }
    }
}
