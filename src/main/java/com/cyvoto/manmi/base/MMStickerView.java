/*
 * A sticker view whose stickers each carry their own drawee view. Adding a sticker also attaches
 * that view as a child, and removing it detaches the view. Both run before the base sticker
 * handling.
 */
package com.cyvoto.manmi.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

public class MMStickerView extends StickerView {
    public MMStickerView(Context context) {
        super(context);
    }



    public MMStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MMStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public  StickerView addSticker(@NonNull Sticker sticker) {
    // The cast throws ClassCastException for any sticker that is not an MMDrawableSticker.
    MMDrawableSticker _sticker = (MMDrawableSticker)sticker;

        this.addView(_sticker.simpleDraweeView);
        ViewGroup.LayoutParams params = _sticker.simpleDraweeView.getLayoutParams();
        // Zero width and height keep the attached view from taking any layout space, while the
        // base view draws the sticker.
        params.width = 0;
        params.height = 0;
        _sticker.simpleDraweeView.setLayoutParams(params);

        return super.addSticker(_sticker);
    }

    @Override
    public boolean remove(@Nullable Sticker sticker){
        // The same cast rule applies: only MMDrawableSticker instances can be removed.
        MMDrawableSticker _sticker = (MMDrawableSticker)sticker;
        this.removeView(_sticker.simpleDraweeView);
        return super.remove(_sticker);
    }
}
