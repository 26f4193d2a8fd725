/*
 * Turns a drawee view's current drawable into a sticker while keeping the view, so MMStickerView
 * can attach and detach it.
 */
package com.cyvoto.manmi.base;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xiaopo.flying.sticker.DrawableSticker;

public class MMDrawableSticker extends DrawableSticker {

    public SimpleDraweeView simpleDraweeView;

    public MMDrawableSticker(SimpleDraweeView simpleDraweeView){
        super(simpleDraweeView.getDrawable());
        this.simpleDraweeView = simpleDraweeView;
    }
}
