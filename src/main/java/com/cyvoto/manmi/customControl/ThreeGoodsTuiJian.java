/*
 * Fills a three-cell goods panel from one JSON section and wires its taps, following the same
 * pattern as ThreeGoodOpusTuiJian but showing item titles instead of user data. setInitDate stores
 * the host activity, sets the title, and binds the header button to setGoToListPager with the
 * section's dataType and the systgs and admintgs strings. Up to three items each get a title, a
 * square cover sized by setAutoWidthHeight, and a tap handler from setGoToGoodsPage.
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
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.ProductListActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeGoodsTuiJian extends LinearLayout {

    private LinearLayout mRightBtn;
    private TextView mTitleText;
    private LinearLayout mSmallOneLayout;
    private SimpleDraweeView mSimpleDraweeViewOne;
    private TextView mGoodsNameOne;
    private LinearLayout mSmallTwoLayout;
    private SimpleDraweeView mSimpleDraweeViewTwo;
    private TextView mGoodsNameTwo;
    private LinearLayout mSmallThreeLayout;
    private SimpleDraweeView mSimpleDraweeViewThree;
    private TextView mGoodsNameThree;
    private Activity currentActivity;

    public ThreeGoodsTuiJian(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates three_goods_tuijian and binds the fields; a view made with
     * the one-argument constructor has null fields, so setInitDate cannot use it.
     */
    public ThreeGoodsTuiJian(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.three_goods_tuijian, this, true);
        mTitleText = (TextView) view.findViewById(R.id.mTitleText);
        mRightBtn = (LinearLayout) view.findViewById(R.id.mRightBtn);
        mSmallOneLayout = (LinearLayout) view.findViewById(R.id.mSmallOneLayout);
        mSimpleDraweeViewOne = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewOne);
        mGoodsNameOne = (TextView) view.findViewById(R.id.mGoodsNameOne);
        mSmallTwoLayout = (LinearLayout) view.findViewById(R.id.mSmallTwoLayout);
        mSimpleDraweeViewTwo = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewTwo);
        mGoodsNameTwo = (TextView) view.findViewById(R.id.mGoodsNameTwo);
        mSmallThreeLayout = (LinearLayout) view.findViewById(R.id.mSmallThreeLayout);
        mSimpleDraweeViewThree = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewThree);
        mGoodsNameThree = (TextView) view.findViewById(R.id.mGoodsNameThree);
    }

    /**
     * dataId, label and items are required, and a missing one ends the method through the logged
     * JSONException. dataType, systgs and admintgs fall back to empty strings.
     */
    public void setInitDate(JSONObject mDate, Activity mActivity) {
        currentActivity = mActivity;
        try {
            final String dataId = mDate.getString("dataId");
            final String label = mDate.getString("label");
            final String dataType = mDate.optString("dataType");
            // Both tag strings are captured here and read only when the header button is tapped.
            final String systgs = mDate.optString("systgs");
            final String admintgs = mDate.optString("admintgs");
            mTitleText.setText(label);
            mRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setGoToListPager(dataId, dataType, systgs, admintgs);
                }
            });
            JSONArray items = mDate.getJSONArray("items");
            // A missing or non-object entry at index 0, 1 or 2 leaves that cell unfilled. A
            // missing title, fid, id or dataType inside an item stops the method there and skips
            // the later cells.
            if (items.optJSONObject(0) != null) {
                JSONObject itemDate = items.optJSONObject(0);
                mGoodsNameOne.setText(itemDate.getString("title"));
                setMSimpleDraweeView(
                        RequestHelper.getImagePath(itemDate.getString("fid"), "381x381"),
                        mSimpleDraweeViewOne

                );
                String url = itemDate.optString("detailUrl");
                // Items are identified by the id key here, not dataId.
                setGoToGoodsPage(itemDate.getString("id"), itemDate.getString("dataType"), mSmallOneLayout,url);
            }
            if (items.optJSONObject(1) != null) {
                JSONObject itemDate = items.optJSONObject(1);
                mGoodsNameTwo.setText(itemDate.getString("title"));
                setMSimpleDraweeView(
                        RequestHelper.getImagePath(itemDate.getString("fid"), "381x381"),
                        mSimpleDraweeViewTwo
                );
                String url = itemDate.optString("detailUrl");
                setGoToGoodsPage(itemDate.getString("id"), itemDate.getString("dataType"), mSmallTwoLayout,url);
            }
            if (items.optJSONObject(2) != null) {
                JSONObject itemDate = items.optJSONObject(2);
                mGoodsNameThree.setText(itemDate.getString("title"));
                setMSimpleDraweeView(
                        RequestHelper.getImagePath(itemDate.getString("fid"), "381x381"),
                        mSimpleDraweeViewThree
                );
                String url = itemDate.optString("detailUrl");
                setGoToGoodsPage(itemDate.getString("id"), itemDate.getString("dataType"), mSmallThreeLayout,url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only dataType 30 opens ProductListActivity, carrying systgs and admintgs as extras; with any
     * other type the header tap has no effect.
     */
    public void setGoToListPager(String dataId, String dataType, String systgs, String admintgs) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (dataType.equals("30")) {
            //产品列表
            bundle.putString("systgs", systgs);
            bundle.putString("admintgs", admintgs);
            intent.putExtras(bundle);
            intent.setClass(currentActivity, ProductListActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * Only item type 13 responds to a tap: it opens the web page with the detail URL and sets the
     * isReback, share and refresh flags to "1". Taps on cells of any other type are ignored. The
     * listener replaces any earlier one on the container.
     */
    public void setGoToGoodsPage(String dataId, final String dataType, LinearLayout mLinearLayout,final String url) {
        final String cDataId = dataId;
        mLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (dataType.equals("13")) {
                    intent.putExtra("isReback", "1");
                    intent.putExtra("dataId",cDataId);
                    intent.putExtra("dataType",dataType);
                    intent.putExtra("url", url);
                    intent.putExtra("share", "1");
                    intent.putExtra("refreshPager","1");
                    intent.setClass(currentActivity, CommonH5PageActivity.class);
                    currentActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Sets the URI, then installs a controller for the same URI with tap to retry that reuses the
     * view's old controller; every cover here is then sized square.
     */
    public void setMSimpleDraweeView(String url, SimpleDraweeView mSimpleDraweeView) {
        Uri uri = Uri.parse(url);
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
        setAutoWidthHeight(mSimpleDraweeView);
    }

    public void setAutoWidthHeight(SimpleDraweeView mSimpleDraweeView) {
        // The cast requires the drawee's layout params to be LinearLayout params.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        // Three square cells share the screen width
        final int WIDTH = (mdevice.width - (int) (mdevice.density * 25)) / 3;
        para.width = WIDTH;
        para.height = WIDTH;
        mSimpleDraweeView.setLayoutParams(para);
    }
}
