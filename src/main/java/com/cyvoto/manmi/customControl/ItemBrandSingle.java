/*
 * Shows one brand as a row with a logo, a title and tag labels, and opens that brand's circle
 * screen when tapped. setInitData stores the Activity, loads the logo at 200x200, attaches the tap
 * handler with the record's "id" and sets the title. It styles only the first two tags; the other
 * four tag views keep their layout defaults.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.QuanNewActivity;
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemBrandSingle extends LinearLayout {

    private Activity currentActivity = null;
    private SimpleDraweeView mSimpleDraweeView = null;
    private TextView mBrandTitle = null;
    private LinearLayout mItemBrandSingle = null;
    private TextView mYiTag = null;
    private TextView mShiTag = null;
    private TextView mZhuTag = null;
    private TextView mUseTag = null;
    private TextView mXingTag = null;
    private TextView mPlayTag = null;

    public ItemBrandSingle(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates item_brand_single and binds the child views.
     */
    public ItemBrandSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.item_brand_single,this,true);
        mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);
        mItemBrandSingle = (LinearLayout) view.findViewById(R.id.mItemBrandSingle);
        mBrandTitle = (TextView) view.findViewById(R.id.mBrandTitle);
        mYiTag = (TextView) view.findViewById(R.id.mYiTag);
        mShiTag = (TextView) view.findViewById(R.id.mShiTag);
        mZhuTag = (TextView) view.findViewById(R.id.mZhuTag);
        mUseTag = (TextView) view.findViewById(R.id.mUseTag);
        mXingTag = (TextView) view.findViewById(R.id.mXingTag);
        mPlayTag = (TextView) view.findViewById(R.id.mPlayTag);
    }

    /**
     * The tap listener is attached before the title is set. If brandTitle is missing, the row
     * stays clickable while its title and tag styles are skipped, because the JSONException is
     * only printed.
     */
    public void setInitData(JSONObject mData,Activity mActivity){
        currentActivity = mActivity;
        try {
            setMSimpleDraweeView(mData.getString("headFile"));
            setClickSingleevent(mData.getString("id"));
            mBrandTitle.setText(mData.getString("brandTitle"));
            mYiTag.setBackgroundResource(R.drawable.goods_tags_yelllow_shape);
            mShiTag.setBackgroundResource(R.drawable.goods_tags_bray_shape);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMSimpleDraweeView(String imageUrl){
        // The raw headFile is turned into a 200x200 image path before it is parsed into a Uri.
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl,"200x200"));
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(imageUri)
                .setAutoPlayAnimations(true)
                .build();
        mSimpleDraweeView.setController(draweeController);
    }

    public void setClickSingleevent(final String quanId){
        mItemBrandSingle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record's "id" is passed to QuanNewActivity as "quanId".
                Intent intent = new Intent(currentActivity, QuanNewActivity.class);
                intent.putExtra("quanId",quanId);
                // Null options make this a plain activity start with no transition bundle.
                ActivityCompat.startActivity(currentActivity,intent,null);
            }
        });
    }
}
