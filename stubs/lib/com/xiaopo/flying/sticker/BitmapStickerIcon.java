/*
 * Stand-in for BitmapStickerIcon of the StickerView library (com.xiaopo.flying.sticker), which no
 * registry serves: a drawable drawn at one corner of the selected sticker, with the event run while
 * it is touched.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {

    /** Index of the corner in Sticker.getMappedCorners(): 0 left-top ... 3 right-bottom. */
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_BOTTOM = 3;

    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;
    private float x;
    private float y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public int getPosition() {
        return gravity;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    void draw(Canvas canvas, float x, float y, float radius) {
        this.x = x;
        this.y = y;
        if (drawable != null) {
            drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
            drawable.draw(canvas);
        }
    }

    boolean hit(float touchX, float touchY, float radius) {
        return Math.hypot(touchX - x, touchY - y) <= radius * 1.5f;
    }
}
