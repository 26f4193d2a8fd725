/*
 * Binds the square feed holder's grid view from the item layout, on top of the views the parent
 * binder handles, and clears it on unbind. The unbinder's constructor looks up the grid after the
 * parent's lookups. unbind runs the parent's cleanup first and then nulls the grid reference.
 */
package com.cyvoto.manmi.adapter.feed;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyvoto.manmi.R;

public class SquareFeedViewHolder$$ViewBinder<T extends com.cyvoto.manmi.adapter.feed.SquareFeedViewHolder> extends AbstractFeedViewHolder$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.cyvoto.manmi.adapter.feed.SquareFeedViewHolder> extends AbstractFeedViewHolder$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // The lookup throws if the layout has no R.id.gridview view or that view is not a
      // GridViewForScrollView.
      target.gridView = finder.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", GridViewForScrollView.class);
    }

    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      target.gridView = null;
    }
  }
}
