/*
 * Binds the health care screen's two text views and its program row into the activity's fields,
 * and sends debounced clicks on the row to the activity's onClick. bind looks up each required
 * view by id, casts it to the field's type, and returns an unbinder that keeps the target and the
 * row view. Calling unbind clears the fields and removes the click listener. Because the unbinder
 * drops its target after the first call, a second unbind throws IllegalStateException.
 */
package com.health.client.doctor.myHealth.healthCare;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class HealthCareActivity$$ViewBinder<T extends HealthCareActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_health_program_title, "field 'mTvHealthProgramTitle'");
    target.mTvHealthProgramTitle = finder.castView(view, R.id.tv_health_program_title, "field 'mTvHealthProgramTitle'");
    view = finder.findRequiredView(source, R.id.tv_health_program_value, "field 'mTvHealthProgramValue'");
    target.mTvHealthProgramValue = finder.castView(view, R.id.tv_health_program_value, "field 'mTvHealthProgramValue'");
    // The description names both the field and the method, so a missing row view reports both
    // bindings that depend on it.
    view = finder.findRequiredView(source, R.id.rl_health_program, "field 'mRlHealthProgram' and method 'onClick'");
    target.mRlHealthProgram = finder.castView(view, R.id.rl_health_program, "field 'mRlHealthProgram'");
    // The row is kept here so unbind can still detach its listener after the field has been
    // cleared.
    unbinder.rlHealthProgramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  /**
   * A subclass can override this to return its own InnerUnbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HealthCareActivity> implements Unbinder {
    private T target;

    View rlHealthProgramView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTvHealthProgramTitle = null;
      target.mTvHealthProgramValue = null;
      // The listener is removed before the field is nulled, so the row no longer refers to the
      // activity.
      rlHealthProgramView.setOnClickListener(null);
      target.mRlHealthProgram = null;
    }
  }
}
