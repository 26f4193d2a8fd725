/*
 * Stand-in for TextSticker of the StickerView library (com.xiaopo.flying.sticker), which no registry
 * serves. The app only tests for it (instanceof) and sets its colour, and never builds one; it draws
 * its (empty) text through the sticker matrix.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final String text = "";

    public TextSticker(Context context) {
        paint.setTextSize(24 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(Color.BLACK);
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        canvas.drawText(text, 0, -paint.ascent(), paint);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return Math.max(1, (int) paint.measureText(text));
    }

    @Override
    public int getHeight() {
        return (int) (paint.descent() - paint.ascent());
    }
}
