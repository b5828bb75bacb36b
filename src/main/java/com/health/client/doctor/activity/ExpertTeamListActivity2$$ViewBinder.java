/*
 * Connects ExpertTeamListActivity2's annotated view fields to views found by id in a source, and
 * routes the consult button's clicks to the activity's onClick. bind looks up each required view,
 * casts it to its field's type, and returns an InnerUnbinder that keeps the target and the consult
 * button view. Calling unbind on that object nulls the fields and removes the click listener, and
 * it may be called only once.
 */
package com.health.client.doctor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class ExpertTeamListActivity2$$ViewBinder<T extends ExpertTeamListActivity2> implements ViewBinder<T> {
  /**
   * Each lookup fails with the given description if the id is missing from the source or the view
   * has the wrong type, so the layout must contain all five ids.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_bar_title, "field 'mTitleBarTitle'");
    target.mTitleBarTitle = (TextView) finder.castView(view, R.id.title_bar_title, "field 'mTitleBarTitle'");
    view = finder.findRequiredView(source, R.id.title_bar_left, "field 'mTitleBarLeft'");
    target.mTitleBarLeft = (LinearLayout) finder.castView(view, R.id.title_bar_left, "field 'mTitleBarLeft'");
    view = finder.findRequiredView(source, R.id.title_bar_right, "field 'mTitleBarRight'");
    target.mTitleBarRight = (LinearLayout) finder.castView(view, R.id.title_bar_right, "field 'mTitleBarRight'");
    view = finder.findRequiredView(source, R.id.id_gridView, "field 'mGridView'");
    target.mGridView = (GridView) finder.castView(view, R.id.id_gridView, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.btn_consult, "field 'mBtnConsult' and method 'onClick'");
    target.mBtnConsult = (Button) finder.castView(view, R.id.btn_consult, "field 'mBtnConsult'");
    // The button view is kept here because unbind needs it to remove the listener after the
    // target's field has been cleared.
    unbinder.btnConsultView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so one burst
    // of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ExpertTeamListActivity2> implements Unbinder {
    private T target;

    View btnConsultView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second call finds target already null and throws, so each unbinder can clear its
      // bindings only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitleBarTitle = null;
      target.mTitleBarLeft = null;
      target.mTitleBarRight = null;
      target.mGridView = null;
      btnConsultView.setOnClickListener(null);
      target.mBtnConsult = null;
    }
  }
}
