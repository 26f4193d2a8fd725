/*
 * A card for one order that lists its goods and shows a goods count, total price, shipping fee,
 * status and action buttons. setInitDate stores the activity, fills the summary texts and
 * registers the button listeners. setBookingGoodsList then builds one BuyerBookItemSingle row per
 * goods object using that stored activity.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyerBookBigSingle extends LinearLayout {

    private Activity currentActivity;
    private LinearLayout mGoodsBuyList;
    private TextView mGoodsNum;
    private TextView mCountPrice;
    private TextView mYunFeiPrice;
    private LinearLayout mKeFuBtn;
    private TextView mGoodsStatus;
    private TextView mLookWuLiuBtn;
    private TextView mSureGetGoodsBtn;

    public BuyerBookBigSingle(Context context) {
        super(context);
    }

    public BuyerBookBigSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.buyer_book_big_single, this, true);
        mGoodsBuyList = (LinearLayout) view.findViewById(R.id.mGoodsBuyList);
        mGoodsNum = (TextView) view.findViewById(R.id.mGoodsNum);
        mCountPrice = (TextView) view.findViewById(R.id.mCountPrice);
        mYunFeiPrice = (TextView) view.findViewById(R.id.mYunFeiPrice);
        mKeFuBtn = (LinearLayout) view.findViewById(R.id.mKeFuBtn);
        mGoodsStatus = (TextView) view.findViewById(R.id.mGoodsStatus);
        mLookWuLiuBtn = (TextView) view.findViewById(R.id.mLookWuLiuBtn);
        mSureGetGoodsBtn = (TextView) view.findViewById(R.id.mSureGetGoodsBtn);
    }

    public void setInitDate(JSONObject mDate, Activity mActivity){
        currentActivity = mActivity;
        // Each summary text wraps its value in a fixed label prefix and suffix.
        mGoodsNum.setText("共"+"5"+"件商品");
        mCountPrice.setText("￥"+"705.9");
        mYunFeiPrice.setText("（含运费￥"+"5.00）");
        mKeFuBtn.setClickable(true);
        mKeFuBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mGoodsStatus.setText("已发货");
        mLookWuLiuBtn.setClickable(true);
        mLookWuLiuBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mSureGetGoodsBtn.setClickable(true);
        mSureGetGoodsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    public void setBookingGoodsList(JSONArray listArr) {

        // Removing old rows first lets the list be refreshed with new data without duplicates.
        mGoodsBuyList.removeAllViews();
        // An empty array hides the list container entirely, and any non-empty array makes it
        // visible again.
        if (listArr.length() == 0) {
            mGoodsBuyList.setVisibility(View.GONE);
        }else{
            mGoodsBuyList.setVisibility(View.VISIBLE);
            BuyerBookItemSingle[] item = new BuyerBookItemSingle[listArr.length()];
            for (int i = 0; i < listArr.length(); i++) {
                // Rows are built with the inflating two-argument constructor and currentActivity
                // as context, so setInitDate must have run first.
                item[i] = new BuyerBookItemSingle(currentActivity,null);
                // optJSONObject gives null for an element that is not an object, and that null is
                // passed on to the row.
                item[i].setInitDate(listArr.optJSONObject(i), currentActivity);
                mGoodsBuyList.addView(item[i]);
            }
        }


    }
}
