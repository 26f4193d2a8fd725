/*
 * Fills the header row of a liked or commented entry with the author's round avatar, sex icon,
 * nickname, date, like count and floor number. It also wires two taps: the avatar opens
 * PersonHomePageNewActivity for the user id, and the like button checks login before calling
 * MMApi.doDianZan. A successful like raises the shown count by one, swaps the icon and calls the
 * caller's BottomInputCallback. setInitData stores the Activity that the click listeners use, so
 * it must run before either tap can work.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ItemActivityDianZanHead extends LinearLayout {

    private Activity currentActivity;
    private MMApi api = new MMApi();

    private SimpleDraweeView mSimpleDraweeView;
    private ImageView ic_sex;
    private TextView mUserName;
    private LinearLayout mDianZanBtn;
    private ImageView mZanImg;
    private TextView mBallutNum;
    private TextView mDate;
    private TextView mFoolerNum;

    /**
     * No layout is inflated here, so the child fields stay null and setInitData needs a view built
     * with the two-argument constructor.
     */
    public ItemActivityDianZanHead(Context context) {
        super(context);
    }

    public ItemActivityDianZanHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_activity_dian_zan_head, this, true);
        mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);
        ic_sex = (ImageView) view.findViewById(R.id.ic_sex);
        mUserName = (TextView) view.findViewById(R.id.mUserName);

        //点赞按钮
        mDianZanBtn = (LinearLayout) view.findViewById(R.id.mDianZanBtn);
        mFoolerNum = (TextView) view.findViewById(R.id.mFoolerNum);

        mBallutNum = (TextView) view.findViewById(R.id.mBallutNum);
        mDate = (TextView) view.findViewById(R.id.mDate);
        mZanImg = (ImageView) view.findViewById(R.id.mZanImg);
    }

    //mActivity是使用该控件的页面
    public void setInitData(JSONObject mData, Activity mActivity, BottomInputCallback cb) {
        // Stored first because the avatar and like listeners read this field when tapped.
        this.currentActivity = mActivity;
        try {
            setSmallHeadSrc(mData.getJSONObject("user").getString("headFile"));

            setSexIcon(mData.getJSONObject("user").getString("sex"));

            mUserName.setText(mData.getJSONObject("user").getString("nickName"));
            // Keeps the first ten characters of ctime; a shorter string throws
            // StringIndexOutOfBoundsException, which the JSONException handler does not catch.
            mDate.setText(mData.getString("ctime").substring(0, 10));
            mBallutNum.setText(mData.getJSONObject("counter").getString("zan"));

            // If counter or dataId is missing, the JSONException skips the floor text and the
            // avatar click below.
            setMZanBtnClickEvent(mData.getJSONObject("counter").getString("hasZan"), mData.getString("dataId"), mData.getString("dataType"), mActivity, cb);
            // optString gives an empty string for a missing floor, so the label then shows only
            // the suffix.
            mFoolerNum.setText(mData.optString("floor") + "楼");

            setClickToPagerHome(mData.getJSONObject("user").getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setSexIcon(String sexId) {
        // Any value other than "1", including an empty string, gets the female icon.
        if (sexId.equals("1")) {
            ic_sex.setImageResource(R.drawable.ic_sex_male);
        } else {
            ic_sex.setImageResource(R.drawable.ic_sex_female);
        }
    }

    //跳转到个人页面
    public void setClickToPagerHome(final String userId) {
        mSimpleDraweeView.setClickable(true);
        mSimpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(currentActivity, PersonHomePageNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                intent.putExtras(bundle);
                currentActivity.startActivity(intent);
            }
        });
    }

    public void setSmallHeadSrc(String imageUrl) {
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl, "60x60"));

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();

        mSimpleDraweeView.setController(controller);
        //头像裁成圆形
        RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
    }

    //点赞按钮点赞图标处理
    public void setZanIcon(String hasZan) {
        if (hasZan.equals("1")) {
            mZanImg.setImageResource(R.drawable.count_zan);
        } else {
            mZanImg.setImageResource(R.drawable.no_zan);
        }
    }

    public void setMZanBtnClickEvent(final String hasZan, final String dataId, final String dataType, final Activity mActivity, final BottomInputCallback cb) {

        // hasZan is captured when the row is bound, so after a like succeeds a later tap still
        // sees the old value and calls the API again; the server's status "0" then shows the
        // already-liked message.
        setZanIcon(hasZan);
        //如果已经点过赞了就不要在点赞了
        //获取登陆信息
        mDianZanBtn.setClickable(true);
        mDianZanBtn.setOnClickListener(new OnClickListener() {//点赞事件
            @Override
            public void onClick(View view) {
                LocalLoginModel mModel = Common.getLocalLoginData(currentActivity);

                // An empty user id means no one is logged in, so the user is sent to the login
                // page with a prompt.
                if (mModel.getUserId().equals("")) {
                    Common.getToLocalDengLuPager(currentActivity, "登陆后才能点赞");
                } else {
                    if (hasZan.equals("1")) {
                        Toast.makeText(mActivity, "您已点赞", Toast.LENGTH_SHORT).show();
                    } else {
                        setAddZanEvent(dataId, dataType, cb);
                    }
                }
            }
        });
    }


    //点赞事件
    public void setAddZanEvent(final String dataId, String dataType, final BottomInputCallback cb) {
        // Schedulers.immediate() runs the subscription on the calling thread, here the UI thread
        // of the click, so onSucceed can update views directly.
        api.doDianZan(dataId, dataType).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject data) {
                try {
                    // Any status other than "1" or "0" changes nothing and shows no message.
                    if (data.getString("status").equals("1")) {
                        //赞的数量加1
                        String newZanCount = String.valueOf(Integer.parseInt(mBallutNum.getText().toString()) + 1);
                        mBallutNum.setText(newZanCount);
                        cb.FinishInput("");
                        Toast.makeText(currentActivity, "点赞成功", Toast.LENGTH_SHORT).show();
                        //设置点赞图标
                        setZanIcon("1");
                    } else if (data.getString("status").equals("0")) {
                        Toast.makeText(currentActivity, "您已点赞", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply with no status is reported to the user as already liked and is also
                    // passed to the base observer's failure handling.
                    Toast.makeText(currentActivity, "您已点赞", Toast.LENGTH_SHORT).show();
                    super.onFailed(e.getMessage());
                }
            }
        });
    }
}
