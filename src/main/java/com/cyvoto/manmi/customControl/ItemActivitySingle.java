/*
 * Shows one event card with a title, a full-width banner, tags, a status label with its icon, the
 * number of people joining and the end date. The constructor keeps the inflating context as an
 * Activity, and setImageShow reads the device width from it. setInitData uses the Activity passed
 * in for the tags and for navigation. Tapping the card opens a screen chosen by dataType: "25"
 * opens ContestDetailH5PageActivity with contestId, "7" opens DetailsManShowActivity with
 * activityId, and any other type does nothing.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ContestDetailH5PageActivity;
import com.cyvoto.manmi.activitys.DetailsManShowActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemActivitySingle extends LinearLayout {

    private TextView mActivityTitle; //标题
    private SimpleDraweeView mSimpleDraweeView; //主图
    private OpusTagLayout opusTagLayout; //标签布局
    private TextView mJieDuan; //状态
    private TextView mJoinPeople; //参加人数
    private TextView mJoinDate; //截止日期
    private LinearLayout mZuiContainerLayout; //最外层容器布局可以做点击用
    private ImageView mImageViewActivity; //多种状态图标

    private Activity currentActivity;

    /**
     * No layout is inflated and currentActivity stays null here, so setInitData needs a view built
     * with the two-argument constructor.
     */
    public ItemActivitySingle(Context context) {
        super(context);
    }

    public ItemActivitySingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflating context must be an Activity, or this cast fails when the view is created.
        currentActivity = (Activity) context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_activity_single, this, true);
        mZuiContainerLayout = (LinearLayout) view.findViewById(R.id.mZuiContainerLayout);
        mActivityTitle = (TextView) view.findViewById(R.id.mActivityTitle);
        mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);
        opusTagLayout = (OpusTagLayout) view.findViewById(R.id.opusTagLayout);
        mJieDuan = (TextView) view.findViewById(R.id.mJieDuan);
        mJoinPeople = (TextView) view.findViewById(R.id.mJoinPeople);
        mJoinDate = (TextView) view.findViewById(R.id.mJoinDate);
        mImageViewActivity = (ImageView) view.findViewById(R.id.mImageViewActivity);
    }

    public void setInitData(JSONObject mData, final Activity mActivity) {
        try {
            // Each getString throws on a missing key, which skips every later step, including the
            // click handler.
            String title = mData.getString("title");
            mActivityTitle.setText(title);
            setImageShow(mData.getString("frontImg")); //主图
            opusTagLayout.setInitDate(mData.getString("usertgs"), mActivity, true); //标签
            setStatue(mData.getString("beginStatus"));
            mJoinPeople.setText(mData.getString("join_counter") + " 人参加");
            mJoinDate.setText("截止日期：" + mData.getString("endTime"));
            // Both values are read once and captured, so the listener routes on the data from when
            // the card was bound.
            final String dataType = mData.getString("dataType");
            final String dataId = mData.getString("dataId");
            mZuiContainerLayout.setClickable(true);
            mZuiContainerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Types are compared as strings from the JSON, so only "25" and "7" navigate.
                    if (dataType.equals("25")) {
                        Intent intent = new Intent();
                        intent.putExtra("contestId", dataId);
                        intent.setClass(mActivity, ContestDetailH5PageActivity.class);
                        mActivity.startActivity(intent);
                    } else if (dataType.equals("7")) {
                        Intent intent = new Intent();
                        intent.putExtra("activityId", dataId);
                        intent.setClass(mActivity, DetailsManShowActivity.class);
                        mActivity.startActivity(intent);

                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setStatue(String status) {
        // Only "0", "1" and "2" are handled; any other value keeps the text, colour and icon that
        // were there before.
        if (status.equals("0")) {
            mJieDuan.setText("未开始");
            mJieDuan.setTextColor(getResources().getColor(R.color.color969696));
            mImageViewActivity.setImageResource(R.drawable.activitynostart);
        } else if (status.equals("1")) {
            mJieDuan.setText("进行中");
            mJieDuan.setTextColor(getResources().getColor(R.color.color469cad));
            mImageViewActivity.setImageResource(R.drawable.activitying);
        } else if (status.equals("2")) {
            mJieDuan.setText("已结束");
            mJieDuan.setTextColor(getResources().getColor(R.color.colorTheme));
            mImageViewActivity.setImageResource(R.drawable.activityend);
        }
    }

    //动态设置主图高宽
    public void setImageShow(String imageUrl) {
        // The 414x213 size asked for here matches the aspect ratio used for the layout below.
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl, "414x213"));
        FrameLayout.LayoutParams para;
        // The cast requires the image's parent to be a FrameLayout.
        para = (FrameLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();

        DeviceModel mdevice = Common.getDeviceData(currentActivity);

        para.width = mdevice.width;
        // The height keeps the 414:213 ratio at full screen width with integer division; a 1080 px
        // screen gives 1080*213/414 = 555 px.
        para.height = (mdevice.width * 213 / 414);

        mSimpleDraweeView.setLayoutParams(para);

        mSimpleDraweeView.setImageURI(imageUri);
        // Passing the current controller lets Fresco reuse it when the card is bound again, and
        // tap-to-retry lets the user reload an image that failed.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controller);
    }
}
