/*
 * Shows one image in a CommonImageBigControllerView, passing the URL and the width and height
 * strings that the setters stored.
 */
package com.cyvoto.manmi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.CommonImageBigControllerView;

/**
 * 全屏浏览的一张图片（可缩放，长按保存）
 */
public class ShowBigImageFragment extends Fragment {
    private String imageUrl;
    private String imageWidth;
    private String imageHeight;

    /**
     * The setters must run before onCreateView, the only place these fields are read; nothing
     * reads them from the arguments Bundle.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_big_image, container, false);
        CommonImageBigControllerView mCommonImageBigControllerView = (CommonImageBigControllerView) view.findViewById(R.id.mCommonImageBigControllerView);
        mCommonImageBigControllerView.initImage(imageUrl, imageWidth, imageHeight);
        return view;
    }
}
