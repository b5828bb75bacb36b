/*
 * Binds HistoryChannelActivity's required channel_list view into its mChannelList field, and
 * returns an unbinder that later clears that field again.
 */
package com.health.client.doctor.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class HistoryChannelActivity$$ViewBinder<T extends HistoryChannelActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView is given the field description used in its error when the view is absent
    // from the layout.
    view = finder.findRequiredView(source, R.id.channel_list, "field 'mChannelList'");
    target.mChannelList = finder.castView(view, R.id.channel_list, "field 'mChannelList'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HistoryChannelActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding works once; a second call throws because the target has already been cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mChannelList = null;
    }
  }
}
