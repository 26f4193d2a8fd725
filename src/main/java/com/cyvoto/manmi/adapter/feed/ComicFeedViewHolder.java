/*
 * Feed holder for a comic item. On top of the shared layout it shows the body as the comic title,
 * a finished or updated-to-chapter line, picture and text author lines, the description and a
 * rounded cover image. It also replaces setZanEvent so that counters are keyed by the comic's own
 * id with a fixed data type of "15".
 */
package com.cyvoto.manmi.adapter.feed;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class ComicFeedViewHolder extends AbstractFeedViewHolder {
    @BindView(R.id.mComicTitle)
    public TextView mComicTitle;
    @BindView(R.id.mSimpleDraweeViewComic)
    public SimpleDraweeView mSimpleDraweeViewComic;
    @BindView(R.id.mComicNumber)
    public TextView mComicNumber;
    @BindView(R.id.mComicTu)
    public TextView mComicTu;
    @BindView(R.id.mComicWen)
    public TextView mComicWen;
    @BindView(R.id.mComicContent)
    public TextView mComicContent;
    public ComicFeedViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void layoutImageView() {
        mComicTitle.setText(getBody());
        // For example, any state other than 已完结 with sets "12" shows 【更新至12话】, and a missing sets
        // gives 【更新至话】.
        if(getItemData().optString("state").equals("已完结")){
            mComicNumber.setText("【已完结】");
        }else{
            String number="【更新至"+getItemData().optString("sets") + "话】";
            mComicNumber.setText(number);
        }


        // An empty author field hides its line, so a recycled row never keeps a previous item's
        // author.
        if(getItemData().optString("picAuthor").equals("")){
            mComicTu.setVisibility(View.GONE);
        }else{
            mComicTu.setVisibility(View.VISIBLE);
            mComicTu.setText("图："+getItemData().optString("picAuthor"));
        }

        if(getItemData().optString("wordAuthor").equals("")){
            mComicWen.setVisibility(View.GONE);
        }else{
            mComicWen.setVisibility(View.VISIBLE);
            mComicWen.setText("文："+getItemData().optString("wordAuthor"));
        }
        mComicContent.setText(getItemData().optString("description"));


        Uri uri=Uri.parse(RequestHelper.getImagePath(getItemData().optString("frontImg"), "340x430"));
        setSimpleDraweeView();
    }

    private void setSimpleDraweeView(){
        String fid=getItemData().optString("frontImg");
        // Corner radius is 4 scaled by the device density, giving 12 at density 3; the border is 3
        // wide, light grey at alpha 80 of 255.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius((float)4 * (Common.getDeviceData(currentActivity)).density);
        //设置边框
        roundingParams.setBorderWidth(3);
        roundingParams.setBorderColor(Color.argb(80, 200, 200, 200));
        mSimpleDraweeViewComic.getHierarchy().setRoundingParams(roundingParams);
        String url=RequestHelper.getImagePath(fid, "340x430");
        RequestHelper.BuilderDraweeViewController(url, mSimpleDraweeViewComic);
    }

    @Override
    protected void setZanEvent() {
        final JSONObject counter=getItemData().optJSONObject("counter");
        // For example, comicId "" and dataId "42" give zanDataId "42"; a non-empty comicId always
        // wins.
        String zanDataId=getItemData().optString("comicId").equals("") ? getItemData().optString("dataId") : getItemData().optString("comicId");
        itemCount.setDataIdWithDataTypeValue(zanDataId,"15");
        itemCount.setInitData(counter,currentActivity);
        itemCount.setZanImageEvent(new BottomInputCallback() {
            @Override
            public void FinishInput(String data) {
                try {
                    counter.put("zan",data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
