/*
 * Binds nine views from the layout to GdanAgainListActivity's annotated fields and clears them
 * again. bind looks up each view by ID at once through the Finder, and the returned Unbinder sets
 * every field back to null when the screen no longer needs them.
 */
package com.cyvoto.manmi.activitys;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.GdanListHeadBack;

public class GdanAgainListActivity$$ViewBinder<T extends GdanAgainListActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The views are looked up in the InnerUnbinder constructor, so every field is filled before
    // bind returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends GdanAgainListActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required. The quoted field name is used in the error Butter Knife raises
      // when the ID is missing or the view has another type.
      target.tabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.draweeView = finder.findRequiredViewAsType(source, R.id.draweeView, "field 'draweeView'", SimpleDraweeView.class);
      target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
      target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
      target.reback_Btn = finder.findRequiredViewAsType(source, R.id.reback_Btn, "field 'reback_Btn'", Button.class);
      target.mRightText = finder.findRequiredViewAsType(source, R.id.mRightText, "field 'mRightText'", TextView.class);
      target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
      target.mGdanListHeadBack = finder.findRequiredViewAsType(source, R.id.mGdanListHeadBack, "field 'mGdanListHeadBack'", GdanListHeadBack.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tabLayout = null;
      target.toolbar = null;
      target.draweeView = null;
      target.appBarLayout = null;
      target.toolbarTitle = null;
      target.reback_Btn = null;
      target.mRightText = null;
      target.viewPager = null;
      target.mGdanListHeadBack = null;

      // Dropping the reference lets the activity be released and marks this unbinder as used.
      this.target = null;
    }
  }
}
