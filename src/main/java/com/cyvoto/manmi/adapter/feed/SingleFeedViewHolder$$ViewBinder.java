/*
 * Binds the single image view of a SingleFeedViewHolder after the parent binder has bound the
 * shared feed-card views. unbind runs the parent unbind and then clears that one field.
 */
package com.cyvoto.manmi.adapter.feed;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;

public class SingleFeedViewHolder$$ViewBinder<T extends SingleFeedViewHolder> extends AbstractFeedViewHolder$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new SingleFeedViewHolder$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SingleFeedViewHolder> extends AbstractFeedViewHolder$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // A missing singleImageView id or a view of another type makes ButterKnife fail here.
      target.singleImageView = finder.findRequiredViewAsType(source, R.id.singleImageView, "field 'singleImageView'", SimpleDraweeView.class);
    }

    @Override public void unbind() {
      // Held locally so the field below is cleared on the same holder after the parent unbind.
      T target = this.target;

      super.unbind();

      target.singleImageView = null;
    }
  }
}
