/*
 * Binds DoctorInfoActivity's eight view fields to views found by id in the given source, and
 * clears them again on unbind. bind looks up each required view, casts it into the matching target
 * field, and returns an InnerUnbinder that holds the target. Calling unbind on that object nulls
 * the same fields. A second call throws, because the target reference is dropped after the first.
 */
package com.health.client.doctor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class DoctorInfoActivity$$ViewBinder<T extends DoctorInfoActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is required: if the layout has no view with this id, the finder fails with the
    // quoted field description instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'mIvThumb'");
    target.mIvThumb = finder.castView(view, R.id.iv_thumb, "field 'mIvThumb'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'mTvInfo'");
    target.mTvInfo = finder.castView(view, R.id.tv_info, "field 'mTvInfo'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'mTvCount'");
    target.mTvCount = finder.castView(view, R.id.tv_count, "field 'mTvCount'");
    view = finder.findRequiredView(source, R.id.tv_speciality_value, "field 'mTvSpecialityValue'");
    target.mTvSpecialityValue = finder.castView(view, R.id.tv_speciality_value, "field 'mTvSpecialityValue'");
    view = finder.findRequiredView(source, R.id.tv_job_value, "field 'mTvJobValue'");
    target.mTvJobValue = finder.castView(view, R.id.tv_job_value, "field 'mTvJobValue'");
    view = finder.findRequiredView(source, R.id.tv_intro_value, "field 'mTvIntroValue'");
    target.mTvIntroValue = finder.castView(view, R.id.tv_intro_value, "field 'mTvIntroValue'");
    view = finder.findRequiredView(source, R.id.tv_btn, "field 'mTvBtn'");
    target.mTvBtn = finder.castView(view, R.id.tv_btn, "field 'mTvBtn'");
    return unbinder;
  }

  /**
   * A subclass binder can override this to return an unbinder that clears further fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DoctorInfoActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // The target is nulled after the first unbind, so a repeated call reaches this throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind set, so the activity keeps no view references after
     * unbinding.
     */
    protected void unbind(T target) {
      target.mIvThumb = null;
      target.mTvName = null;
      target.mTvInfo = null;
      target.mTvCount = null;
      target.mTvSpecialityValue = null;
      target.mTvJobValue = null;
      target.mTvIntroValue = null;
      target.mTvBtn = null;
    }
  }
}
