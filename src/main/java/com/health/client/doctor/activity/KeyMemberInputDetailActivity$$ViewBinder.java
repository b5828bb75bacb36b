/*
 * Binds three views of KeyMemberInputDetailActivity's layout to its fields and sends their clicks
 * to the activity's onClick, then undoes both on unbind. bind looks up each view by id and casts
 * it into the target field. It also records the raw view in an InnerUnbinder and attaches a
 * debouncing click listener. The returned unbinder later uses those recorded views to detach the
 * listeners and null the fields.
 */
package com.health.client.doctor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class KeyMemberInputDetailActivity$$ViewBinder<T extends KeyMemberInputDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is required, so a layout missing one of these ids fails here instead of leaving
    // a null field. The description string only feeds that error message.
    view = finder.findRequiredView(source, R.id.tv_input_time, "field 'mTvInputTime' and method 'onClick'");
    target.mTvInputTime = finder.castView(view, R.id.tv_input_time, "field 'mTvInputTime'");
    // Keeping the view in the unbinder lets unbind detach its listener through this reference
    // rather than through the target's field, which it sets to null.
    unbinder.tvInputTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_input_health_status, "field 'mEtInputHealthStatus' and method 'onClick'");
    target.mEtInputHealthStatus = finder.castView(view, R.id.et_input_health_status, "field 'mEtInputHealthStatus'");
    unbinder.etInputHealthStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_input_focus_point, "field 'mEtInputFocusPoint' and method 'onClick'");
    target.mEtInputFocusPoint = finder.castView(view, R.id.et_input_focus_point, "field 'mEtInputFocusPoint'");
    unbinder.etInputFocusPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends KeyMemberInputDetailActivity> implements Unbinder {
    private T target;

    View tvInputTimeView;

    View etInputHealthStatusView;

    View etInputFocusPointView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding works only once: target is set to null after the first call, so a second call
      // throws instead of touching a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      tvInputTimeView.setOnClickListener(null);
      target.mTvInputTime = null;

      etInputHealthStatusView.setOnClickListener(null);
      target.mEtInputHealthStatus = null;

      etInputFocusPointView.setOnClickListener(null);
      target.mEtInputFocusPoint = null;

    }
  }
}
