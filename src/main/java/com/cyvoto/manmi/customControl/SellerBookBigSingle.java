/*
 * Shows one seller order card made of header fields plus a list of item rows. The constructor
 * inflates the layout and binds its views; setInitDate fills the header texts and stores the
 * activity. setBookingGoodsList then rebuilds the item list from a JSON array, creating one
 * BuyerBookItemSingle per element with that activity as context, so setInitDate must run before
 * setBookingGoodsList.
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

public class SellerBookBigSingle extends LinearLayout {

    private Activity currentActivity;
    private LinearLayout mGoodsSellerList;
    private TextView mGoodsNum;
    private TextView mCountPrice;
    private TextView mYunFeiPrice;
    private LinearLayout mFromQuan;
    private TextView mBookNum;
    private TextView mBookStatus;
    private TextView mQuanName;
    private TextView mLianXiBuyerBtn;
    private TextView mBackMoneyBtn;
    private TextView mSendGoodsBtn;

    public SellerBookBigSingle(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout; built with the one-argument form, every view
     * field stays null.
     */
    public SellerBookBigSingle(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.seller_book_big_single, this, true);

        mGoodsSellerList = (LinearLayout) view.findViewById(R.id.mGoodsSellerList);
        mGoodsNum = (TextView) view.findViewById(R.id.mGoodsNum);
        mCountPrice = (TextView) view.findViewById(R.id.mCountPrice);
        mYunFeiPrice = (TextView) view.findViewById(R.id.mYunFeiPrice);
        mFromQuan = (LinearLayout) view.findViewById(R.id.mFromQuan);
        mBookNum = (TextView) view.findViewById(R.id.mBookNum);
        mBookStatus = (TextView) view.findViewById(R.id.mBookStatus);
        mQuanName = (TextView) view.findViewById(R.id.mQuanName);
        mLianXiBuyerBtn = (TextView) view.findViewById(R.id.mLianXiBuyerBtn);
        mBackMoneyBtn = (TextView) view.findViewById(R.id.mBackMoneyBtn);
        mSendGoodsBtn = (TextView) view.findViewById(R.id.mSendGoodsBtn);

    }

    public void setInitDate( JSONObject mDate , Activity mActivity){

        // Kept for setBookingGoodsList, which uses it both to construct each row and to pass on to
        // that row.
        currentActivity = mActivity;
        mBookNum.setText("订单编号：MM558799963558");
        mGoodsNum.setText("共5件商品");
        mCountPrice.setText("￥705.9");
        mYunFeiPrice.setText("（含运费￥5.00）");
        mBookStatus.setText("买家已付款 请尽快发货");
        mQuanName.setText("宅物同好圈");
    }
    public void setBookingGoodsList( JSONArray listArr){

        // Clearing first means repeated calls replace the rows rather than add to them.
        mGoodsSellerList.removeAllViews();

        // An empty array hides the list. A non-empty one shows it.
        if(listArr.length()==0){
            mGoodsSellerList.setVisibility(View.GONE);
        }else{
            mGoodsSellerList.setVisibility(View.VISIBLE);
            // E.g. a three-element array gives rows 0 to 2, each filled from optJSONObject(i),
            // which yields null for an element that is not an object.
            BuyerBookItemSingle[] item = new BuyerBookItemSingle[listArr.length()];
            for( int i =0; i < listArr.length(); i++ ){
                item[i] = new BuyerBookItemSingle(currentActivity,null);
                item[i].setInitDate(listArr.optJSONObject(i),currentActivity);
                mGoodsSellerList.addView(item[i]);
            }
        }
    }
}
