/*
 * Looks up the five views that LookBehaviorShowActivity uses by resource ID, stores them in its
 * fields, and clears them again on unbind. bind does nothing itself: it builds an InnerUnbinder,
 * whose constructor performs every lookup at once. The unbinder keeps the target so that unbind
 * can null each field. It then drops the target, so a second unbind call throws.
 */
package com.cyvoto.manmi.activitys;

import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.TopActionBar;

public class LookBehaviorShowActivity$$ViewBinder<T extends LookBehaviorShowActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LookBehaviorShowActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails if source has no view with this ID or the view is not of the
      // given class. The quoted text names the field in that error.
      target.mTopActionBar = finder.findRequiredViewAsType(source, R.id.mTopActionBar, "field 'mTopActionBar'", TopActionBar.class);
      target.mSimpleDraweeView = finder.findRequiredViewAsType(source, R.id.mSimpleDraweeView, "field 'mSimpleDraweeView'", SimpleDraweeView.class);
      target.mSaveBtn = finder.findRequiredViewAsType(source, R.id.mSaveBtn, "field 'mSaveBtn'", Button.class);
      target.mShareBtn = finder.findRequiredViewAsType(source, R.id.mShareBtn, "field 'mShareBtn'", Button.class);
      target.mMakeSecondBtn = finder.findRequiredViewAsType(source, R.id.mMakeSecondBtn, "field 'mMakeSecondBtn'", Button.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a repeated call fails loudly instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTopActionBar = null;
      target.mSimpleDraweeView = null;
      target.mSaveBtn = null;
      target.mShareBtn = null;
      target.mMakeSecondBtn = null;

      // Releasing the activity here is what marks these bindings as cleared for the check above.
      this.target = null;
    }
  }
}
