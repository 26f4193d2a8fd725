/*
 * Binds the eleven annotated views of ProductListActivity to its fields and later releases them.
 * bind hands the work to an InnerUnbinder, whose constructor looks each view up by id in the
 * source through the Finder and assigns it to the matching field of the target. unbind sets those
 * same fields back to null and drops the target, so the Unbinder can be used only once.
 */
package com.cyvoto.manmi.activitys;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;

public class ProductListActivity$$ViewBinder<T extends ProductListActivity>
    implements ViewBinder<T> {
  /**
   * All lookups run eagerly inside the InnerUnbinder constructor, so every field is already set
   * when this returns.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProductListActivity> implements Unbinder {
    protected T target;

    /**
     * findRequiredViewAsType fails when the id is absent from the source or the view is of another
     * type, and the quoted field name is used in that failure's message; a layout lacking any of
     * these ids stops binding at that line.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.draweeView = finder.findRequiredViewAsType(source, R.id.draweeView, "field 'draweeView'", SimpleDraweeView.class);
      target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
      target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
      target.reback_Btn = finder.findRequiredViewAsType(source, R.id.reback_Btn, "field 'reback_Btn'", LinearLayout.class);
      target.mGoodsBigKind = finder.findRequiredViewAsType(source, R.id.mGoodsBigKind, "field 'mGoodsBigKind'", TextView.class);
      target.mKindsChoose = finder.findRequiredViewAsType(source, R.id.mKindsChoose, "field 'mKindsChoose'", LinearLayout.class);
      target.mThreePointBtn = finder.findRequiredViewAsType(source, R.id.mThreePointBtn, "field 'mThreePointBtn'", LinearLayout.class);
      target.mSearchBrandBtn = finder.findRequiredViewAsType(source, R.id.mSearchBrandBtn, "field 'mSearchBrandBtn'", ImageView.class);
      target.collapsingToolbarLayout = finder.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target marks an Unbinder that has already been used, so a second call throws
      // instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tabLayout = null;
      target.toolbar = null;
      target.draweeView = null;
      target.appBarLayout = null;
      target.toolbarTitle = null;
      target.reback_Btn = null;
      target.mGoodsBigKind = null;
      target.mKindsChoose = null;
      target.mThreePointBtn = null;
      target.mSearchBrandBtn = null;
      target.collapsingToolbarLayout = null;

      // Clearing the target drops the reference to the activity and arms the check above against a
      // repeat call.
      this.target = null;
    }
  }
}
