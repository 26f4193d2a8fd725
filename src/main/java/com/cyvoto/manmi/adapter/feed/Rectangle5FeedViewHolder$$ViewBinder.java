/*
 * Binds the two image views of a Rectangle5FeedViewHolder, a single left image and a right grid,
 * on top of the views bound by the parent binder. unbind runs the parent unbind first and then
 * clears both fields.
 */
package com.cyvoto.manmi.adapter.feed;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;

public class Rectangle5FeedViewHolder$$ViewBinder<T extends Rectangle5FeedViewHolder> extends AbstractFeedViewHolder$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new Rectangle5FeedViewHolder$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends Rectangle5FeedViewHolder> extends AbstractFeedViewHolder$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      target.leftSingleImageView = finder.findRequiredViewAsType(source, R.id.leftSingleImageView, "field 'leftSingleImageView'", SimpleDraweeView.class);
      // The grid is fetched as GridViewForScrollView, so the layout must declare that view type
      // under this id.
      target.rightGridImageView = finder.findRequiredViewAsType(source, R.id.rightGridImageView, "field 'rightGridImageView'", GridViewForScrollView.class);
    }

    @Override public void unbind() {
      // Held locally before the parent unbind, so the fields cleared below belong to the same
      // holder.
      T target = this.target;

      super.unbind();

      target.leftSingleImageView = null;
      target.rightGridImageView = null;
    }
  }
}
