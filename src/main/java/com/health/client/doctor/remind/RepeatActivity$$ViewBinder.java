/*
 * Copies the activity's list view into its mListView field and returns an unbinder that clears
 * that field again. bind looks the view up by R.id.list as a required view, casts it and assigns
 * it. The InnerUnbinder keeps the target until unbind runs, then drops it, so a second unbind
 * throws.
 */
package com.health.client.doctor.remind;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class RepeatActivity$$ViewBinder<T extends RepeatActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends RepeatActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Subclasses that bind more fields must clear them here too; this version resets only
     * mListView.
     */
    protected void unbind(T target) {
      target.mListView = null;
    }
  }
}
