/*
 * Renders a goods entry in a feed: title, price, an optional struck-through original price, kind
 * and a rounded product image, all read from the item's JSON. When the current user owns the
 * circle the item is shown in, a remove button appears. Tapping it opens a confirmation dialog,
 * which calls refuseProductInQuan, which calls the API and, when the reply status is "1", runs the
 * delete-item callback supplied by the parent. setZanEvent wires the like counter so that like
 * changes are written back into the item's "counter" object. The item data, activity and helpers
 * such as getDataId and isFromQuan come from AbstractFeedViewHolder.
 */
package com.cyvoto.manmi.adapter.feed;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class GoodsFeedViewHolder extends AbstractFeedViewHolder {

    @BindView(R.id.mSimpleDraweeViewGoods)
    public SimpleDraweeView mSimpleDraweeViewGoods;

    @BindView(R.id.mGoodsTitle)
    public TextView mGoodsTitle;

    @BindView(R.id.mPrice)
    public TextView mPrice;

    @BindView(R.id.mShowPrice)
    public TextView mShowPrice;

    @BindView(R.id.mHasSeller)
    public TextView mHasSeller;

    @BindView(R.id.mGoodsKind)
    public TextView mGoodsKind;

    @BindView(R.id.mRemoveGoodsBtn)
    public ImageView mRemoveGoodsBtn;


    /**
     * Each holder creates its own API client; it is used only by refuseProductInQuan.
     */
    private MMApi api = new MMApi();

    public GoodsFeedViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void layoutImageView() {

        mGoodsTitle.setText(getItemData().optString("title"));
        mPrice.setText("￥" + getItemData().optString("price"));
        // A showPrice of exactly "0" hides the original-price label but keeps its space
        // (INVISIBLE, not GONE), so the layout does not shift between items.
        if (getItemData().optString("showPrice").equals("0")) {
            mShowPrice.setVisibility(View.INVISIBLE);
        } else {
            mShowPrice.setVisibility(View.VISIBLE);
            mShowPrice.setText("原价：￥" + getItemData().optString("showPrice"));
            mHasSeller.setText("已售：" + getItemData().optString("showPrice") + "件");
            mShowPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        mGoodsKind.setText(getItemData().optString("systgs"));
        setSimpleDraweeView();

        // optString returns "" for a missing key, so an item without quanUserId only matches a
        // local user id that is also "".
        String quanUserId = getItemData().optString("quanUserId");
        String localuserId = Common.getLocalLoginData(currentActivity).getUserId();
        // These are copied into final locals because the anonymous click and dialog listeners
        // below can only capture effectively final values.
        final String mid = getDataId();
        final BottomInputCallback callBackFun = getDeleteItemCallback();
        // The button is offered only when both hold: the item's circle owner is the logged-in
        // user, and this holder was created for a circle view.
        if (quanUserId.equals(localuserId) && isFromQuan()) {
            mRemoveGoodsBtn.setVisibility(View.VISIBLE);
            mRemoveGoodsBtn.setClickable(true);
            mRemoveGoodsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(currentActivity)
                            .setTitle("友情提示")
                            .setMessage("确定将该商品清除出圈子吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    refuseProductInQuan(mid, callBackFun);
                                }
                            }).setNegativeButton("取消", null).show();
                }
            });
        } else {
            // Setting GONE here also undoes a VISIBLE state left by an earlier bind of this same
            // holder.
            mRemoveGoodsBtn.setVisibility(View.GONE);
        }

    }

    private void setSimpleDraweeView() {
        String fid = getItemData().optString("headFile");
        // The corner radius is 4 density-independent pixels converted to pixels; for example, at
        // density 3.0 it is 12 px. The border is a fixed 3 px of translucent light grey.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(4.0f * Common.getDeviceData(currentActivity).density);
        roundingParams.setBorderWidth(3.0f);
        roundingParams.setBorderColor(Color.argb(80, 200, 200, 200));
        mSimpleDraweeViewGoods.getHierarchy().setRoundingParams(roundingParams);

        // A 340x340 rendition of the headFile image is requested from the image path helper.
        String url = RequestHelper.getImagePath(fid, "340x340");
        RequestHelper.BuilderDraweeViewController(url, mSimpleDraweeViewGoods);

    }

    @Override
    protected void setZanEvent() {
        final JSONObject counter = getItemData().optJSONObject("counter");
        // comicId is preferred; when it is empty or absent, dataId is used instead.
        String dataIdValue = getItemData().optString("comicId").equals("") ? getItemData().optString("dataId") : getItemData().optString("comicId");
        itemCount.setDataIdWithDataTypeValue(dataIdValue, "13");
        itemCount.setInitData(counter, currentActivity);
        // The callback stores the new zan value in the shared counter JSON, so the item data stays
        // in step with what the like control shows.
        itemCount.setZanImageEvent(new BottomInputCallback() {
            @Override
            public void FinishInput(String zan) {
                try {
                    counter.put("zan", zan);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 将商品清除出圈子，成功后回调 cb
     */
    public void refuseProductInQuan(String mid, final BottomInputCallback cb){
        // With Schedulers.immediate the subscription runs on the calling thread. The callback
        // fires only when status equals "1"; any other status is silently ignored.
        api.refuseProductInQuan(mid)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject data) {
                        try {
                            String status = data.getString("status");
                            if(status.equals("1")){
                                cb.FinishInput("");
                            }
                        } catch (JSONException e) {
                            // A reply without a string status makes getString throw; that is
                            // reported through the observer's failure path rather than the
                            // callback.
                            super.onFailed(e.getMessage());
                        }
                    }
                });
    }
}
