/*
 * Fills a discount recommendation panel from one JSON object: a title, a button that opens the
 * discount goods list, three fixed product slots and a strip of extra small items. setInitDate
 * must run first, because it stores the activity that the click handlers and image sizing read. It
 * then writes each slot and calls setMSimpleDraweeView, which loads the image and sizes the view
 * square through setAutoWidthHeight. Tapping a product launches an H5 page only when its dataType
 * is "13".
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.cyvoto.manmi.activitys.OtherGoodsActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountGoodsTuiJian extends LinearLayout {


    private TextView mTitleText;
    private LinearLayout mRightBtn;
    private LinearLayout mSmallOneLayout;
    private SimpleDraweeView mSimpleDraweeViewOne;
    private TextView mGoodsNameOne;
    private TextView mPriceOne;
    private TextView mYuanPriceOne;
    private LinearLayout mSmallTwoLayout;
    private SimpleDraweeView mSimpleDraweeViewTwo;
    private TextView mGoodsNameTwo;
    private TextView mPriceTwo;
    private TextView mYuanPriceTwo;
    private LinearLayout mSmallThreeLayout;
    private SimpleDraweeView mSimpleDraweeViewThree;
    private TextView mGoodsNameThree;
    private TextView mPriceThree;
    private TextView mYuanPriceThree;


    private LinearLayout mDiscountGoodsSmallLayout;

    /**
     * Null until setInitDate runs; used both for launching activities and for reading screen
     * metrics.
     */
    private Activity currentActivity;


    public DiscountGoodsTuiJian(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and looks up the child views; the one-argument
     * constructor leaves every view field null.
     */
    public DiscountGoodsTuiJian(Context context, AttributeSet attrs) {
        super(context, attrs);

        View v = LayoutInflater.from(context).inflate(R.layout.discount_goods_tui_jian, this, true);

        mTitleText = (TextView) v.findViewById(R.id.mTitleText);
        mRightBtn = (LinearLayout) v.findViewById(R.id.mRightBtn);
        mSmallOneLayout = (LinearLayout) v.findViewById(R.id.mSmallOneLayout);
        mSimpleDraweeViewOne = (SimpleDraweeView) v.findViewById(R.id.mSimpleDraweeViewOne);
        mGoodsNameOne = (TextView) v.findViewById(R.id.mGoodsNameOne);
        mPriceOne = (TextView) v.findViewById(R.id.mPriceOne);
        mYuanPriceOne = (TextView) v.findViewById(R.id.mYuanPriceOne);
        mSmallTwoLayout = (LinearLayout) v.findViewById(R.id.mSmallTwoLayout);
        mSimpleDraweeViewTwo = (SimpleDraweeView) v.findViewById(R.id.mSimpleDraweeViewTwo);
        mGoodsNameTwo = (TextView) v.findViewById(R.id.mGoodsNameTwo);
        mPriceTwo = (TextView) v.findViewById(R.id.mPriceTwo);
        mYuanPriceTwo = (TextView) v.findViewById(R.id.mYuanPriceTwo);

        mSmallThreeLayout = (LinearLayout) v.findViewById(R.id.mSmallThreeLayout);
        mSimpleDraweeViewThree = (SimpleDraweeView) v.findViewById(R.id.mSimpleDraweeViewThree);
        mGoodsNameThree = (TextView) v.findViewById(R.id.mGoodsNameThree);
        mPriceThree = (TextView) v.findViewById(R.id.mPriceThree);
        mYuanPriceThree = (TextView) v.findViewById(R.id.mYuanPriceThree);

        mDiscountGoodsSmallLayout = (LinearLayout) v.findViewById(R.id.mDiscountGoodsSmallLayout);


    }

    /**
     * A missing "dataId", "label" or "items" key, or a missing getString key in a filled item,
     * throws JSONException. It is caught and printed, and the steps after it never run, so later
     * slots keep their earlier content.
     */
    public void setInitDate(JSONObject mDate, Activity mActivity)
    {
        this.currentActivity = mActivity;
        JSONArray items;

        try {
            mDate.getString("dataId");
            String label = mDate.getString("label");
            mDate.optString("dataType");
            mDate.optString("systgs");
            mDate.optString("admintgs");
            mTitleText.setText(label);

            // The listener is replaced on every call, so repeated calls keep a single handler.
            mRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGoToListPager();
                }
            });

            items = mDate.getJSONArray("items");

            // optJSONObject returns null for an index past the end or for a non-object entry, so
            // with fewer than three items the unused slots are left as they were.
            if (items.optJSONObject(0) !=null) {
                JSONObject itemDate = items.optJSONObject(0);
                mGoodsNameOne.setText(itemDate.getString("title"));
                // RequestHelper turns the "fid" value into an image path at 381x381, and the load
                // also resizes the view to a square.
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"), "381x381"), mSimpleDraweeViewOne);
                // Price strings are shown as received after the yen sign; no number formatting
                // happens here.
                mPriceOne.setText("￥" + itemDate.getString("price"));
                mYuanPriceOne.setText("原价：" + itemDate.getString("showPrice"));
                // 设置中划线
                mYuanPriceOne.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // optString yields an empty string when "detailUrl" is absent, whereas "id" and
                // "dataType" use getString and abort the fill when absent.
                String url = itemDate.optString("detailUrl");
                setGoToGoodsPage(itemDate.getString("id"), itemDate.getString("dataType"), mSmallOneLayout, url);
            }
            if (items.optJSONObject(1) !=null) {
                JSONObject itemDate = items.optJSONObject(1);
                mGoodsNameTwo.setText(itemDate.getString("title"));
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"), "381x381"), mSimpleDraweeViewTwo);
                mPriceTwo.setText("￥" + itemDate.getString("price"));
                mYuanPriceTwo.setText("原价：" + itemDate.getString("showPrice"));
                // 设置中划线
                mYuanPriceTwo.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                String url = itemDate.optString("detailUrl");
                setGoToGoodsPage(itemDate.getString("id"), itemDate.getString("dataType"), mSmallTwoLayout,url);
            }
            if (items.optJSONObject(2) !=null) {
                JSONObject itemDate = items.optJSONObject(2);
                mGoodsNameThree.setText(itemDate.getString("title"));
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"), "381x381"), mSimpleDraweeViewThree);
                mPriceThree.setText("￥" + itemDate.getString("price"));
                mYuanPriceThree.setText("原价：" + itemDate.getString("showPrice"));
                // 设置中划线
                mYuanPriceThree.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                String url = itemDate.optString("detailUrl");
                setGoToGoodsPage(itemDate.getString("id"), itemDate.getString("dataType"), mSmallThreeLayout,url);
            }
            // 对剩余的其他商品进行添加
            if ((items.length() - 3) > 0) {
                // Earlier extra items are cleared only when there are new ones to add, so a reload
                // with three or fewer items leaves the old strip in place.
                mDiscountGoodsSmallLayout.removeAllViews();
                // Extra items start at index 3; with five items the loop runs twice, adding
                // indices 3 and 4 in that order.
                for (int i = 0; i < items.length() - 3; i++) {
                    JSONObject itemDate = items.optJSONObject(i + 3);
                    // Passing null attributes still goes through the two-argument constructor,
                    // which is the one that inflates the item's layout.
                    DiscountSmallGoodsItem mDiscountSmallGoodsItem = new DiscountSmallGoodsItem(currentActivity,null);
                    mDiscountSmallGoodsItem.setInitData(itemDate,currentActivity);
                    mDiscountGoodsSmallLayout.addView(mDiscountSmallGoodsItem);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the list screen with "kind" set to "discount" in the extras; it needs currentActivity,
     * so it only works after setInitDate.
     */
    public void setGoToListPager()
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("kind", "discount");
        intent.putExtras(bundle);
        intent.setClass(currentActivity, OtherGoodsActivity.class);
        currentActivity.startActivity(intent);
    }

    /**
     * Each call replaces any click listener on the given slot. For any dataType other than "13", a
     * click builds an intent but starts nothing.
     */
    public void setGoToGoodsPage(final String dataId, final String dataType, LinearLayout mLinearLayout,final String url)
    {


        mLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                final Intent intent = new Intent();

                // dataType came from getString, so it is non-null here.
                if (dataType.equals("13")) {

                    intent.putExtra("isReback", "1"); // 启动的H5是否可以再返回原生
                    intent.putExtra("dataId", dataId); // 数据id
                    intent.putExtra("dataType", dataType); // 数据类型决定了跳转路径

                    intent.putExtra("share", "1"); // 是否可以分享 （1：是）
                    intent.putExtra("url", url);

                    intent.putExtra("refreshPager", "1"); //此处表名：当从H5返回原生后，需要强制刷新
                    intent.setClass(currentActivity , CommonH5PageActivity.class);
                    currentActivity.startActivity(intent);
                }
            }
        });
    }


    /**
     * The URI is set directly, and then a controller with tap-to-retry replaces it. Handing over
     * the previous controller lets Fresco reuse it when the same view is loaded again.
     */
    public void setMSimpleDraweeView(String url, SimpleDraweeView mSimpleDraweeView) {


        Uri uri = Uri.parse(url);
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller=Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
        // 重新计算宽高
        setAutoWidthHeight(mSimpleDraweeView);

    }

    /**
     * Square side = (screen width − 25 × density) / 3. Example: width 1080, density 3.0 gives
     * (1080 − 75) / 3 = 335 px. Density is multiplied before truncating.
     * Requires LinearLayout.LayoutParams and a currentActivity set by setInitDate.
     */
    public void setAutoWidthHeight(SimpleDraweeView mSimpleDraweeView) {
        // 重新计算宽高
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice = Common.getDeviceData(currentActivity);

        int WIDTH = (mdevice.width - ((int) (mdevice.density * 25))) / 3;

        para.width = WIDTH;

        para.height = WIDTH;
        // Reassigning the params makes the view lay out again at the computed size.
        mSimpleDraweeView.setLayoutParams(para);
    }
}
