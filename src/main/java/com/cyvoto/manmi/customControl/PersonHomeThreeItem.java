/*
 * Binds a three-button strip to a user. Two of its buttons can be given click handlers that open
 * that user's personal data page or community page, passing the user id, plus the name for the
 * community page. The attribute-set constructor casts its context to Activity and keeps it, so the
 * view must be inflated in an Activity, and both handlers launch from that activity.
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

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.PersonalDataActivity;
import com.cyvoto.manmi.activitys.UserCreateQuanZiActivity;

public class PersonHomeThreeItem extends LinearLayout {

    private Activity currentActivity = null;
    private TextView mFBOPusBtn = null;
    private TextView mPersonalINfoBtn = null;
    private TextView mCommunityBtn = null;

    public PersonHomeThreeItem(Context context) {

        super(context);

    }

    public PersonHomeThreeItem(Context context, AttributeSet attrs) {

        super(context, attrs);
        // A ClassCastException is thrown here if the view is inflated with any context that is not
        // an Activity.
        currentActivity=(Activity)context;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View mView = mLayoutInflater.inflate(
                R.layout.person_home_three_item, this, true);
        mFBOPusBtn = (TextView) mView.findViewById(R.id.mFBOPusBtn);
        mPersonalINfoBtn = (TextView) mView.findViewById(R.id.mPersonalINfoBtn);
        mCommunityBtn = (TextView) mView.findViewById(R.id.mCommunityBtn);
        init(attrs, context);

    }
    /*
    设置personalinfo点击事件
     */
    public void setmPersonalINfoBtnClick(final String userId) {
        // The id is captured when the handler is set; calling again replaces the listener with the
        // new id.
        mPersonalINfoBtn.setClickable(true);
        mPersonalINfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", userId);
                intent.putExtras(bundle);
                intent.setClass(currentActivity, PersonalDataActivity.class);
                // Request code 200 routes the result to this activity's onActivityResult, unlike
                // the community button, which expects no result.
                currentActivity.startActivityForResult(intent, 200);
            }
        });
    }
    /*
    设置个人社区点击事件
     */
    public void setmCommunityBtnClick(final String userId, final String userName) {
        mCommunityBtn.setClickable(true);
        mCommunityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The id and userName travel in one bundle under the keys "id" and "userName".
                bundle.putString("id", userId);
                bundle.putString("userName",userName);
                intent.putExtras(bundle);
                intent.setClass(currentActivity, UserCreateQuanZiActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }
    private void init(AttributeSet attrs, Context context) {

        // 获取自定义属性。

        TypedArray a = context.obtainStyledAttributes(attrs,

                R.styleable.PersonHomeThreeItem);


        a.recycle();

    }
}
