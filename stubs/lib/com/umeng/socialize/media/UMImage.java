/*
 * Stand-in for media.UMImage of the Umeng share SDK (com.umeng.socialize), which no registry serves:
 * a share thumbnail given as a URL or a Bitmap, with the compression style the app sets. The
 * plain-text share of this stand-in sends no image.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
