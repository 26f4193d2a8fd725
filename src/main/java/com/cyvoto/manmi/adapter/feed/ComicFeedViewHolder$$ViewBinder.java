/*
 * Extends the base feed binder to also wire the six comic-specific views of a ComicFeedViewHolder.
 * Its InnerUnbinder runs the base constructor first, so the shared views are bound before the
 * comic ones, and it clears the comic fields after the base unbind.
 */
package com.cyvoto.manmi.adapter.feed;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;

public class ComicFeedViewHolder$$ViewBinder<T extends ComicFeedViewHolder>
        extends AbstractFeedViewHolder$$ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ComicFeedViewHolder>
            extends AbstractFeedViewHolder$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target, Finder finder, Object source) {
            super(target, finder, source);

            target.mComicTitle = finder.findRequiredViewAsType(source, R.id.mComicTitle, "field 'mComicTitle'", TextView.class);
            target.mSimpleDraweeViewComic = finder.findRequiredViewAsType(source, R.id.mSimpleDraweeViewComic, "field 'mSimpleDraweeViewComic'", SimpleDraweeView.class);
            target.mComicNumber = finder.findRequiredViewAsType(source, R.id.mComicNumber, "field 'mComicNumber'", TextView.class);
            target.mComicTu = finder.findRequiredViewAsType(source, R.id.mComicTu, "field 'mComicTu'", TextView.class);
            target.mComicWen = finder.findRequiredViewAsType(source, R.id.mComicWen, "field 'mComicWen'", TextView.class);
            target.mComicContent = finder.findRequiredViewAsType(source, R.id.mComicContent, "field 'mComicContent'", TextView.class);
        }

        @Override
        public void unbind() {
            // The target is read before super.unbind, which sets this.target to null; a second
            // call throws in super.unbind before these fields are touched.
            T target = this.target;

            super.unbind();

            target.mComicTitle = null;
            target.mSimpleDraweeViewComic = null;
            target.mComicNumber = null;
            target.mComicTu = null;
            target.mComicWen = null;
            target.mComicContent = null;
        }
    }
}
