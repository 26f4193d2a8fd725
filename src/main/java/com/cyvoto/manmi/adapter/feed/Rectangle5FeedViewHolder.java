/*
 * Lays out a feed card with one large image on the left and a two-column grid of up to four more
 * images on the right, taken in order from the item's "thumbs" array. The left setter computes
 * contentWidth, and the grid adapter sizes its cells from that value, so the left view is filled
 * before the grid. Sizes follow the screen's aspect ratio, which makes the left image as tall as
 * two grid rows plus their gap. A tap on any grid cell opens the same item detail.
 */
package com.cyvoto.manmi.adapter.feed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Rectangle5FeedViewHolder extends AbstractFeedViewHolder {


    @BindView(R.id.leftSingleImageView)
    public SimpleDraweeView leftSingleImageView;

    @BindView(R.id.rightGridImageView)
    public GridViewForScrollView rightGridImageView;

    /**
     * Half the usable screen width in pixels. It is set in setLeftSingleImageViewData and read
     * when building the grid adapter, so it is valid only after the left view has been laid out.
     */
    private int contentWidth;

    public Rectangle5FeedViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void layoutImageView() {
        // The order matters: the grid adapter needs the contentWidth computed by the left setter.
        setLeftSingleImageViewData();
        setRightGridImageViewData();
    }

    private void setLeftSingleImageViewData(){
        String leftFid = getItemData().optJSONArray("thumbs").optString(0);

        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) leftSingleImageView.getLayoutParams();
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        // For example, 1080 px wide at density 3.0 gives (1080 - 48) / 2 = 516 px.
        contentWidth = (mdevice.width-Math.round(16*mdevice.density))/2;

        // w and h are one grid cell's size: (516 - 18) / 2 = 249 wide and, on a 1920-tall screen,
        // 1920 * 249 / 1080 = 442 high. The left image spans two cells plus the 6 dp gap, giving
        // 516x902.
        int w = (contentWidth-Math.round(6*mdevice.density))/2;
        int h = mdevice.height * w / mdevice.width;
        para.width = w * 2 + Math.round(6 * mdevice.density);
        para.height = h * 2 + Math.round(6 * mdevice.density);
        leftSingleImageView.setLayoutParams(para);
        // The requested rendition is 200 wide with the screen's aspect ratio, for example
        // "200x355" on 1080x1920.
        String size = String.format("%dx%d", 200, 200*mdevice.height/mdevice.width);

        RoundingParams roundingParams = RoundingParams.fromCornersRadius(4.0f * mdevice.density);
        roundingParams.setBorderWidth(3.0f);
        roundingParams.setBorderColor(Color.argb(80, 200, 200, 200));
        leftSingleImageView.getHierarchy().setRoundingParams(roundingParams);

        String url = RequestHelper.getImagePath(leftFid, size);
        RequestHelper.BuilderDraweeViewController(url, leftSingleImageView);

    }


    private void setRightGridImageViewData(){
        JSONArray thumbs = getItemData().optJSONArray("thumbs");
        List<String> data = new ArrayList<>();
        String dataType = getItemData().optString("dataType");
        String metaType = getItemData().optString("metaType");
        // The first thumb is on the left, so the grid gets indices 1 through 4 at most. An array
        // of length 1 gives an empty grid.
        int size = Math.min(thumbs.length(), 5);
        for (int i = 1; i < size; i++) {
            data.add(thumbs.optString(i));
        }
        Rectangle5GridViewAdapter rectangle5GridViewAdapter = new Rectangle5GridViewAdapter(context,data, contentWidth);
        rectangle5GridViewAdapter.setDataType(dataType);
        rectangle5GridViewAdapter.setMetaType(metaType);
        rightGridImageView.setAdapter(rectangle5GridViewAdapter);
    }

    @Override
    protected void initItemEvent() {
        // The parent's item events are set up first; only the grid click handling is added here.
        super.initItemEvent();

        final String dataType = getDataType();
        final String dataId = getDataId();
        final String title = getTitle();
        final String metaType = getMetaType();
        final String url = Common.getHttpLink(getItemData().optString("detailUrl"));
        final Activity currentActivity = this.currentActivity;

        rightGridImageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is ignored; every cell opens the same detail as the card
                // itself.
                clickItem(currentActivity, title, dataId, dataType, url,true, metaType);
            }
        });
    }
}
