/*
 * Binds the goods-card views of a GoodsFeedViewHolder after the parent binder has bound the shared
 * feed-card views. Each view is looked up by resource id in the source and assigned to the
 * holder's public field of the same name. Because the lookup is the required kind, ButterKnife
 * fails when any of these ids is missing from the layout. unbind clears the same seven fields
 * after the parent's unbind has run.
 */
package com.cyvoto.manmi.adapter.feed;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;

public class GoodsFeedViewHolder$$ViewBinder<T extends GoodsFeedViewHolder> extends AbstractFeedViewHolder$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Binding happens entirely inside the unbinder's constructor, so the returned object both
    // fills the fields and can later clear them.
    return new GoodsFeedViewHolder$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends GoodsFeedViewHolder> extends AbstractFeedViewHolder$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // The quoted field name is used only in ButterKnife's error message when the view is missing
      // or has a different type.
      target.mGoodsTitle = finder.findRequiredViewAsType(source, R.id.mGoodsTitle, "field 'mGoodsTitle'", TextView.class);
      target.mSimpleDraweeViewGoods = finder.findRequiredViewAsType(source, R.id.mSimpleDraweeViewGoods, "field 'mSimpleDraweeViewGoods'", SimpleDraweeView.class);
      target.mPrice = finder.findRequiredViewAsType(source, R.id.mPrice, "field 'mPrice'", TextView.class);
      target.mShowPrice = finder.findRequiredViewAsType(source, R.id.mShowPrice, "field 'mShowPrice'", TextView.class);
      target.mHasSeller = finder.findRequiredViewAsType(source, R.id.mHasSeller, "field 'mHasSeller'", TextView.class);
      target.mGoodsKind = finder.findRequiredViewAsType(source, R.id.mGoodsKind, "field 'mGoodsKind'", TextView.class);
      target.mRemoveGoodsBtn = finder.findRequiredViewAsType(source, R.id.mRemoveGoodsBtn, "field 'mRemoveGoodsBtn'", ImageView.class);
    }

    @Override public void unbind() {
      // The target is held in a local before the parent unbind runs, so the fields below are
      // cleared on this same holder even if the parent changes its stored reference.
      T target = this.target;

      super.unbind();

      target.mGoodsTitle = null;
      target.mSimpleDraweeViewGoods = null;
      target.mPrice = null;
      target.mShowPrice = null;
      target.mHasSeller = null;
      target.mGoodsKind = null;
      target.mRemoveGoodsBtn = null;
    }
  }
}
