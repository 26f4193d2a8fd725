/*
 * Shows one goods entry as a row: title, price, a struck-through original price, a kind label, a
 * rounded thumbnail, user tags, a counter widget and an optional remove button. The constructor
 * inflates the row layout into itself and binds the child views. setInitData then fills them from
 * a JSON object and stores the Activity that the thumbnail radius, tags, counter, detail click and
 * remove dialog all rely on. setHideBottun only affects the counter if it is called before
 * setInitData. canCleScEvent is separate: it reveals the remove button, asks for confirmation and
 * sends the unfavourite request, reporting success through the callback.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ItemGoodsLongAndSmallSingle extends LinearLayout {

    @BindView(R.id.mGoodsTitle)
    public TextView mGoodsTitle;

    //商品缩略图
    @BindView(R.id.mSimpleDraweeViewGoods)
    public SimpleDraweeView mSimpleDraweeViewGoods;

    @BindView(R.id.mPrice)
    public TextView mPrice;

    @BindView(R.id.mShowPrice)
    public TextView mShowPrice;

    @BindView(R.id.mHasSeller)
    public TextView mHasSeller;

    @BindView(R.id.mGoodsKind)
    public TextView mGoodsKind;

    @BindView(R.id.mOpusTagLayout)
    public OpusTagLayout opusTagLayout;

    @BindView(R.id.item_count_id)
    public ItemCount itemCount;

    @BindView(R.id.mRemoveGoodsBtn)
    public ImageView mRemoveGoodsBtn;

    @BindView(R.id.goodItemContent)
    public LinearLayout goodItemContent;

    private Activity currentActivity = null;

    /**
     * This flag is read only in setInitData. When it is true, the counter is hidden instead of
     * being initialised.
     */
    private Boolean isHideBottun = false;

    public Boolean getHideBottun() {
        return isHideBottun;
    }

    public void setHideBottun(Boolean hideBottun) {
        isHideBottun = hideBottun;
    }

    public ItemGoodsLongAndSmallSingle(Context context) {
        this(context, null);
    }

    public ItemGoodsLongAndSmallSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // so ButterKnife.bind(this) can find them by id.
        LayoutInflater.from(context).inflate(R.layout.item_goods_long_and_small_single, this, true);
        ButterKnife.bind(this);
    }


    /**
     * optString returns an empty string for absent keys, so missing fields show as empty text
     * instead of throwing. For example, a missing price shows just "￥".
     */
    public void setInitData(JSONObject mData, Activity mActivity) {

        this.currentActivity = mActivity;

        mGoodsTitle.setText(mData.optString("title"));
        mPrice.setText("￥" + mData.optString("price"));

        // Only the exact string "0" hides the original price, and INVISIBLE keeps its space so
        // neighbouring views don't shift. A missing showPrice gives an empty string, which is not
        // "0", so the label then shows its prefix with nothing after it.
        if (mData.optString("showPrice").equals("0")) {
            this.mShowPrice.setVisibility(View.INVISIBLE);
        } else {
            this.mShowPrice.setText("原价：￥" + mData.optString("showPrice"));
        }

        // Strike-through is added to the paint's existing flags rather than replacing them. It runs whether
        // or not the original price is visible.
        this.mShowPrice.getPaint().setFlags(this.mShowPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mGoodsKind.setText(mData.optString("systgs"));
        setSimpleDraweeView(mData);
        // This passes the stored activity, so currentActivity must already be assigned, as it is
        // at the top of this method.
        setOpusTagLayout(mData.optString("usertgs"), currentActivity);

        // When the counter is hidden, it receives no data id and no initial data at all.
        if (isHideBottun)
            itemCount.setVisibility(View.GONE);
        else
            setItemCount(mData.optJSONObject("counter"), mData.optString("id"));


        // The same JSON id goes to both the counter and the detail page, and both pair it with the
        // data type "13".
        setZuiCOntainerClickEvent(mData.optString("detailUrl"), mData.optString("id"));
    }


    /**
     * 商品缩略图
     *
     * @param mData
     */
    private void setSimpleDraweeView(JSONObject mData) {

        // The corner radius is 4 density-independent pixels converted with the device density; for
        // example, 4 × 2.0 = 8 px at density 2.0. This needs currentActivity, so it only works
        // when reached through setInitData.
        String fid = mData.optString("headFile");
        //圆角和圆、圈的个性化
        //y这个是用来构造一个圆角成个属性对象。
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(Common.getDeviceData(currentActivity).density * 4);
        //圆角边框宽度
        roundingParams.setBorderWidth(3f);
        //圆角边框颜色
        roundingParams.setBorderColor(Color.argb(80, 200, 200, 200));
        mSimpleDraweeViewGoods.getHierarchy().setRoundingParams(roundingParams);
        // The image address is built from the headFile id plus the requested size string, then
        // loaded into the thumbnail view.
        String url = RequestHelper.getImagePath(fid, "340x340");
        RequestHelper.BuilderDraweeViewController(url, mSimpleDraweeViewGoods);

    }


    /**
     * 点赞组件初始化
     *
     * @param mDate
     */
    public void setItemCount(JSONObject mDate, String dataId) {
        // The data id and type are set before setInitData, so the counter already knows its item
        // when it reads the initial data.
        itemCount.setDataIdWithDataTypeValue(dataId, "13");
        itemCount.setInitData(mDate, currentActivity);
        itemCount.setZanImageEvent(null);
    }

    /**
     * 设置标签
     *
     * @param tags
     * @param activity
     */
    public void setOpusTagLayout(String tags, Activity activity) {
        opusTagLayout.setInitDate(tags, activity, true);
    }


    /**
     * The listener reads currentActivity at click time, not when it is registered. A later
     * setInitData with another activity therefore changes which activity launches the page.
     */
    public void setZuiCOntainerClickEvent(final String url, final String pageId) {
        goodItemContent.setClickable(true);
        goodItemContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Every extra is a String, including the "1" flags, so the receiver has to read
                // them with getStringExtra.
                intent.putExtra("isReback", "1");
                intent.putExtra("dataId", pageId);
                intent.putExtra("dataType", "13");
                intent.putExtra("url", url);
                intent.putExtra("share", "1");
                intent.putExtra("refreshPager", "1");
                intent.setClass(currentActivity, CommonH5PageActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    private MMApi api = new MMApi();

    /**
     * 取消标签商品收藏事件
     *
     * @param dataId
     * @param dataType
     */
    public void canCleScEvent(final String dataId, final String dataType, final BottomInputCallback cb) {

        // This is the only place in the class that shows the button and attaches its listener.
        this.mRemoveGoodsBtn.setVisibility(View.VISIBLE);
        this.mRemoveGoodsBtn.setClickable(true);
        this.mRemoveGoodsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the user confirms. The negative button has a null
                // listener, so it only dismisses the dialog.
                new AlertDialog.Builder(currentActivity).setTitle("友情提示").setMessage("确定取消收藏该商品吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cancleSCOpusDataEvent(dataId, dataType, cb);
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
    }

    /**
     * 取消收藏处理方法
     *
     * @param dataId
     * @param dataType
     * @param cb
     */
    public void cancleSCOpusDataEvent(String dataId, String dataType, final BottomInputCallback cb) {
        // Schedulers.immediate() starts the subscription on the calling thread, which here is the
        // thread that handled the dialog click.
        api.cancleAddFavouriteData(dataId, dataType).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    String status = result.getString("status");
                    // Only a status of "1" calls the callback, and it passes an empty string. Any
                    // other status is ignored, and a missing status key throws into the catch
                    // below.
                    if (status.equals("1")) {
                        cb.FinishInput("");
                    }
                } catch (JSONException e) {
                    // A JSON parsing failure is routed to the base class failure handling along
                    // with the exception's message.
                    super.onFailed(e.getMessage());
                }
            }

            @Override
            protected void onFailed(String msg) {
                super.onFailed(msg);
            }
        });
    }
}
