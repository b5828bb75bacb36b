/*
 * Binds and clears KeyMemberEditActivity's mEtInputContent for ButterKnife. bind looks up the
 * required view R.id.et_input_content in source, casts it into the target field and returns an
 * InnerUnbinder holding the target. That unbinder later sets the field back to null and drops its
 * reference to the target.
 */
package com.health.client.doctor.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class KeyMemberEditActivity$$ViewBinder<T extends com.health.client.doctor.activity.KeyMemberEditActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.et_input_content, "field 'mEtInputContent'");
    target.mEtInputContent = finder.castView(view, R.id.et_input_content, "field 'mEtInputContent'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.health.client.doctor.activity.KeyMemberEditActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target null and throws, so each binding can be cleared only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mEtInputContent = null;
    }
  }
}
