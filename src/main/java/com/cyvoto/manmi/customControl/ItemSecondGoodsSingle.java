/*
 * Shows one goods card built from a JSON object: an image, the current price, the original price,
 * a tag and a title. Tapping the card opens the item in an in-app web page. setInitData must run
 * first, because it stores the Activity that the click handler uses and installs that handler.
 * Missing JSON keys never throw here, because every field is read with optString, which yields an
 * empty string instead.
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

public class ItemSecondGoodsSingle extends LinearLayout {
  /**
   * Stays null until setInitData stores the caller's Activity. That happens before the click
   * listener that uses it is installed.
   */
  private Activity currentActivity=null;
  private SimpleDraweeView mSimpleDraweeView=null;
  private TextView mPrice=null;
  private TextView mYuanPrice=null;
  private TextView mGoodsTag=null;
  private TextView mGoodsTitle=null;
  private LinearLayout mItemSecondGoodsSingleLayout=null;
  public ItemSecondGoodsSingle(Context context) {
    // Delegates to the two-argument constructor, so the layout is inflated whichever constructor
    // is used.
    this(context, null);
  }

  public ItemSecondGoodsSingle(Context context, AttributeSet attrs) {
    super(context, attrs);
    View view = LayoutInflater.from(context).inflate(R.layout.item_second_goods_single, this, true);
    mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);
    mPrice = (TextView) view.findViewById(R.id.mPrice);
    mYuanPrice=(TextView) view.findViewById(R.id.mYuanPrice);
    mGoodsTag = (TextView) view.findViewById(R.id.mGoodsTag);
    mGoodsTitle = (TextView) view.findViewById(R.id.mGoodsTitle);
    mItemSecondGoodsSingleLayout=(LinearLayout) view.findViewById(R.id.mItemSecondGoodsSingleLayout);


  }
  public void setInitData(JSONObject mData,Activity mActivity) {
this.currentActivity=mActivity;
   // 设置图片
    setMSimpleDraweeView(mData.optString("fid"));
    // 设置价格
    mPrice.setText("￥"+mData.optString("price"));
    // The original price gets a label prefix. An absent showPrice still shows the label, followed
    // by an empty value.
    mYuanPrice.setText("原价："+mData.optString("showPrice"));
    mGoodsTag.setText(mData.optString("systgs"));
    mGoodsTitle.setText(mData.optString("title"));
    setClickSingleevent(mData.optString("dataId"),mData.optString("dataType"),mData.optString("detailUrl"));
  }
  /*
  * 设置图片
  * */
  public void setMSimpleDraweeView(String imageUrl){
    // RequestHelper is asked for the 200x200 variant of the image. Animated images start playing
    // on their own.
    Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl,"200x200"));
    DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).build();
    mSimpleDraweeView.setController(draweeController);
  }
  public void setClickSingleevent(final String  dataId, final String dataType, final String url) {
    mItemSecondGoodsSingleLayout.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
           Intent intent = new Intent();
           // Only dataType "13" reacts to a tap. For any other type, the listener is installed but
           // does nothing.
           if (dataType.equals("13")) {
             // The extras hand the H5 page the item's identity, its detail URL and flag values for
             // return, sharing and refresh behaviour.
             intent.putExtra("isReback", "1");
             intent.putExtra("dataId", dataId);
             intent.putExtra("dataType",  dataType);
             intent.putExtra("url",  url);
             intent.putExtra("share",  "1");
             intent.putExtra("refreshPager",  "1");
             intent.setClass(currentActivity, CommonH5PageActivity.class);
             currentActivity.startActivity(intent);
           }
         }
       });
  }


}
