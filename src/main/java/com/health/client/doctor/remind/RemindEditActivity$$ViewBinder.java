/*
 * Wires the views of RemindEditActivity's layout into the activity's fields, routes clicks on
 * seven of them to its onClick method, and returns an Unbinder that undoes both. bind looks up
 * each view by id in the source, casts it to the field's type and stores it on the target. For
 * each clickable view it also records the view on the InnerUnbinder, so the listener can be
 * detached later without reading the activity's fields. unbind clears every field and listener and
 * may run only once.
 */
package com.health.client.doctor.remind;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class RemindEditActivity$$ViewBinder<T extends RemindEditActivity> implements ViewBinder<T> {
  /**
   * Each lookup throws if the id is absent from source, so the layout must contain all thirteen
   * ids; the quoted text only goes into that error message.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded on it as
    // soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.title_bar_title, "field 'mTitleBarTitle'");
    target.mTitleBarTitle = finder.castView(view, R.id.title_bar_title, "field 'mTitleBarTitle'");
    view = finder.findRequiredView(source, R.id.title_bar_left, "field 'mTitleBarLeft'");
    target.mTitleBarLeft = finder.castView(view, R.id.title_bar_left, "field 'mTitleBarLeft'");
    view = finder.findRequiredView(source, R.id.title_bar_right, "field 'mTitleBarRight'");
    target.mTitleBarRight = finder.castView(view, R.id.title_bar_right, "field 'mTitleBarRight'");
    view = finder.findRequiredView(source, R.id.tv_remind_title, "field 'mTvRemindTitle'");
    target.mTvRemindTitle = finder.castView(view, R.id.tv_remind_title, "field 'mTvRemindTitle'");
    view = finder.findRequiredView(source, R.id.et_title, "field 'mEtTitle' and method 'onClick'");
    target.mEtTitle = finder.castView(view, R.id.et_title, "field 'mEtTitle'");
    // Kept so unbind can remove this listener; the same record-then-listen step repeats for each
    // clickable view below.
    unbinder.etTitleView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap runs onClick once; all seven listeners call the same
    // target.onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.et_start_time, "field 'mEtStartTime' and method 'onClick'");
    target.mEtStartTime = finder.castView(view, R.id.et_start_time, "field 'mEtStartTime'");
    unbinder.etStartTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'mTvEndTime'");
    target.mTvEndTime = finder.castView(view, R.id.tv_end_time, "field 'mTvEndTime'");
    view = finder.findRequiredView(source, R.id.et_end_time, "field 'mEtEndTime' and method 'onClick'");
    target.mEtEndTime = finder.castView(view, R.id.et_end_time, "field 'mEtEndTime'");
    unbinder.etEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_remind, "field 'mTvRemind' and method 'onClick'");
    target.mTvRemind = finder.castView(view, R.id.tv_remind, "field 'mTvRemind'");
    unbinder.tvRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_repeat, "field 'mTvRepeat' and method 'onClick'");
    target.mTvRepeat = finder.castView(view, R.id.tv_repeat, "field 'mTvRepeat'");
    unbinder.tvRepeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.switchButton, "field 'mSwitchButton' and method 'onClick'");
    target.mSwitchButton = finder.castView(view, R.id.switchButton, "field 'mSwitchButton'");
    unbinder.switchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_show_invite_name, "field 'mTvShowInviteName' and method 'onClick'");
    target.mTvShowInviteName = finder.castView(view, R.id.tv_show_invite_name, "field 'mTvShowInviteName'");
    unbinder.tvShowInviteNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // tv_invite is bound as a field only, with no click handling, like the title-bar views,
    // tv_remind_title and tv_end_time.
    view = finder.findRequiredView(source, R.id.tv_invite, "field 'mTvInvite'");
    target.mTvInvite = finder.castView(view, R.id.tv_invite, "field 'mTvInvite'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the seven clickable views; the target is set to null after the first
   * unbind, which is how a second call is detected.
   */
  protected static class InnerUnbinder<T extends RemindEditActivity> implements Unbinder {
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

    /**
     * Final so the once-only check always runs; a second call throws IllegalStateException instead
     * of touching already-cleared fields.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each listener is removed through the view recorded at bind time before the matching field is
     * set to null; afterwards all thirteen view fields on the activity are null, so no activity
     * code may use them after unbinding.
     */
    protected void unbind(T target) {
      target.mTitleBarTitle = null;
      target.mTitleBarLeft = null;
      target.mTitleBarRight = null;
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
