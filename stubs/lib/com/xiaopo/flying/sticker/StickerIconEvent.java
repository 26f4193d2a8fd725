/*
 * Stand-in for StickerIconEvent of the StickerView library (com.xiaopo.flying.sticker), which no
 * registry serves: what a corner icon does while it is touched.
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
