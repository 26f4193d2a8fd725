/*
 * Shows a feed item as one wide rounded banner image. It prefers the item's headFile, falls back
 * to the first entry of "thumbs", and otherwise loads with an empty id. The view spans the screen
 * width less 12 dp, keeps a 600:325 ratio, and requests the image in that same ratio.
 */
package com.cyvoto.manmi.adapter.feed;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONArray;

public class SingleFeedViewHolder extends AbstractFeedViewHolder {

    @BindView(R.id.singleImageView)
    public SimpleDraweeView singleImageView;

    public SingleFeedViewHolder(View view) {
        super(view);
    }

    @Override
    protected void layoutImageView() {
        String fid = "";
        // optString returns "" for a missing headFile, so the thumbs fallback covers both an
        // absent and an empty value.
        if(getItemData().optString("headFile").equals("")){
            JSONArray thumbs = getItemData().optJSONArray("thumbs");
            if(thumbs!=null && thumbs.length() > 0){
                fid = thumbs.optString(0);
            }
        } else{
            fid = getItemData().optString("headFile");
        }

        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) singleImageView.getLayoutParams();
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        // For example, 1080 px wide at density 3.0 gives 1080 - 36 = 1044 px wide and 1044 * 325 /
        // 600 = 565 px high, using integer division.
        para.width = mdevice.width - Math.round(12 * mdevice.density);
        para.height = para.width * 325 / 600;
        singleImageView.setLayoutParams(para);

        RoundingParams roundingParams = RoundingParams.fromCornersRadius(4.0f * mdevice.density);
        roundingParams.setBorderWidth(3.0f);
        roundingParams.setBorderColor(Color.argb(80, 200, 200, 200));
        singleImageView.getHierarchy().setRoundingParams(roundingParams);

        String url = RequestHelper.getImagePath(fid, "600x325");
        RequestHelper.BuilderDraweeViewController(url, singleImageView);
    }
}
