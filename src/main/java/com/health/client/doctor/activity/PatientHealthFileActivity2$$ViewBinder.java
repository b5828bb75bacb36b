/*
 * Binds the two clickable rows and four text views of PatientHealthFileActivity2's layout to its
 * fields and routes clicks on both rows to its onViewClicked. bind looks each view up by id and
 * assigns it. For the two rows it also installs a click listener and keeps the view in the
 * returned InnerUnbinder. Calling unbind on that object clears every field and detaches both
 * listeners; a second call throws.
 */
package com.health.client.doctor.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class PatientHealthFileActivity2$$ViewBinder<T extends PatientHealthFileActivity2> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so each of these ids must exist there.
    view = finder.findRequiredView(source, R.id.tv_health_page_base_title, "field 'mTvHealthPageBaseTitle'");
    target.mTvHealthPageBaseTitle = finder.castView(view, R.id.tv_health_page_base_title, "field 'mTvHealthPageBaseTitle'");
    view = finder.findRequiredView(source, R.id.tv_health_page_base_desc, "field 'mTvHealthPageBaseDesc'");
    target.mTvHealthPageBaseDesc = finder.castView(view, R.id.tv_health_page_base_desc, "field 'mTvHealthPageBaseDesc'");
    view = finder.findRequiredView(source, R.id.rl_health_page_base, "field 'mRlHealthPageBase' and method 'onViewClicked'");
    target.mRlHealthPageBase = finder.castView(view, R.id.rl_health_page_base, "field 'mRlHealthPageBase'");
    // The row view is kept so that unbind can remove its listener after the field has been
    // cleared.
    unbinder.rlHealthPageBaseView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_health_page_climacteric_title, "field 'mTvHealthPageClimactericTitle'");
    target.mTvHealthPageClimactericTitle = finder.castView(view, R.id.tv_health_page_climacteric_title, "field 'mTvHealthPageClimactericTitle'");
    view = finder.findRequiredView(source, R.id.tv_health_page_climacteric_desc, "field 'mTvHealthPageClimactericDesc'");
    target.mTvHealthPageClimactericDesc = finder.castView(view, R.id.tv_health_page_climacteric_desc, "field 'mTvHealthPageClimactericDesc'");
    view = finder.findRequiredView(source, R.id.rl_health_page_climacteric, "field 'mRlHealthPageClimacteric' and method 'onViewClicked'");
    target.mRlHealthPageClimacteric = finder.castView(view, R.id.rl_health_page_climacteric, "field 'mRlHealthPageClimacteric'");
    unbinder.rlHealthPageClimactericView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * A protected hook so that a subclass binder can supply its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PatientHealthFileActivity2> implements Unbinder {
    private T target;

    View rlHealthPageBaseView;

    View rlHealthPageClimactericView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulling target makes a second unbind throw instead of clearing twice.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the fields in binding order and detaches both row listeners so the views no longer
     * reach the activity.
     */
    protected void unbind(T target) {
      target.mTvHealthPageBaseTitle = null;
      target.mTvHealthPageBaseDesc = null;
      rlHealthPageBaseView.setOnClickListener(null);
      target.mRlHealthPageBase = null;
      target.mTvHealthPageClimactericTitle = null;
      target.mTvHealthPageClimactericDesc = null;
      rlHealthPageClimactericView.setOnClickListener(null);
      target.mRlHealthPageClimacteric = null;
    }
  }
}
