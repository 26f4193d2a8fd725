/*
 * Supplies the banner with Fresco-backed image views. The banner library asks createImageView for
 * a view for each page, then calls displayImage with that view and the page's path.
 */
package com.cyvoto.manmi.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载：每页一个SimpleDraweeView，由Fresco加载图片地址
 */
public class FrescoImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path must be a String; any other type throws ClassCastException. setImageURI on a
        // SimpleDraweeView goes through Fresco.
        imageView.setImageURI(Uri.parse((String) path));
    }

    @Override
    public ImageView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }
}
