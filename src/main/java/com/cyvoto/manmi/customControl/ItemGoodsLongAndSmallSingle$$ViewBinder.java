/*
 * Connects each annotated view field of an ItemGoodsLongAndSmallSingle to its child view in the
 * inflated layout, and clears those fields again. bind returns an InnerUnbinder whose constructor
 * does every lookup at once. Calling unbind on that object nulls the same ten fields and drops its
 * reference to the target.
 */
package com.cyvoto.manmi.customControl;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;

public class ItemGoodsLongAndSmallSingle$$ViewBinder<T extends ItemGoodsLongAndSmallSingle> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.cyvoto.manmi.customControl.ItemGoodsLongAndSmallSingle> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup throws if the id is missing from source or the view is not of the
      // stated class. The quoted field name only appears in that error's message, so it should
      // match the field it describes.
      target.mGoodsTitle = finder.findRequiredViewAsType(source, R.id.mGoodsTitle, "field 'mGoodsTitle'", TextView.class);
      target.mSimpleDraweeViewGoods = finder.findRequiredViewAsType(source, R.id.mSimpleDraweeViewGoods, "field 'mSimpleDraweeViewGoods'", SimpleDraweeView.class);
      target.mPrice = finder.findRequiredViewAsType(source, R.id.mPrice, "field 'mPrice'", TextView.class);
      target.mShowPrice = finder.findRequiredViewAsType(source, R.id.mShowPrice, "field 'mShowPrice'", TextView.class);
      target.mHasSeller = finder.findRequiredViewAsType(source, R.id.mHasSeller, "field 'mHasSeller'", TextView.class);
      target.mGoodsKind = finder.findRequiredViewAsType(source, R.id.mGoodsKind, "field 'mGoodsKind'", TextView.class);
      // The field name and the view id differ here (opusTagLayout vs mOpusTagLayout), and on the
      // next line (itemCount vs item_count_id). Renaming either side means updating the id and the
      // quoted name together.
      target.opusTagLayout = finder.findRequiredViewAsType(source, R.id.mOpusTagLayout, "field 'opusTagLayout'", OpusTagLayout.class);
      target.itemCount = finder.findRequiredViewAsType(source, R.id.item_count_id, "field 'itemCount'", ItemCount.class);
      target.goodItemContent = finder.findRequiredViewAsType(source, R.id.goodItemContent, "field 'goodItemContent'", LinearLayout.class);
      target.mRemoveGoodsBtn = finder.findRequiredViewAsType(source, R.id.mRemoveGoodsBtn, "field 'mRemoveGoodsBtn'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is set to null at the end of the first unbind, so a second call throws here instead
      // of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mGoodsTitle = null;
      target.mSimpleDraweeViewGoods = null;
      target.mPrice = null;
      target.mShowPrice = null;
      target.mHasSeller = null;
      target.mGoodsKind = null;
      target.opusTagLayout = null;
      target.itemCount = null;
      target.goodItemContent = null;
      target.mRemoveGoodsBtn = null;

      this.target = null;
    }
  }
}
