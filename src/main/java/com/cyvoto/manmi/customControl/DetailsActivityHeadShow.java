/*
 * Header block for an activity detail page: a cover image, a title, a description, a column of
 * image-and-text entries and the top three voters, plus a button that opens the full vote ranking.
 * setInitData reads all of these from one JSONObject in a fixed order. It hands the cover to
 * setSmallHeadSrc, which sizes the view through setAutoWidthHeight before starting the Fresco
 * load. A JSONException at any step aborts the rest, leaving the later parts of the header
 * unfilled.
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
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.VoteBankActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivityHeadShow extends LinearLayout {
    private SimpleDraweeView mSimpleDraweeView;
    private TextView mTitle;
    private TextView mContent;
    private TextView mLookAllBtn;
    private LinearLayout mContentLayout;

    private ItemSmallBankSingle mNOone;
    private ItemSmallBankSingle mNOtwo;
    private ItemSmallBankSingle mNOthree;

    public DetailsActivityHeadShow(Context context){
        super(context);
    }

    public DetailsActivityHeadShow(Context context, AttributeSet attrs){
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.details_activity_head_show, this, true);
        mSimpleDraweeView=(SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);
        mTitle=(TextView) view.findViewById(R.id.mTitle);
        mContent=(TextView) view.findViewById(R.id.mContent);
        mLookAllBtn=(TextView) view.findViewById(R.id.mLookAllBtn);

        mNOone=(ItemSmallBankSingle) view.findViewById(R.id.mNOone);
        mNOtwo=(ItemSmallBankSingle) view.findViewById(R.id.mNOtwo);
        mNOthree=(ItemSmallBankSingle) view.findViewById(R.id.mNOthree);

        mContentLayout=(LinearLayout) view.findViewById(R.id.mContentLayout);
    }

    /**
     * 初始化数据
     */
    public void setInitData(JSONObject mData, final Activity mActivity){
        try {
            final String id=mData.getString("id");
            mTitle.setText(mData.getString("title"));

            // getJSONObject throws if frontImg_content is missing, and then the description,
            // contents, voters and button are all left unset.
            setSmallHeadSrc(mData.getString("frontImg"),mData.getJSONObject("frontImg_content"),mActivity);

            mContent.setText(mData.getString("description"));

            // The array is looked up again on every pass, and a missing "contents" key yields no
            // entries. Each entry receives its own element and the whole array. Views are appended
            // without clearing, so calling setInitData twice adds a second set.
            for(int i=0;mData.optJSONArray("contents")!=null&&i<mData.optJSONArray("contents").length();i++){
                ImageAndTextShow mImageAndTextShow=new ImageAndTextShow(mActivity,null);
                mImageAndTextShow.setInitDate(mData.optJSONArray("contents").getJSONObject(i),mData.optJSONArray("contents"));
                mContentLayout.addView(mImageAndTextShow);
            }

            final JSONArray arr=mData.getJSONArray("users");
            // optJSONObject returns null for positions past the end, so with fewer than three
            // users the remaining slots get null; each slot also gets its position as a string.
            mNOone.setInitData(arr.optJSONObject(0),"1",mActivity);
            mNOtwo.setInitData(arr.optJSONObject(1),"2",mActivity);
            mNOthree.setInitData(arr.optJSONObject(2),"3",mActivity);

            mLookAllBtn.setClickable(true);
            mLookAllBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check uses the array captured at setup: an empty users list shows a
                    // toast instead of opening VoteBankActivity with the activity id.
                    if(arr.length()>0){
                        Intent intent=new Intent();
                        intent.putExtra("activityId",id);
                        intent.setClass(mActivity,VoteBankActivity.class);
                        mActivity.startActivity(intent);
                    }else{
                        Toast.makeText(mActivity,"暂时无人投票",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 配置小标头的图片地址
     * @param imageUrl
     * @return void
     */
    public void setSmallHeadSrc(String imageUrl,JSONObject imgContent,Activity mActivity){
        //解析数据
        Integer width=0;
        Integer height=0;
        String frontImg=imageUrl;
        try {
            // Width and height arrive as strings and are parsed first, so a missing field skips
            // both the sizing and the image load.
            width=Integer.parseInt(imgContent.getString("width"));
            height=Integer.parseInt(imgContent.getString("height"));

            frontImg= RequestHelper.getImagePath(frontImg,"600x");
            Uri uri = Uri.parse(frontImg);

            // The view is sized before its controller is set, with no width margin subtracted.
            setAutoWidthHeight(width,height,0,mActivity);

            DraweeController draweeController=null;
            // Tap-to-retry lets a failed load restart on a tap, and the old controller is passed
            // so Fresco can reuse it.
            draweeController=Fresco.newDraweeControllerBuilder()
                    .setUri(uri).setAutoPlayAnimations(true).setTapToRetryEnabled(true)
                    .setOldController(mSimpleDraweeView.getController())
                    .build();

            mSimpleDraweeView.setController(draweeController);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态设置宽高 宽自适应 高按比例
     */
    public void setAutoWidthHeight(Integer width,Integer height,int widthLenth,Activity currentActivity){
        // The cap is in dp: min(600, screen width / density), truncated after dividing.
        // For example, with 1080 px at density 3 the cap is 360. A 300x200 image is
        // then shown at 900x600 px. An 800x400 image gets width 1080 and height 400*1080/800 =
        // 540.
        int WIDTH=600;
        LinearLayout.LayoutParams para;
        para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();

        para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice=Common.getDeviceData(currentActivity);

        // WIDTH becomes the screen width in dp whenever that is 600 or less; otherwise it stays at
        // 600.
        if ((int)(mdevice.width/mdevice.density)<=600){
            WIDTH=(int)(mdevice.width/mdevice.density);
        }
        // Images narrower than WIDTH are scaled by density; wider ones fill the screen width minus
        // widthLenth, with proportional height. Division by width happens only in that second
        // branch, where width is at least WIDTH, so a zero width reaches it only if WIDTH is zero.
        if(width<WIDTH){
            if((int)(width*mdevice.density)>mdevice.width){
                para.width = width;
                para.height = height;
            }else{
                para.width = (int)(width*mdevice.density);
                para.height = (int)(height*mdevice.density);
            }
        }else{
            para.width = mdevice.width-widthLenth;
            para.height = height*(mdevice.width-widthLenth)/width;
        }
        mSimpleDraweeView.setLayoutParams(para);
    }
}
