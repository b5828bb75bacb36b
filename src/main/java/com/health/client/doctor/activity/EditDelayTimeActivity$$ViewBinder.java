/*
 * Binds the delay-time text view and the delay-reason edit field of the activity, and sends clicks
 * on both to its onClick through debouncing listeners. The returned unbinder keeps both views so
 * that unbind can drop their listeners and null the activity's fields. unbind works once; a second
 * call throws.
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

public class EditDelayTimeActivity$$ViewBinder<T extends EditDelayTimeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before any lookup so that each bound view can be stored on it, ready for unbind.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_delay_time, "field 'mTvDelayTime' and method 'onClick'");
    target.mTvDelayTime = finder.castView(view, R.id.tv_delay_time, "field 'mTvDelayTime'");
    // Kept so that unbind can clear this view's click listener after the activity field is nulled.
    unbinder.view2131755272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_delay_reason, "field 'mEtDelayReason' and method 'onClick'");
    target.mEtDelayReason = finder.castView(view, R.id.et_delay_reason, "field 'mEtDelayReason'");
    unbinder.view2131755273 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected so that a subclass can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends EditDelayTimeActivity> implements Unbinder {
    private T target;

    View view2131755272;

    View view2131755273;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings that were already cleared, so a second unbind fails fast.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears each listener before nulling its field, for both bound views.
     */
    protected void unbind(T target) {
      view2131755272.setOnClickListener(null);
      target.mTvDelayTime = null;
      view2131755273.setOnClickListener(null);
      target.mEtDelayReason = null;
    }
  }
}
