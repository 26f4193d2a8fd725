/*
 * Binds the video holder's single cover image from the item layout, after the parent binder's
 * views, and clears it again on unbind. The unbinder's constructor does the lookup. unbind runs
 * the parent's cleanup before nulling the image reference.
 */
package com.cyvoto.manmi.adapter.feed;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;

public class VideoSingleViewLayoutHolder$$ViewBinder<T extends com.cyvoto.manmi.adapter.feed.VideoSingleViewLayoutHolder> extends AbstractFeedViewHolder$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.cyvoto.manmi.adapter.feed.VideoSingleViewLayoutHolder> extends AbstractFeedViewHolder$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // Throws if the layout lacks R.id.singleImageView or that view is not a SimpleDraweeView.
      target.singleImageView = finder.findRequiredViewAsType(source, R.id.singleImageView, "field 'singleImageView'", SimpleDraweeView.class);
    }

    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      target.singleImageView = null;
    }
  }
}
