/*
 * Feed holder for a compact comic item whose only extra view is the cover image. The image is
 * rounded like the full comic holder's and sized from a third of the device width, with the same
 * 340 by 430 ratio as the requested image. Counters use the comic id and the fixed type "15", as
 * in ComicFeedViewHolder.
 */
package com.cyvoto.manmi.adapter.feed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class ComicSmallFeedViewHolder extends AbstractFeedViewHolder {
    @BindView(R.id.mSimpleDraweeViewComic)
    public SimpleDraweeView mSimpleDraweeViewComic;
    public ComicSmallFeedViewHolder(View itemView) {
        super(itemView);
    }
    @Override
    protected void layoutImageView() {
        setSimpleDraweeView();
    }

    private void setSimpleDraweeView(){
        String fid=getItemData().optString("frontImg");
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        RoundingParams roundingParams = RoundingParams.fromCornersRadius((float)4 * mdevice.density);
        //设置边框
        roundingParams.setBorderWidth(3);
        roundingParams.setBorderColor(Color.argb(80, 200, 200, 200));
        mSimpleDraweeViewComic.getHierarchy().setRoundingParams(roundingParams);
        String url=RequestHelper.getImagePath(fid, "340x430");
        RequestHelper.BuilderDraweeViewController(url, mSimpleDraweeViewComic);
        int deviceWidth=mdevice.width;
        ViewGroup.LayoutParams linearParams =mSimpleDraweeViewComic.getLayoutParams();
        // For example, a device width of 1080 gives width 1080/3-60 = 300 and height 300*430/340 =
        // 379 after integer division.
        linearParams.width =deviceWidth/3-60;
        linearParams.height=(linearParams.width*430)/340;
        mSimpleDraweeViewComic.setLayoutParams(linearParams);
    }

    @Override
    protected void setZanEvent() {
        final JSONObject counter=getItemData().optJSONObject("counter");
        // Falls back to dataId when the item has no comicId.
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
