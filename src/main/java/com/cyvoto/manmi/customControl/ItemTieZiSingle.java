/*
 * A post row that shows a sex icon, title, tag text, nickname and an optional thumbnail, and opens
 * a detail screen on tap. setInitData fills the views from one JSON object and attaches the click
 * handler. The handler sends dataType "15" to the comic detail screen under "comicId", and any
 * other type to the opus detail screen with both id and type. setMSimpleDraweeView loads the
 * thumbnail through Fresco.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ComicDetailsActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemTieZiSingle extends LinearLayout{
    private LinearLayout mContainerLayout;
    private TextView mTitleText;
    private TextView mTagText;
    private ImageView mSex;
    private TextView mNameText;
    private SimpleDraweeView mImageView;

    public ItemTieZiSingle(Context context) {
        // Only the XML constructor inflates, so rows built here have no views to bind.
        super(context);
    }

    /**
     * @method name:ItemTieZiSingle
     * Describe: 初始化
     * @param: [context, attrs]
     * @return
     */
    public ItemTieZiSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取xml布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.item_tiezi_single,this,true);
        mContainerLayout = (LinearLayout) view.findViewById(R.id.mContainerLayout);
        mTitleText = (TextView) view.findViewById(R.id.mTitleText);
        mTagText = (TextView) view.findViewById(R.id.mTagText);
        mSex = (ImageView) view.findViewById(R.id.mSex);
        mNameText = (TextView) view.findViewById(R.id.mNameText);
        mImageView = (SimpleDraweeView) view.findViewById(R.id.mImageView);
    }
    /**
     * @method name:setInitData
     * Describe: 链接内容区
     * @param: [itemData, currentActivity]
     * @return void
     */
    public void setInitData(JSONObject itemData,Context currentActivity){
        // A missing display key shows as empty. A missing id or type stops at that line and
        // leaves the row without a click listener.
        mContainerLayout.setOnClickListener(null);
        try {
            //性别
            if(itemData.optString("sex").equals("1")){
                mSex.setImageResource(R.drawable.ic_sex_male);
            }else{
                mSex.setImageResource(R.drawable.ic_sex_female);
            }
            //标题
            mTitleText.setText(itemData.optString("title"));
            //标签
            mTagText.setText(itemData.optString("usertgs"));
            //用户昵称
            mNameText.setText(itemData.optString("nickName"));
            //链接截图区
            if(itemData.optString("thumbs").equals("")){
                mImageView.setVisibility(SimpleDraweeView.GONE);
            }else{
                mImageView.setVisibility(SimpleDraweeView.VISIBLE);
                setMSimpleDraweeView(RequestHelper.getImagePath(itemData.optString("thumbs"), "172x144"));
            }
            mContainerLayout.setClickable(true);
            // Both values are read before the listener is built, so a click uses the id and type
            // captured at bind time, even if itemData changes later.
            final String dataId = itemData.getString("id");
            final String dataType = itemData.getString("dataType");
            mContainerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Type "15" takes only the id as "comicId"; every other type passes "data_id"
                    // and "data_type" to the opus screen.
                    if (dataType.equals("15")){
                        intent.putExtra("comicId", dataId);
                        intent.setClass(currentActivity, ComicDetailsActivity.class);
                    }else{
                        intent.putExtra("data_id",dataId);
                        intent.putExtra("data_type",dataType);
                        intent.setClass(currentActivity,DetailsOpusActivity.class);
                    }
                    currentActivity.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /************************************
     * 函数名称: setMSimpleDraweeView
     * 内容摘要: fresco加载图片
     * 输入参数:
     * 返 回 值: void
     ***********************************/
    public void setMSimpleDraweeView(String imageSrc){
        //内容图片设置
        Uri imageUri=Uri.parse(imageSrc);
        // Passing the old controller lets Fresco reuse it when the row is bound again; animated
        // images autoplay, and a failed load can be retried by tapping.
        DraweeController draweeController= Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).setTapToRetryEnabled(true).setOldController(mImageView.getController()).build();
        mImageView.setController(draweeController);
    }
}
