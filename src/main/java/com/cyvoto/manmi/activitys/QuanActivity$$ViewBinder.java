/*
 * Binds the views of the circle detail screen into a QuanActivity and removes that binding later.
 * bind passes the work to an InnerUnbinder. Its constructor looks up each view by id in the source
 * through the Finder and stores it in the matching target field. It also attaches debounced click
 * listeners that route the join text and the share icon to the activity's handlers. The unbinder
 * keeps those two views itself, so unbind can detach their listeners after clearing the target's
 * fields, and unbind can run only once.
 */
package com.cyvoto.manmi.activitys;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.ItemCommunityHead;
import com.cyvoto.manmi.customControl.MyFloatingActionButton;

// Generated code from Butter Knife. Do not modify!
public class QuanActivity$$ViewBinder<T extends com.cyvoto.manmi.activitys.QuanActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Every lookup runs inside this constructor, so a layout that lacks any required id fails
    // during binding rather than on first use.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.cyvoto.manmi.activitys.QuanActivity> implements Unbinder {
    /**
     * Set to null by unbind; a null here marks the bindings as already cleared.
     */
    protected T target;

    /**
     * Kept apart from target.mRightText, and likewise for mThreePointView below, so the listener
     * can still be removed after the target field has been nulled.
     */
    private View mRightTextView;

    private View mThreePointView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted strings only name the field in the error that is raised when the id is absent
      // or the view has a different type.
      target.tabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.draweeView = finder.findRequiredViewAsType(source, R.id.draweeView, "field 'draweeView'", SimpleDraweeView.class);
      target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
      target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
      target.reback_Btn = finder.findRequiredViewAsType(source, R.id.reback_Btn, "field 'reback_Btn'", Button.class);
      View view = finder.findRequiredView(source, R.id.mRightText, "field 'mRightText' and method 'onPressJoinQuan'");
      target.mRightText = (TextView) finder.castView(view, R.id.mRightText, "field 'mRightText'");
      mRightTextView = view;
      // DebouncingOnClickListener drops further clicks that arrive before its re-enable step runs
      // on the main thread, so a quick double tap calls onPressJoinQuan once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onPressJoinQuan(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.mThreePoint, "field 'mThreePoint' and method 'onPressShareQuan'");
      target.mThreePoint = (ImageView) finder.castView(view, R.id.mThreePoint, "field 'mThreePoint'");
      mThreePointView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onPressShareQuan(p0);
        }
      });
      target.community_itemCommunity_head = finder.findRequiredViewAsType(source, R.id.community_itemCommunity_head, "field 'community_itemCommunity_head'", ItemCommunityHead.class);
      target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
      target.mFloatingActionButton = finder.findRequiredViewAsType(source, R.id.mFloatingActionButton, "field 'mFloatingActionButton'", MyFloatingActionButton.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Calling unbind a second time throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tabLayout = null;
      target.toolbar = null;
      target.draweeView = null;
      target.appBarLayout = null;
      target.toolbarTitle = null;
      target.reback_Btn = null;
      target.mRightText = null;
      target.mThreePoint = null;
      target.community_itemCommunity_head = null;
      target.viewPager = null;
      target.mFloatingActionButton = null;

      // Clearing the listeners detaches the anonymous listeners, which hold the target, from the
      // views.
      mRightTextView.setOnClickListener(null);
      mRightTextView = null;
      mThreePointView.setOnClickListener(null);
      mThreePointView = null;

      this.target = null;
    }
  }
}
