/*
 * Extends the base feed binder to also wire the cover image of a ComicSmallFeedViewHolder, binding
 * it after the shared views and clearing it after the base unbind.
 */
package com.cyvoto.manmi.adapter.feed;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;

public class ComicSmallFeedViewHolder$$ViewBinder<T extends ComicSmallFeedViewHolder>
        extends AbstractFeedViewHolder$$ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ComicSmallFeedViewHolder>
            extends AbstractFeedViewHolder$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target, Finder finder, Object source) {
            super(target, finder, source);

            target.mSimpleDraweeViewComic = finder.findRequiredViewAsType(source, R.id.mSimpleDraweeViewComic, "field 'mSimpleDraweeViewComic'", SimpleDraweeView.class);
        }

        @Override
        public void unbind() {
            // Read before super.unbind nulls this.target, which would otherwise leave nothing to
            // clear here.
            T target = this.target;

            super.unbind();

            target.mSimpleDraweeViewComic = null;
        }
    }
}
