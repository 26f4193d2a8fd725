/*
 * Binds the seven annotated view fields of an ItemGoodsSingle to views found by id in source, and
 * clears them on unbind. bind creates an InnerUnbinder whose constructor performs every lookup.
 * The returned object is later used to null the fields, which it allows exactly once.
 */
package com.cyvoto.manmi.customControl;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;

public class ItemGoodsSingle$$ViewBinder<T extends ItemGoodsSingle> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.cyvoto.manmi.customControl.ItemGoodsSingle> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup throws if the id is absent or the view has another class, so the
      // layout must contain all seven ids. The quoted name appears only in that error message.
      target.mZuiContainerLayout = finder.findRequiredViewAsType(source, R.id.mZuiContainerLayout, "field 'mZuiContainerLayout'", LinearLayout.class);
      target.mSimpleDraweeView = finder.findRequiredViewAsType(source, R.id.mSimpleDraweeView, "field 'mSimpleDraweeView'", SimpleDraweeView.class);
      target.mTitle = finder.findRequiredViewAsType(source, R.id.mTitle, "field 'mTitle'", TextView.class);
      target.mOpusTagLayout = finder.findRequiredViewAsType(source, R.id.mOpusTagLayout, "field 'mOpusTagLayout'", OpusTagLayout.class);
      target.mPrice = finder.findRequiredViewAsType(source, R.id.mPrice, "field 'mPrice'", TextView.class);
      target.mQuanName = finder.findRequiredViewAsType(source, R.id.mQuanName, "field 'mQuanName'", TextView.class);
      target.mFromQuan = finder.findRequiredViewAsType(source, R.id.mFromQuan, "field 'mFromQuan'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of the first unbind, so a repeat call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mZuiContainerLayout = null;
      target.mSimpleDraweeView = null;
      target.mTitle = null;
      target.mOpusTagLayout = null;
      target.mPrice = null;
      target.mQuanName = null;
      target.mFromQuan = null;

      this.target = null;
    }
  }
}
