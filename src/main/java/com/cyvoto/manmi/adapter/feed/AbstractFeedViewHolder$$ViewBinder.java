/*
 * Wires the seven shared feed-item views into an AbstractFeedViewHolder and later detaches them.
 * bind creates an InnerUnbinder whose constructor looks up each view by id in the source and
 * stores it in the matching public field of the target. unbind sets those fields back to null and
 * drops the target. Subclass binders extend InnerUnbinder, so their constructors run this one
 * first and their unbind calls this one before clearing their own fields.
 */
package com.cyvoto.manmi.adapter.feed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.ItemCount;
import com.cyvoto.manmi.customControl.OpusTagLayout;
import com.cyvoto.manmi.customControl.SmallHeadAttention;

public class AbstractFeedViewHolder$$ViewBinder<T extends AbstractFeedViewHolder>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Simplest possible implementation of {@link Unbinder}.
     */
    protected static class InnerUnbinder<T extends AbstractFeedViewHolder> implements Unbinder {
        /**
         * Holds the bound target until unbind; null afterwards marks the bindings as already
         * cleared.
         */
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required: a missing view, or one of another class, fails here with
            // the quoted field name in the message instead of leaving a null field.
            target.imgPmetaType = finder.findRequiredViewAsType(source, R.id.imgPmetaType, "field 'imgPmetaType'", ImageView.class);
            target.smallHeadAttention = finder.findRequiredViewAsType(source, R.id.small_head_opus_single, "field 'smallHeadAttention'", SmallHeadAttention.class);
            target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.mTitleTextView, "field 'mTitleTextView'", TextView.class);
            target.mBodyTextView = finder.findRequiredViewAsType(source, R.id.mBodyTextView, "field 'mBodyTextView'", TextView.class);
            target.opusTagLayout = finder.findRequiredViewAsType(source, R.id.mOpusTagLayout, "field 'opusTagLayout'", OpusTagLayout.class);
            target.itemCount = finder.findRequiredViewAsType(source, R.id.item_count_id, "field 'itemCount'", ItemCount.class);
            target.feedItemContent = finder.findRequiredViewAsType(source, R.id.feedItemContent, "field 'feedItemContent'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind call fails here, so each unbinder clears its target only once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.imgPmetaType = null;
            target.smallHeadAttention = null;
            target.mTitleTextView = null;
            target.mBodyTextView = null;
            target.opusTagLayout = null;
            target.itemCount = null;
            target.feedItemContent = null;

            this.target = null;
        }
    }
}
