/*
 * Renders a video theme section: a header with the section label, a button to the theme's detail
 * page, and up to four video tiles from items[0] to items[3], each with a cover, the uploader's
 * round avatar and a nickname. setInitDate stores the activity and reads the section fields. For
 * each present item it loads two images through setMSimpleDraweeView and wires the tile through
 * setGoToVideoDetailsPage to DetailsVideoAliActivity. setAutoWidthHeight sizes each cover from the
 * device width at the same 600:325 ratio the image is requested in; avatars are cut to circles.
 * Binding stops at the first missing required key, leaving earlier tiles filled.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.DetailsVideoAliActivity;
import com.cyvoto.manmi.activitys.ThemeSquareNewDetailsActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourGoodVideoTuiJian extends LinearLayout {
    private TextView mTitleText;
    private LinearLayout mRightBtn,mSmallOneLayout,mSmallTwoLayout,mSmallThreeLayout,mSmallFourLayout;
    private SimpleDraweeView mSimpleDraweeViewOne,mSimpleDraweeViewPeopleOne,mSimpleDraweeViewTwo,mSimpleDraweeViewPeopleTwo,mSimpleDraweeViewThree,mSimpleDraweeViewPeopleThree,mSimpleDraweeViewFour,mSimpleDraweeViewPeopleFour;
    private TextView mPeopleNameOne,mPeopleNameTwo,mPeopleNameThree,mPeopleNameFour;
    /**
     * Used both as the navigation context and as the source of device data in setAutoWidthHeight,
     * so it must be set before any cover is loaded.
     */
    private Activity currentActivity;
    public FourGoodVideoTuiJian(Context context) {
        super(context);
    }

    public FourGoodVideoTuiJian(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.four_good_video_tuijian, this, true);
        mTitleText = (TextView) view.findViewById(R.id.mTitleText);
        mRightBtn = (LinearLayout) view.findViewById(R.id.mRightBtn);
        mSmallOneLayout= (LinearLayout) view.findViewById(R.id.mSmallOneLayout);
        mSimpleDraweeViewOne= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewOne);
        mSimpleDraweeViewPeopleOne= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewPeopleOne);
        mPeopleNameOne= (TextView) view.findViewById(R.id.mPeopleNameOne);
        mSmallTwoLayout= (LinearLayout) view.findViewById(R.id.mSmallTwoLayout);
        mSimpleDraweeViewTwo= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewTwo);
        mSimpleDraweeViewPeopleTwo= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewPeopleTwo);
        mPeopleNameTwo= (TextView) view.findViewById(R.id.mPeopleNameTwo);
        mSmallThreeLayout= (LinearLayout) view.findViewById(R.id.mSmallThreeLayout);
        mSimpleDraweeViewThree= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewThree);
        mSimpleDraweeViewPeopleThree= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewPeopleThree);
        mPeopleNameThree= (TextView) view.findViewById(R.id.mPeopleNameThree);
        mSmallFourLayout= (LinearLayout) view.findViewById(R.id.mSmallFourLayout);
        mSimpleDraweeViewFour= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewFour);
        mSimpleDraweeViewPeopleFour= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewPeopleFour);
        mPeopleNameFour= (TextView) view.findViewById(R.id.mPeopleNameFour);
    }

    public void setInitDate(JSONObject mDate, Activity mActivity) {
        currentActivity=mActivity;
        try {
            // dataId is read before label, so a section without dataId binds nothing at all, not
            // even the title.
            final String gdanId=mDate.getString("dataId");
            final String label=mDate.getString("label");
            mDate.optString("dataType");
            mTitleText.setText(label);
            // The header button sends the section's dataId, not its label, to the theme page.
            mRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGoToGdanPager(gdanId);
                }
            });
            JSONArray items=mDate.getJSONArray("items");
            // A missing or non-object element leaves that tile as it was. An item lacking user,
            // nickName, headFile, fid or dataId throws and ends binding at that tile, possibly
            // after its nickname is already shown.
            if(items.optJSONObject(0)!=null){
                JSONObject itemDate=items.optJSONObject(0);
                mPeopleNameOne.setText(itemDate.getJSONObject("user").getString("nickName"));
                // The cover is requested at 600x325 and not rounded, so it goes through
                // setAutoWidthHeight; the avatar is requested at 60x60 and rounded to a circle.
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"),"600x325"),mSimpleDraweeViewOne,false);
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getJSONObject("user").getString("headFile"),"60x60"),mSimpleDraweeViewPeopleOne,true);
                itemDate.optString("detailUrl");
                setGoToVideoDetailsPage(itemDate.getString("dataId"),mSmallOneLayout);
            }
            // Tiles two to four repeat the same steps with their own views.
            if(items.optJSONObject(1)!=null){
                JSONObject itemDate=items.optJSONObject(1);
                mPeopleNameTwo.setText(itemDate.getJSONObject("user").getString("nickName"));
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"),"600x325"),mSimpleDraweeViewTwo,false);
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getJSONObject("user").getString("headFile"),"60x60"),mSimpleDraweeViewPeopleTwo,true);
                itemDate.optString("detailUrl");
                setGoToVideoDetailsPage(itemDate.getString("dataId"),mSmallTwoLayout);
            }
            if(items.optJSONObject(2)!=null){
                JSONObject itemDate=items.optJSONObject(2);
                mPeopleNameThree.setText(itemDate.getJSONObject("user").getString("nickName"));
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"),"600x325"),mSimpleDraweeViewThree,false);
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getJSONObject("user").getString("headFile"),"60x60"),mSimpleDraweeViewPeopleThree,true);
                itemDate.optString("detailUrl");
                setGoToVideoDetailsPage(itemDate.getString("dataId"),mSmallThreeLayout);
            }
            if(items.optJSONObject(3)!=null){
                JSONObject itemDate=items.optJSONObject(3);
                mPeopleNameFour.setText(itemDate.getJSONObject("user").getString("nickName"));
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getString("fid"),"600x325"),mSimpleDraweeViewFour,false);
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getJSONObject("user").getString("headFile"),"60x60"),mSimpleDraweeViewPeopleFour,true);
                itemDate.optString("detailUrl");
                setGoToVideoDetailsPage(itemDate.getString("dataId"),mSmallFourLayout);
            }

        } catch (JSONException e) {
            // The exception is only printed, so a malformed section stays partly bound instead of
            // crashing the screen.
            e.printStackTrace();
        }

    }

    //去gdan
    public void setGoToGdanPager(String id){
        Intent intent=new Intent();
        Bundle mBundle=new Bundle();
        // The theme page receives the id under the "themeId" key of the extras Bundle.
        mBundle.putString("themeId",id);
        intent.putExtras(mBundle);
        intent.setClass(currentActivity,ThemeSquareNewDetailsActivity.class);
        currentActivity.startActivity(intent);
    }

    //视频详情
    public void setGoToVideoDetailsPage(final String dataId,LinearLayout mLinearLayout){
        mLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // The video page receives the item id under the "dataId" extra; each call replaces
                // the layout's earlier click listener.
                intent.putExtra("dataId",dataId);
                intent.setClass(currentActivity,DetailsVideoAliActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * isCircle chooses the finish: true rounds the image as a circle, false resizes the view
     * instead. Because the parameter is a boxed Boolean, passing null throws a
     * NullPointerException when it is unboxed.
     */
    public void setMSimpleDraweeView(String url,SimpleDraweeView mSimpleDraweeView,Boolean isCircle){

        Uri uri = Uri.parse(url);
        // setImageURI starts a load. The controller built below replaces it with one that allows
        // tap-to-retry, and it reuses the old controller through setOldController.
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller=Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
        if(isCircle){
            //切成圆形
            RoundingParams mRoundParams=mSimpleDraweeView.getHierarchy().getRoundingParams();
            mRoundParams.setRoundAsCircle(true);
            mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
        }else{
            //图片自适应宽高比例不发生变化
            setAutoWidthHeight(mSimpleDraweeView);
        }
    }

    //图片自适应宽高比例不发生变化
    public void setAutoWidthHeight(SimpleDraweeView mSimpleDraweeView){
        // The cast requires the cover's parent to be a FrameLayout; any other parent type makes it
        // throw a ClassCastException.
        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice= Common.getDeviceData(currentActivity);
        // This is half of the device width after subtracting 14, in integer division: a width of
        // 1080 gives (1080-14)/2 = 533.
        int WIDTH=(mdevice.width-14)/2;
        para.width = WIDTH;
        // The cast binds to WIDTH only, so the whole expression is integer math, truncated:
        // 533*325/600 = 173225/600 = 288. This keeps the view at the 600:325 ratio of the
        // requested cover.
        para.height= (int)WIDTH*325/600;
        // Setting the params back makes the view lay out again with the new width and height.
        mSimpleDraweeView.setLayoutParams(para);

    }
}
