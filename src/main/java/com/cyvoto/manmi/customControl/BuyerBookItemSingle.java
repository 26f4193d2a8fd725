/*
 * One goods row of an order, with image, title, tag layout, price and quantity. setInitDate stores
 * the activity and fills the views, and setMSimpleDraweeView loads an image URL through Fresco.
 * setGoToGoodsDetailPage binds a tap on the row that opens CommonH5PageActivity with the goods id,
 * type and page URL. It must follow setInitDate, because the click starts the activity through the
 * stored currentActivity.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONObject;

public class BuyerBookItemSingle extends LinearLayout {

    private Activity currentActivity;
    /**
     * The outer row container and the tap target for opening the detail page.
     */
    private LinearLayout mZuiContainerLayout;
    private SimpleDraweeView mSimpleDraweeViewOne;
    private TextView mTitle;
    private OpusTagLayout mOpusTagLayout;
    private TextView mTotalPrice;
    private TextView mNumber;

    public BuyerBookItemSingle(Context context) {
        super(context);
    }

    public BuyerBookItemSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.buyer_book_item_single, this, true);
        mZuiContainerLayout = (LinearLayout) view.findViewById(R.id.mZuiContainerLayout);
        mSimpleDraweeViewOne = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewOne);
        mTitle = (TextView) view.findViewById(R.id.mTitle);
        mOpusTagLayout = (OpusTagLayout) view.findViewById(R.id.mOpusTagLayout);
        mTotalPrice = (TextView) view.findViewById(R.id.mTotalPrice);
        mNumber = (TextView) view.findViewById(R.id.mNumber);
    }

    public void setInitDate(JSONObject mDate, Activity mActivity){
        currentActivity = mActivity;
        // The image path goes through RequestHelper.getImagePath with a 200x200 size before it is
        // loaded.
        setMSimpleDraweeView(RequestHelper.getImagePath("", "200x200"), mSimpleDraweeViewOne);
        mOpusTagLayout.setInitDate("", currentActivity,true);
        mTitle.setText("");
        mTotalPrice.setText("￥ ");
        mNumber.setText("X");
    }

    /**
     * The parameters are copied to final locals so the anonymous listener can capture them;
     * calling this again replaces the previous listener.
     */
    public void setGoToGoodsDetailPage(String dataId, String dataType, String url) {
        final String dataIdTo = dataId;
        final String dataTypeTo = dataType;
        final String url1 = url;
        mZuiContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至商品详情页面
                Intent intent = new Intent();
                intent.putExtra("title", "");
                // This page opens with share "1", unlike the emoticon store pages, which open with
                // "0"; refreshPager is "1" in both.
                intent.putExtra("share", "1");
                intent.putExtra("dataId", dataIdTo);
                intent.putExtra("dataType", dataTypeTo);
                intent.putExtra("url", url1);
                intent.putExtra("refreshPager", "1");
                intent.setClass(currentActivity, CommonH5PageActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }


    /**
     * 设置Item的图片
     * @param url
     * @param mSimpleDraweeView
     */
    public void setMSimpleDraweeView(String url, SimpleDraweeView mSimpleDraweeView){
        Uri uri = Uri.parse(url);

        // The controller built next replaces the one from setImageURI, adding tap-to-retry if
        // loading fails, and reuses the old controller through setOldController.
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller =
                Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setTapToRetryEnabled(true)
                        .setOldController(mSimpleDraweeView.getController())
                        .build();
        mSimpleDraweeView.setController(controlller);
    }
}
