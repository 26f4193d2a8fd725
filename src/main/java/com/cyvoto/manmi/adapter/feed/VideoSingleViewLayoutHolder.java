/*
 * Shows a feed item's cover as one rounded, bordered image that spans the screen width minus a
 * margin, at a 600:325 aspect ratio. The width and height are computed from the current device's
 * width and density, and the image is requested at the matching 600x325 size.
 */
package com.cyvoto.manmi.adapter.feed;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONArray;

public class VideoSingleViewLayoutHolder extends AbstractFeedViewHolder {

    @BindView(R.id.singleImageView)
    public SimpleDraweeView singleImageView;

    public VideoSingleViewLayoutHolder(View view) {
        super(view);
    }

    @Override
    protected void layoutImageView() {
        // headFile wins when present. Otherwise the first entry of thumbs is used, if the array
        // exists and is non-empty.
        String fid = "";
        if (getItemData().optString("headFile").equals("")) {
            JSONArray thumbs = getItemData().optJSONArray("thumbs");
            if (thumbs != null && thumbs.length() > 0) {
                fid = thumbs.optString(0);
            }
        } else {
            fid = getItemData().optString("headFile");
        }

        // The cast requires the image's parent to be a FrameLayout, otherwise it throws
        // ClassCastException.
        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) this.singleImageView.getLayoutParams();
        DeviceModel mdevice = Common.getDeviceData(this.currentActivity);
        // Example: width 1080 at density 3 gives 1080 - 36 = 1044, and the integer height becomes
        // 1044 * 325 / 600 = 565.
        para.width = mdevice.width - Math.round(12 * mdevice.density);
        para.height = (para.width * 325) / 600;
        this.singleImageView.setLayoutParams(para);

        // The corner radius is 4dp in pixels, and the border is a fixed 3 pixels in translucent
        // grey.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(4 * mdevice.density);
        roundingParams.setBorderWidth(3f);
        roundingParams.setBorderColor(Color.argb(80, 200, 200, 200));
        this.singleImageView.getHierarchy().setRoundingParams(roundingParams);
        String url = RequestHelper.getImagePath(fid, "600x325");
        RequestHelper.BuilderDraweeViewController(url, this.singleImageView);
    }
}
