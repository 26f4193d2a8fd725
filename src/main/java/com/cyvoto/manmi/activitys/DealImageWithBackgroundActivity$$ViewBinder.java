/*
 * Fills the four fields that DealImageWithBackgroundActivity marks with @BindView, and clears them
 * again. bind creates an InnerUnbinder, and its constructor looks up each view by id in the given
 * source and casts it to the field's type. unbind sets the same fields back to null and drops the
 * target.
 */
package com.cyvoto.manmi.activitys;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.base.MMStickerView;
import com.cyvoto.manmi.customControl.BottomBehaviorContainer;
import com.cyvoto.manmi.customControl.TopActionBar;

public class DealImageWithBackgroundActivity$$ViewBinder<T extends DealImageWithBackgroundActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DealImageWithBackgroundActivity> implements Unbinder {
    protected T target;

    /**
     * Every lookup is required, so a layout lacking one of these ids fails at bind time, naming
     * the field.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mTopActionBar = finder.findRequiredViewAsType(source, R.id.mTopActionBar, "field 'mTopActionBar'", TopActionBar.class);
      target.mSimpleDraweeView = finder.findRequiredViewAsType(source, R.id.mSimpleDraweeView, "field 'mSimpleDraweeView'", SimpleDraweeView.class);
      target.mStickerView = finder.findRequiredViewAsType(source, R.id.mStickerView, "field 'mStickerView'", MMStickerView.class);
      target.mBottomBehaviorContainer = finder.findRequiredViewAsType(source, R.id.mBottomBehaviorContainer, "field 'mBottomBehaviorContainer'", BottomBehaviorContainer.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind call throws, because target is cleared after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTopActionBar = null;
      target.mSimpleDraweeView = null;
      target.mStickerView = null;
      target.mBottomBehaviorContainer = null;

      this.target = null;
    }
  }
}
