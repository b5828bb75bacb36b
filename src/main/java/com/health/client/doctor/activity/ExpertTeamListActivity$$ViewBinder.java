/*
 * Connects ExpertTeamListActivity's bound fields to their views and routes clicks on the consult
 * button to the activity's onClick. bind looks up each view in source by id, casts it and stores
 * it on the target, and returns an unbinder that later nulls those fields and detaches the click
 * listener. bind must run before the activity uses any of these fields, and unbind may run only
 * once per binding.
 */
package com.health.client.doctor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class ExpertTeamListActivity$$ViewBinder<T extends com.health.client.doctor.activity.ExpertTeamListActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each required lookup is paired with a cast to the field's declared type; the description
    // string names the field in any error raised while finding or casting the view.
    view = finder.findRequiredView(source, R.id.title_bar_title, "field 'mTitleBarTitle'");
    target.mTitleBarTitle = finder.castView(view, R.id.title_bar_title, "field 'mTitleBarTitle'");
    view = finder.findRequiredView(source, R.id.title_bar_left, "field 'mTitleBarLeft'");
    target.mTitleBarLeft = finder.castView(view, R.id.title_bar_left, "field 'mTitleBarLeft'");
    view = finder.findRequiredView(source, R.id.title_bar_right, "field 'mTitleBarRight'");
    target.mTitleBarRight = finder.castView(view, R.id.title_bar_right, "field 'mTitleBarRight'");
    view = finder.findRequiredView(source, R.id.id_gridView, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.id_gridView, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.btn_consult, "field 'mBtnConsult' and method 'onClick'");
    target.mBtnConsult = finder.castView(view, R.id.btn_consult, "field 'mBtnConsult'");
    // The button view is also kept on the unbinder so unbind can remove the click listener set
    // just below.
    unbinder.btnConsultView = view;
    // DebouncingOnClickListener calls doClick, which forwards every accepted click to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.health.client.doctor.activity.ExpertTeamListActivity> implements Unbinder {
    private T target;

    View btnConsultView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second call throws because target is set to null after the first unbind, which leaves
      // the fields cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitleBarTitle = null;
      target.mTitleBarLeft = null;
      target.mTitleBarRight = null;
      target.mGridView = null;
      // Removes the listener first so a click arriving after unbind cannot reach the activity
      // through the old callback.
      btnConsultView.setOnClickListener(null);
      target.mBtnConsult = null;
    }
  }
}
