/*
 * Connects RemindNewActivity's annotated fields to the views in its content layout and routes
 * clicks on seven of those views to the activity's single onClick handler. bind looks up each view
 * by id, casts it into the matching field and, for clickable views, keeps the view on an
 * InnerUnbinder so the listener can be detached later. The returned unbinder is the only handle
 * that can undo the binding, and calling its unbind() a second time throws.
 */
package com.health.client.doctor.remind;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class RemindNewActivity$$ViewBinder<T extends com.health.client.doctor.remind.RemindNewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an exception naming this field if the layout has no such id, so
    // a missing view stops binding here rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_remind_title, "field 'mTvRemindTitle'");
    target.mTvRemindTitle = finder.castView(view, R.id.tv_remind_title, "field 'mTvRemindTitle'");
    view = finder.findRequiredView(source, R.id.et_title, "field 'mEtTitle' and method 'onClick'");
    target.mEtTitle = finder.castView(view, R.id.et_title, "field 'mEtTitle'");
    // Only the views that get a click listener are kept, because unbind must reach them to clear
    // that listener after the target fields are nulled.
    unbinder.etTitleView = view;

    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, so a double tap opens a single dialog or picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.et_start_time, "field 'mEtStartTime' and method 'onClick'");
    target.mEtStartTime = finder.castView(view, R.id.et_start_time, "field 'mEtStartTime'");
    unbinder.etStartTimeView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // This label is bound as a field only; it has no click handler, so it is not kept on the
    // unbinder.
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime'");
    target.mTvEndTime = finder.castView(view, R.id.tv_end_time, "field 'mTvEndTime'");
    view = finder.findRequiredView(source, R.id.et_end_time, "field 'mEtEndTime' and method 'onClick'");
    target.mEtEndTime = finder.castView(view, R.id.et_end_time, "field 'mEtEndTime'");
    unbinder.etEndTimeView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.tv_remind, "field 'mTvRemind' and method 'onClick'");
    target.mTvRemind = finder.castView(view, R.id.tv_remind, "field 'mTvRemind'");
    unbinder.tvRemindView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.tv_repeat, "field 'mTvRepeat' and method 'onClick'");
    target.mTvRepeat = finder.castView(view, R.id.tv_repeat, "field 'mTvRepeat'");
    unbinder.tvRepeatView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.switchButton, "field 'mSwitchButton' and method 'onClick'");
    target.mSwitchButton = finder.castView(view, R.id.switchButton, "field 'mSwitchButton'");
    unbinder.switchButtonView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.tv_show_invite_name, "field 'mTvShowInviteName' and method 'onClick'");
    target.mTvShowInviteName = finder.castView(view, R.id.tv_show_invite_name, "field 'mTvShowInviteName'");
    unbinder.tvShowInviteNameView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Like the title and end-time labels, mTvInvite is bound without a listener; taps on it are
    // not routed to onClick.
    view = finder.findRequiredView(source, R.id.tv_invite, "field 'mTvInvite'");
    target.mTvInvite = finder.castView(view, R.id.tv_invite, "field 'mTvInvite'");
    return unbinder;
  }

  /**
   * This is a protected hook so a subclass binder can return its own InnerUnbinder that also
   * clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbinding and one reference per clickable view, so each listener can be
   * removed without looking the view up again.
   */
  protected static class InnerUnbinder<T extends com.health.client.doctor.remind.RemindNewActivity> implements Unbinder {
    private T target;

    View etTitleView;

    View etStartTimeView;

    View etEndTimeView;

    View tvRemindView;

    View tvRepeatView;

    View switchButtonView;

    View tvShowInviteNameView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is set to null after the first unbind, so this check makes a second call fail
      // instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each listener is removed before its field is nulled, which drops the anonymous listeners
     * that hold the target.
     */
    protected void unbind(T target) {
      target.mTvRemindTitle = null;
      etTitleView.setOnClickListener(null);
      target.mEtTitle = null;
      etStartTimeView.setOnClickListener(null);
      target.mEtStartTime = null;
      target.mTvEndTime = null;
      etEndTimeView.setOnClickListener(null);
      target.mEtEndTime = null;
      tvRemindView.setOnClickListener(null);
      target.mTvRemind = null;
      tvRepeatView.setOnClickListener(null);
      target.mTvRepeat = null;
      switchButtonView.setOnClickListener(null);
      target.mSwitchButton = null;
      tvShowInviteNameView.setOnClickListener(null);
      target.mTvShowInviteName = null;
      target.mTvInvite = null;
    }
  }
}
