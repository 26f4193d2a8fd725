/*
 * Shows one titled group of up to four entries from a JSON object: a wide image on top and three
 * small thumbnails. The XML constructor inflates the layout and binds the child views. setInitDate
 * must then be called with the data and the host activity, which it stores for sizing and for
 * starting activities later. It sets the title, wires the header button to setGoToListPager, and
 * for each present entry loads the image through setMSimpleDraweeView and attaches a click through
 * setGoToOpusPage. Navigation targets are picked from the group's type string and each entry's
 * dataType string.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.DetailSportActivity;
import com.cyvoto.manmi.activitys.DetailsInterViewActivity;
import com.cyvoto.manmi.activitys.DetailsManShowActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.activitys.GdanAgainListActivity;
import com.cyvoto.manmi.activitys.InterViewListActivity;
import com.cyvoto.manmi.activitys.MoreExpoListActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourOpusFxItem extends LinearLayout{
    /**
     * Set by setInitDate and read both for sizing the wide image and each time a click fires, so a
     * click uses whichever activity was stored last.
     */
    private Activity currentActivity;
    /*----------------------------------组件------------------------------------*/
    private TextView mTitleText;
    private LinearLayout mRightBtn;
    private TextView mBrifeText;
    private SimpleDraweeView mBigSimpleDraweeView;
    private SimpleDraweeView mSimpleDraweeViewOne;
    private TextView  mTextViewOne;
    private SimpleDraweeView mSimpleDraweeViewTwo;
    private TextView mTextViewTwo;
    private SimpleDraweeView mSimpleDraweeViewThree;
    private TextView mTextViewThree;
    private LinearLayout mBigLayout;
    private LinearLayout mSmallOneLayout;
    private LinearLayout mSmallTwoLayout;
    private LinearLayout mSmallThreeLayout;

    /**
     * Inflates nothing and binds no views, so the view fields stay null; setInitDate needs an
     * instance built by the two-argument constructor, the one LayoutInflater calls when the view
     * comes from XML.
     */
    public FourOpusFxItem(Context context) {
        super(context);
    }
    public FourOpusFxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the call returns this view with the layout attached beneath it,
        // so the lookups below search the inflated children.
        View view= LayoutInflater.from(context).inflate(R.layout.four_opus_fx_item, this, true);
        /*----------------初始化各个组件-----------------------*/
        mTitleText= (TextView) view.findViewById(R.id.mTitleText);
        mRightBtn=(LinearLayout) view.findViewById(R.id.mRightBtn);
        mBrifeText= (TextView) view.findViewById(R.id.mBrifeText);
        mBigSimpleDraweeView= (SimpleDraweeView) view.findViewById(R.id.mBigSimpleDraweeView);
        mSimpleDraweeViewOne= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewOne);
        mTextViewOne= (TextView) view.findViewById(R.id.mTextViewOne);
        mSimpleDraweeViewTwo= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewTwo);
        mTextViewTwo= (TextView) view.findViewById(R.id.mTextViewTwo);
        mSimpleDraweeViewThree= (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewThree);
        mTextViewThree= (TextView) view.findViewById(R.id.mTextViewThree);
        mBigLayout=(LinearLayout) view.findViewById(R.id.mBigLayout);
        mSmallOneLayout=(LinearLayout) view.findViewById(R.id.mSmallOneLayout);
        mSmallTwoLayout=(LinearLayout) view.findViewById(R.id.mSmallTwoLayout);
        mSmallThreeLayout=(LinearLayout) view.findViewById(R.id.mSmallThreeLayout);
    }
    /*-----------------------初始化数据---------------------------------*/
    public void setInitDate(JSONObject mDate,Activity mActivity){
        currentActivity=mActivity;
        try{
            // getString throws JSONException when gdanId or label is missing, which skips every
            // step below. type uses optString, so a missing type becomes an empty string and takes
            // the default branch in both navigation methods.
            final String gdanId=mDate.getString("gdanId");
            final String label=mDate.getString("label");
            final String type=mDate.optString("type");
            mTitleText.setText(label);
            mRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGoToListPager(gdanId,label,type);
                }
            });
            /*------对详情数据的处理---------*/
            JSONArray items=mDate.getJSONArray("items");
            if(items.optJSONObject(0)!=null){
                JSONObject itemDate=items.optJSONObject(0);
                mBrifeText.setText(itemDate.getString("title"));
                // The cast needs the image's parent in the layout to be a LinearLayout; the params
                // are changed in place and set back to request a new layout.
                LinearLayout.LayoutParams para=(LayoutParams) mBigSimpleDraweeView.getLayoutParams();
                DeviceModel mdevice=Common.getDeviceData(currentActivity);
                // The wide image spans the screen width less 12dp, converted to pixels and
                // rounded, with a 600:325 ratio matching the requested image size. With width 1080
                // and density 3: margin 36, width 1044, and height 1044*325/600 = 565 after
                // integer division.
                int wscaleBig=Math.round(12*mdevice.density);
                para.width=mdevice.width-wscaleBig;
                para.height=(para.width*325)/600;
                mBigSimpleDraweeView.setLayoutParams(para);
                // Only the first thumbs entry is used; an empty thumbs array makes getString(0)
                // throw JSONException here.
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getJSONArray("thumbs").getString(0),"600x325"), mBigSimpleDraweeView);
                // detailUrl is optional, and only the dataType 23 branch of setGoToOpusPage uses
                // the result.
                String url=Common.getHttpLink(itemDate.optString("detailUrl"));
                setGoToOpusPage(itemDate.getString("dataId"),itemDate.getString("dataType"),type, mBigLayout,url);
            }
            if(items.optJSONObject(1)!=null){
                JSONObject itemDate=items.optJSONObject(1);
                mTextViewOne.setText(itemDate.getString("title"));
                // Small slots request 127x127 images; the next two blocks do the same for their
                // own views.
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getJSONArray("thumbs").getString(0),"127x127"), mSimpleDraweeViewOne);
                String url=Common.getHttpLink(itemDate.optString("detailUrl"));
                setGoToOpusPage(itemDate.getString("dataId"), itemDate.getString("dataType"), type, mSmallOneLayout, url);
            }
            if(items.optJSONObject(2)!=null){
                JSONObject itemDate=items.optJSONObject(2);
                mTextViewTwo.setText(itemDate.getString("title"));
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getJSONArray("thumbs").getString(0),"127x127"), mSimpleDraweeViewTwo);
                String url=Common.getHttpLink(itemDate.optString("detailUrl"));
                setGoToOpusPage(itemDate.getString("dataId"),itemDate.getString("dataType"),type,mSmallTwoLayout,url);
            }
            if(items.optJSONObject(3)!=null){
                JSONObject itemDate=items.optJSONObject(3);
                mTextViewThree.setText(itemDate.getString("title"));
                setMSimpleDraweeView(RequestHelper.getImagePath(itemDate.getJSONArray("thumbs").getString(0),"127x127"), mSimpleDraweeViewThree);
                String url=Common.getHttpLink(itemDate.optString("detailUrl"));
                setGoToOpusPage(itemDate.getString("dataId"), itemDate.getString("dataType"), type, mSmallThreeLayout, url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /*---------------------跳转到listPager-------------------------*/
    public void setGoToListPager(String gdanId,String label,String type){
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        // Types 7 and 8 open one list page and type 14 another, both keyed by the label. Any other
        // type, including the empty string from a missing type, opens the list for gdanId.
        if(type.equals("7")|| type.equals("8")){
            bundle.putString("label", label);
            intent.putExtras(bundle);
            intent.setClass(currentActivity,MoreExpoListActivity.class);
        }else{
            if(type.equals("14")){
                bundle.putString("label", label);
                intent.putExtras(bundle);
                intent.setClass(currentActivity,InterViewListActivity.class);
            }else{
                bundle.putString("gdanId", gdanId);
                intent.putExtras(bundle);
                intent.setClass(currentActivity, GdanAgainListActivity.class);
            }
        }
        currentActivity.startActivity(intent);
    }
    /*-----设置给LinearLayout的点击事件 跳转到详情----------*/
    public void setGoToOpusPage(final String dataId,final String dataType,final String type,LinearLayout mLinearLayout,final String url){
        // The ids and url are captured now, but currentActivity is read when the click happens.
        mLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent();
                // Group type 14 wins over the entry's own dataType, so every entry of such a group
                // opens the interview detail. Otherwise dataType picks the target: 8 and 7 pass
                // the id as activityId to two different pages, 23 opens the web page, and any
                // other value opens the generic detail with data_id and data_type.
                if(type.equals("14")){
                    intent.putExtra("interviewId", dataId);
                    intent.setClass(currentActivity, DetailsInterViewActivity.class);
                }else{
                    if(dataType.equals("8")){
                        intent.putExtra("activityId", dataId);
                        intent.setClass(currentActivity, DetailSportActivity.class);
                    }else{
                        if(dataType.equals("7")){
                            intent.putExtra("activityId", dataId);
                            intent.setClass(currentActivity, DetailsManShowActivity.class);
                        }else{
                            // Only this branch uses url; it sends an empty title and the literal
                            // dataType 23.
                            if(dataType.equals("23")){
                                intent.putExtra("title", "");
                                intent.putExtra("share", "1");
                                intent.putExtra("url", url);
                                intent.putExtra("dataId", dataId);
                                intent.putExtra("dataType", "23");
                                intent.putExtra("refreshPager", "1");
                                intent.setClass(currentActivity, CommonH5PageActivity.class);
                            }else{
                                intent.putExtra("data_id", dataId);
                                intent.putExtra("data_type", dataType);
                                intent.setClass(currentActivity, DetailsOpusActivity.class);
                            }
                        }
                    }
                }
                currentActivity.startActivity(intent);
            }
        });
    }
    public void setMSimpleDraweeView(String url,SimpleDraweeView mSimpleDraweeView){
        Uri uri = Uri.parse(url);
        // setImageURI already sets a controller for the URI. The one built next replaces it for
        // the same URI and adds tap-to-retry, and passing the current controller as the old one
        // lets Fresco reuse it.
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
    }
}
