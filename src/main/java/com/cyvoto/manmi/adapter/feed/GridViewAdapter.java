/*
 * Adapter for a three-column image grid in a feed card, where each cell shows one image from a
 * list of file ids. Every call to getView builds a new rounded SimpleDraweeView, sizes it from the
 * device screen data and starts loading its image. setDataType and setMetaType must both be called
 * before the grid asks for views, because getView calls equals on both values.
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

public class GridViewAdapter extends BaseAdapter {
    private List<String> fids;
    private Context context;
    private Activity currentActivity;
    private String dataType;
    private String metaType;

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setMetaType(String metaType) {
        this.metaType = metaType;
    }

    public GridViewAdapter(Context context, List<String> data){
        this.fids = data;
        this.context = context;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.currentActivity = (Activity)context;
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
        // Every position reports id 0, so item ids cannot be used to tell cells apart.
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        // The recycled view argument is ignored, so each call allocates and configures a new view.
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
        DeviceModel mdevice = Common.getDeviceData(currentActivity);

        int width = mdevice.width;
        // Width is split into three columns after 24 dp is taken off. For example, 1080 px wide at
        // density 3.0 gives (1080 - 72) / 3 = 336 px per cell.
        int itemWidth = (width-Math.round(24*mdevice.density))/3;

        int itemHeight = itemWidth;
        String size = "200x200";
        // Only dataType "23" with metaType "2" gets cells in the screen's aspect ratio instead of
        // squares. For a 1080x1920 screen the cell becomes 336x597 and the requested size becomes
        // "200x355".
        if(dataType.equals("23") && metaType.equals("2")){
            itemHeight = mdevice.height * itemWidth / mdevice.width;
            size = String.format("%dx%d", 200, 200*mdevice.height/mdevice.width);
        }
        AbsListView.LayoutParams para = new AbsListView.LayoutParams(itemWidth, itemHeight);
        simpleDraweeView.setLayoutParams(para);

        simpleDraweeView.getHierarchy().setPlaceholderImage(R.drawable.image_placeholder, ScalingUtils.ScaleType.FIT_CENTER);
        simpleDraweeView.getHierarchy().setProgressBarImage(R.drawable.btn_icon_refresh, ScalingUtils.ScaleType.FIT_CENTER);
        simpleDraweeView.getHierarchy().setRetryImage(R.drawable.image_placeholder, ScalingUtils.ScaleType.FIT_CENTER);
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
