/*
 * Connects AntiAgingActivity to its layout: bind looks up the title text, description text and
 * program row by ID, casts each to its field's type and wires a debounced click on the row to
 * target.onClick. The returned unbinder undoes this by nulling the three fields and removing the
 * click listener, and it may run only once.
 */
package com.health.client.doctor.myHealth.antiage;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class AntiAgingActivity$$ViewBinder<T extends AntiAgingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before any lookup so the row view can be recorded on it for later unbinding.
    AntiAgingActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_anti_aging_program_title, "field 'mTvAntiAgingProgramTitle'");
    target.mTvAntiAgingProgramTitle = (TextView) finder.castView(view, R.id.tv_anti_aging_program_title, "field 'mTvAntiAgingProgramTitle'");
    view = finder.findRequiredView(source, R.id.tv_anti_aging_program_desc, "field 'mTvAntiAgingProgramDesc'");
    target.mTvAntiAgingProgramDesc = (TextView) finder.castView(view, R.id.tv_anti_aging_program_desc, "field 'mTvAntiAgingProgramDesc'");
    view = finder.findRequiredView(source, R.id.rl_anti_aging_program, "field 'mRlAntiAgingProgram' and method 'onClick'");
    target.mRlAntiAgingProgram = (RelativeLayout) finder.castView(view, R.id.rl_anti_aging_program, "field 'mRlAntiAgingProgram'");
    // The row is held here so unbind can detach its listener after the target field has been
    // cleared.
    unbinder.rlAntiAgingProgramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AntiAgingActivity> implements Unbinder {
    private T target;

    View rlAntiAgingProgramView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target null and throws, so each binding can be released exactly once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTvAntiAgingProgramTitle = null;
      target.mTvAntiAgingProgramDesc = null;
      rlAntiAgingProgramView.setOnClickListener(null);
      target.mRlAntiAgingProgram = null;
    }
  }
}
