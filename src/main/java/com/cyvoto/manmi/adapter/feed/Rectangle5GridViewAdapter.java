/*
 * Adapter for the two-column image grid on the right of a Rectangle5 feed card. Each call to
 * getView builds a new rounded SimpleDraweeView, sized so that two columns and one 6 dp gap fill
 * contentWidth, with the screen's aspect ratio. It then loads the image for that file id. The data
 * type setters are stored, but getView does not read them.
 */
package com.cyvoto.manmi.adapter.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import java.util.List;

public class Rectangle5GridViewAdapter extends BaseAdapter {
    private List<String> fids;
    private Context context;
    private Activity currentActivity;
    private int contentWidth;
    private String dataType;
    private String metaType;

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setMetaType(String metaType) {
        this.metaType = metaType;
    }

    /**
     * contentWidth is the pixel width of the card's right half, as computed by
     * Rectangle5FeedViewHolder. The context must be an Activity or the cast throws.
     */
    public Rectangle5GridViewAdapter(Context context, List<String> data, int contentWidth){
        this.fids = data;
        this.context = context;
        this.currentActivity = (Activity)context;
        this.contentWidth = contentWidth;
    }

    @Override
    public int getCount() {
        return fids.size();
    }

    @Override
    public Object getItem(int i) {
        return fids.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All positions share id 0.
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        // The recycled view is not reused; a fresh view is created and configured on every call.
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        // This matches the holder's own cell maths: with contentWidth 516 at density 3.0, a cell
        // is 249 px wide and 1920 * 249 / 1080 = 442 px high.
        int itemWidth = (contentWidth-Math.round(6*mdevice.density))/2;
        int itemHeight = mdevice.height * itemWidth / mdevice.width;
        String size = String.format("%dx%d", 200, 200*mdevice.height/mdevice.width);
        AbsListView.LayoutParams para = new AbsListView.LayoutParams(itemWidth, itemHeight);
        simpleDraweeView.setLayoutParams(para);

        // CENTER keeps the placeholder, progress and retry drawables at their own size, unlike the
        // FIT_CENTER used in GridViewAdapter.
        simpleDraweeView.getHierarchy().setPlaceholderImage(R.drawable.image_placeholder, ScalingUtils.ScaleType.CENTER);
        simpleDraweeView.getHierarchy().setProgressBarImage(R.drawable.btn_icon_refresh, ScalingUtils.ScaleType.CENTER);
        simpleDraweeView.getHierarchy().setRetryImage(R.drawable.image_placeholder, ScalingUtils.ScaleType.CENTER);
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(4.0f * mdevice.density);
        roundingParams.setBorderWidth(3.0f);
        roundingParams.setBorderColor(Color.argb(80, 200, 200, 200));
        simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);

        String fid = fids.get(pos);

        String url = RequestHelper.getImagePath(fid, size);
        RequestHelper.BuilderDraweeViewController(url, simpleDraweeView);

        return simpleDraweeView;
    }
}
