/*
 * Stand-in for loader.ImageLoader of the banner library (com.youth.banner), which no registry
 * serves. Banner asks it for one ImageView per page and has it show that page's image.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
