/*
 * Backs a GridView with a list of image file ids. It builds a new square SimpleDraweeView for each
 * getView call, ignoring the recycled view argument, and loads a "200x200" image for that id
 * through RequestHelper.
 */
package com.cyvoto.manmi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import java.util.List;

/**
 * 九宫格图片适配器，每行三张正方形缩略图
 */
public class OpusImageNumLoadAdapter extends BaseAdapter {
    private Activity currentActivity;
    private List<String> fids;

    public OpusImageNumLoadAdapter(Activity activity, List<String> thumbs) {
        this.currentActivity = activity;
        this.fids = thumbs;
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
        // The position doubles as the stable id.
        return i;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(currentActivity);
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        // Takes 24dp off the screen width, then splits the rest in three: width 1080 at density 3
        // gives (1080 - 72) / 3 = 336 px square cells.
        int itemWidth = (mdevice.width - Math.round(24 * mdevice.density)) / 3;
        simpleDraweeView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        // The placeholder shows, fitted and centred, until the image arrives.
        simpleDraweeView.getHierarchy().setPlaceholderImage(R.drawable.image_placeholder, ScalingUtils.ScaleType.FIT_CENTER);
        RequestHelper.BuilderDraweeViewController(RequestHelper.getImagePath(fids.get(pos), "200x200"), simpleDraweeView);
        return simpleDraweeView;
    }
}
