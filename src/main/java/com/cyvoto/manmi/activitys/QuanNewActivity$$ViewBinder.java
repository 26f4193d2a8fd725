/*
 * Looks up six views of a QuanNewActivity by id and stores them in the activity's fields. It
 * returns an Unbinder that later sets those same fields to null. bind only creates the
 * InnerUnbinder, whose constructor does all the lookups. unbind clears the fields and then its own
 * target reference, so it can succeed only once.
 */
package com.cyvoto.manmi.activitys;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.MyFloatingActionButton;
import com.cyvoto.manmi.customControl.NewQuanHeadShow;
import com.cyvoto.manmi.customControl.TopActionBar;

public class QuanNewActivity$$ViewBinder<T extends com.cyvoto.manmi.activitys.QuanNewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.cyvoto.manmi.activitys.QuanNewActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is missing from source or the view is not of the
      // given class; the quoted field name is used in that error message.
      target.tabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
      target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
      target.mTopMenuNavigator = finder.findRequiredViewAsType(source, R.id.mTopMenuNavigator, "field 'mTopMenuNavigator'", TopActionBar.class);
      target.mNewQuanHeadShow = finder.findRequiredViewAsType(source, R.id.mNewQuanHeadShow, "field 'mNewQuanHeadShow'", NewQuanHeadShow.class);
      target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
      target.mFloatingActionButton = finder.findRequiredViewAsType(source, R.id.mFloatingActionButton, "field 'mFloatingActionButton'", MyFloatingActionButton.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call finds target already null and throws, rather than silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tabLayout = null;
      target.appBarLayout = null;
      target.mTopMenuNavigator = null;
      target.mNewQuanHeadShow = null;
      target.viewPager = null;
      target.mFloatingActionButton = null;

      // Clearing target here is what marks this unbinder as used.
      this.target = null;
    }
  }
}
