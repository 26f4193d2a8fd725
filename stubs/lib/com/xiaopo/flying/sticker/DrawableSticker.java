/*
 * Stand-in for DrawableSticker of the StickerView library (com.xiaopo.flying.sticker), which no
 * registry serves. Draws a Drawable through the sticker matrix. Its size is the drawable's intrinsic
 * size when that is known at construction; a drawable without one (e.g. a Fresco drawable whose
 * image has not arrived yet) counts as 1x1, so the matrix scale is then the shown size in pixels.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DrawableSticker extends Sticker {

    private final Drawable drawable;
    private final int width;
    private final int height;
    private Drawable.Callback chainedCallback;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        int w = drawable == null ? -1 : drawable.getIntrinsicWidth();
        int h = drawable == null ? -1 : drawable.getIntrinsicHeight();
        boolean known = w > 0 && h > 0;
        width = known ? w : 1;
        height = known ? h : 1;
    }

    /**
     * Also redraws the given view whenever the drawable changes. The drawable keeps its own callback
     * (for a Fresco drawable, its zero-size SimpleDraweeView, whose redraws reach no parent); this
     * sticker holds the chained callback, as a Drawable keeps its callback only weakly.
     */
    void redrawIn(final View view) {
        if (drawable == null) {
            return;
        }
        final Drawable.Callback own = drawable.getCallback();
        chainedCallback = new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                if (own != null) {
                    own.invalidateDrawable(who);
                }
                view.invalidate();
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
                (own != null ? own : view).scheduleDrawable(who, what, when);
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
                (own != null ? own : view).unscheduleDrawable(who, what);
            }
        };
        drawable.setCallback(chainedCallback);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
